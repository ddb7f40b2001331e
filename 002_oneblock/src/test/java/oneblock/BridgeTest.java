/*
 * Checks the bridge between the running game and a companion connection over loopback. It covers
 * the hello line naming the game, the settings push, one gift and one setting change. Each answer
 * is matched by the id the app gives to the typed line: "app-1" for the first line and "app-2" for
 * the second.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;

/** The bridge started by the mod at server start, against the stand-in desktop app over loopback. */
class BridgeTest {

    /**
     * Returns true when a single received line contains every part; parts spread across different
     * lines do not count. With no parts, any line matches, and an empty received list always gives
     * false.
     */
    private static boolean sent(CompanionApp app, String... parts) {
        return app.received().stream().anyMatch(line -> {
            for (String part : parts) {
                if (!line.contains(part)) return false;
            }
            return true;
        });
    }

    @Test
    void handshakeDeliveryAndSetting() throws Exception {
        ServerPlayer player = TestGame.start();
        CompanionApp app = TestGame.connect();
        try {
            // The hello is asserted at once rather than awaited, so it must already be among the
            // received lines when connect returns.
            assertTrue(sent(app, "\"tipo\":\"hola\"", "\"juego\":\"oneblock\""), app.received().toString());
            TestGame.await("the settings go out", () -> sent(app, "\"tipo\":\"ajustes\"", "oneblock.ritmo"));

            player.m_21153_(4.0f);
            assertTrue(app.type("curar {} Ana"));
            TestGame.await("the delivery is answered", () -> sent(app, "\"tipo\":\"resultado\"", "\"id\":\"app-1\"", "\"estado\":\"hecha\""));
            assertEquals(player.m_21233_(), player.m_21223_());

            // Setting 200 for oneblock.ritmo must show up as the height of the island game kept
            // for the server's m_129783_ level.
            assertTrue(app.type("ajuste oneblock.ritmo 200"));
            TestGame.await("the setting is applied", () -> sent(app, "\"tipo\":\"ajustado\"", "\"id\":\"app-2\"", "\"estado\":\"aplicado\""));
            assertEquals(200, OneBlockEvents2.getIsland(TestGame.server.m_129783_()).getGame().getHeight());
        } finally {
            app.close();
        }
    }
}
