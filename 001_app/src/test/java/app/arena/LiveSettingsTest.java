/*
 * Registers a setting arena.ritmo (0 to 100 in steps of 5) whose hook stores each value it is
 * given and reports the current one, then drives it from the app with ajuste lines. Each ajuste
 * gets one ajustado answer. An applied one also brings a fresh ajustes line carrying the new
 * value, so the second ajustes line must show 50.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

class LiveSettingsTest {

    @Test
    void appAdjustsARegisteredSettingAndGetsTheNewValues() throws Exception {
        TestGame.start();
        // A setting as a game registers it: 0..100 in steps of 5.
        int[] pace = {20};
        // describe is where an applied value arrives here, so pace follows it; count reports the
        // current value, which is why the first ajustes line shows 20.
        ModEntry.registerSetting("arena.ritmo", 0, 100, 5, new SettingsLoader.SettingHook() {
            @Override
            public String describe(int value) {
                pace[0] = value;
                return null;
            }

            @Override
            public int count() {
                return pace[0];
            }
        });
        CompanionApp app = AppHelper.connect();
        AppHelper.await(() -> !AppHelper.lines(app, "ajustes").isEmpty());
        assertTrue(AppHelper.lines(app, "ajustes").get(0).contains("\"valor\":20"), AppHelper.lines(app, "ajustes").toString());

        // 50 is inside 0..100 and a multiple of 5, so it is applied.
        app.type("ajuste arena.ritmo 50");
        AppHelper.await(() -> AppHelper.lines(app, "ajustado").size() == 1);
        assertEquals(50, pace[0]);
        assertTrue(AppHelper.lines(app, "ajustado").get(0).contains("\"estado\":\"aplicado\""), AppHelper.lines(app, "ajustado").toString());
        assertTrue(AppHelper.lines(app, "ajustes").get(1).contains("\"valor\":50"));

        // Off the step grid, and a key the game does not have.
        app.type("ajuste arena.ritmo 7");
        app.type("ajuste arena.nada 5");
        AppHelper.await(() -> AppHelper.lines(app, "ajustado").size() == 3);
        assertTrue(AppHelper.lines(app, "ajustado").get(1).contains("fuera-de-rango"));
        assertTrue(AppHelper.lines(app, "ajustado").get(2).contains("clave-desconocida"));
        assertEquals(50, pace[0]);
    }
}
