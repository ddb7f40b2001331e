/*
 * Sends deliveries from the app and reads the resultado lines the mod sends back, in order. An
 * unknown action is refused. A known one is reported hecha, then aplicada after a world save. The
 * same id sent again comes back ya-aplicada and is not run a second time.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

class DeliveryTest {

    /**
     * A raw entrega message with the fixed id c1, so sending it twice is a repeat. Its comandos
     * parameter names the marca command, to be run veces times.
     */
    private static final String COMMANDS =
            "{\"tipo\":\"entrega\",\"id\":\"c1\",\"accion\":\"comandos\",\"parametros\":{\"comandos\":[\"marca\"]},"
            + "\"actor\":{\"id\":\"v1\",\"nombre\":\"Ana\"},\"veces\":1}";

    @Test
    void deliveriesAreAnsweredAppliedOnceAndUnknownActionsRefused() throws Exception {
        TestGame.start();
        // A command of the test's own, run by the "comandos" gift.
        int[] runs = {0};
        // Registers marca on the running server. Each run bumps the counter in the one-element
        // array, which the lambda can change even though the array reference is effectively final.
        TestGame.server.m_129892_().m_82094_().register(net.minecraft.commands.Commands.m_82127_("marca").executes(c -> ++runs[0]));
        CompanionApp app = AppHelper.connect();

        app.type("no-existe {} Ana");
        AppHelper.await(() -> AppHelper.lines(app, "resultado").size() == 1);
        String refused = AppHelper.lines(app, "resultado").get(0);
        assertTrue(refused.contains("\"rechazada\"") && refused.contains("accion-fuera-del-catalogo"), refused);

        app.type(COMMANDS);
        AppHelper.await(() -> AppHelper.lines(app, "resultado").size() == 2);
        assertTrue(AppHelper.lines(app, "resultado").get(1).contains("\"hecha\""), AppHelper.lines(app, "resultado").toString());
        assertEquals(1, runs[0]);

        // Once the world is saved the delivery is reported applied and its id stays in the saved ledger,
        // so a repeat is not applied again.
        TestGame.server.m_195514_(true, false, false);
        AppHelper.await(() -> AppHelper.lines(app, "resultado").size() == 3);
        assertTrue(AppHelper.lines(app, "resultado").get(2).contains("\"aplicada\""));
        app.type(COMMANDS);
        AppHelper.await(() -> AppHelper.lines(app, "resultado").size() == 4);
        List<String> results = AppHelper.lines(app, "resultado");
        assertTrue(results.get(3).contains("\"ya-aplicada\""), results.toString());
        assertEquals(1, runs[0]);
    }
}
