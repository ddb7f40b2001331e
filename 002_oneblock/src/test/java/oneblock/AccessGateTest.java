/*
 * Drives the access gate the way the game is normally run, and then checks the verifier on its
 * own. The first test starts the server and logs a player in with no access file. It expects a
 * disconnect with a fixed message, hasAccess false, a stopped server after "/mundos", and a
 * DisconnectedScreen on the client. It then reopens a world through Game without the login check
 * and sends a gift over the companion connection, expecting a "no-ahora" result and an "estado"
 * line with motivo "sin-acceso". The second test feeds AccessVerifier.verify a null text, text
 * that is not JSON, and a payload paired with a signature that does not match it.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;
import standin.Game;

/** The gate as users run the mod: no acceso.json and no bundled key, so the player is sent away and the world closes. */
class AccessGateTest {

    @Test
    void playerWithoutAccessIsSentAwayTheWorldClosesAndGiftsAreRefused() throws Exception {
        TestGame.startServer();
        ServerPlayer player = Game.login();
        assertNotNull(player.f_8906_.f_9742_.getDisconnectedReason(), "the player was not sent away");
        assertEquals("No access: your account does not have this game in the PanetonLive app.",
                player.f_8906_.f_9742_.getDisconnectedReason().getString());
        assertFalse(AccessEvents.hasAccess());
        // The single-player game leaves its own world: the server stops and nothing more can be done in it.
        String shown = TestGame.type("/mundos");
        assertFalse(TestGame.server.isRunning());
        assertTrue(shown.contains("[server] detenido") && shown.contains("no hay ningun mundo abierto"), shown);
        assertInstanceOf(DisconnectedScreen.class, Minecraft.m_91087_().f_91080_);

        // In a world opened again and entered without the login check, every gift action finds no player: "sin-acceso".
        TestGame.server = Game.startServer();
        TestGame.player = Game.join();
        assertEquals("sin-acceso", PlayerContext.current(TestGame.server).getStatus());
        CompanionApp app = TestGame.connect();
        try {
            assertTrue(app.type("curar {} Ana"));
            // The test waits for a result line before taking the first one, because orElseThrow
            // would fail if the answer had not arrived yet.
            TestGame.await("the gift is answered", () -> app.received().stream().anyMatch(l -> l.contains("\"tipo\":\"resultado\"")));
            String answer = app.received().stream().filter(l -> l.contains("\"tipo\":\"resultado\"")).findFirst().orElseThrow();
            assertTrue(answer.contains("\"estado\":\"no-ahora\""), answer);
            // The refusal is spread over two lines: the result carries "no-ahora", while the
            // reason "sin-acceso" travels in a separate "estado" line.
            assertTrue(app.received().stream().anyMatch(l -> l.contains("\"tipo\":\"estado\"") && l.contains("\"motivo\":\"sin-acceso\"")),
                    app.received().toString());
        } finally {
            // Closing in finally releases the connection even when an assertion above fails.
            app.close();
        }
    }

    @Test
    void verifierRefusesMissingUnreadableAndUnsignedFiles() {
        long now = System.currentTimeMillis();
        // All three calls share the same now value. A null text stands for no file and gives
        // SIN_ACCESO, while text that cannot be parsed gives NO_SE_ENTIENDE, so a missing file and
        // an unreadable one have distinct statuses.
        assertEquals(AccessVerifier.Status.SIN_ACCESO, AccessVerifier.verify(null, "oneblock", false, Map.of(), now).status());
        assertEquals(AccessVerifier.Status.NO_SE_ENTIENDE,
                AccessVerifier.verify("{no es json", "oneblock", false, Map.of(), now).status());
        // The payload is URL-safe Base64 without padding. It names "oneblock", the same game asked
        // for in verify, and is issued at now, so the status this test expects is FIRMA_MALA.
        String datos = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"entorno\":\"produccion\",\"juegos\":[\"oneblock\"],\"emitido\":" + now + "}").getBytes());
        // The signature is 64 bytes of zeros, not produced for this payload.
        String firma = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[64]);
        AccessVerifier.Status unsigned = AccessVerifier.verify(
                "{\"datos\":\"" + datos + "\",\"firma\":\"" + firma + "\"}", "oneblock", false, Map.of(), now).status();
        assertTrue(unsigned == AccessVerifier.Status.FIRMA_MALA, "unsigned file gave " + unsigned);
    }
}
