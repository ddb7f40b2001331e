/*
 * Tests the access gate end to end and then the verifier alone. The first test drives a real login
 * with no access file, then a join that skips the login check, and expects both players to be
 * disconnected and each server stopped. The second feeds AccessVerifier.checkAccess three bad
 * inputs and expects three different statuses.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Game;

class AccessGateTest {

    @Test
    void withoutASignedAccessFileThePlayerIsSentOutAtLoginAndAgainByThePeriodicCheck() throws Exception {
        MinecraftServer first = TestGame.startServer();
        ServerPlayer player = Game.login();
        // The connection is already closed right after login, so the check runs during login
        // itself rather than on a later tick.
        assertFalse(player.f_8906_.f_9742_.isConnected());
        assertEquals("Your account is not on this game's list: open it from the app.",
                player.f_8906_.f_9742_.getDisconnectedReason().getString());
        // The server-side player context records the refusal as "sin-acceso", matching the status
        // the verifier reports.
        assertEquals("sin-acceso", PlayerContext.current(TestGame.server).getStatus());
        // The single-player game leaves its own world, which stops its server.
        TestGame.ticks(1);
        assertFalse(first.isRunning());
        assertInstanceOf(DisconnectedScreen.class, Minecraft.m_91087_().f_91080_);

        // A player placed in a world without the login check is sent out by the next periodic check.
        MinecraftServer second = Game.startServer();
        ServerPlayer placed = Game.join();
        // The player is still connected after 5999 ticks and gone two ticks later, so the periodic
        // check fires on tick 6000 or 6001 after the join.
        TestGame.ticks(5999);
        assertTrue(placed.f_8906_.f_9742_.isConnected());
        TestGame.ticks(2);
        assertFalse(placed.f_8906_.f_9742_.isConnected());
        assertFalse(second.isRunning());
    }

    @Test
    void theVerifierRefusesAMissingAnUnreadableAndAnUnsignedFile() {
        long now = System.currentTimeMillis();
        // No file text at all gives SIN_ACCESO.
        assertEquals(AccessVerifier.AccessStatus.SIN_ACCESO,
                AccessVerifier.checkAccess(null, "arena", false, Map.of(), now).status());
        // Truncated JSON gives NO_SE_ENTIENDE.
        assertEquals(AccessVerifier.AccessStatus.NO_SE_ENTIENDE,
                AccessVerifier.checkAccess("{\"datos\": 3", "arena", false, Map.of(), now).status());
        // The payload is a URL-safe Base64 JSON with environment, account, game list and issue
        // time set to now, so only the signature can fail.
        String payload = Base64.getUrlEncoder().encodeToString(
                ("{\"entorno\":\"produccion\",\"cuenta\":\"c\",\"juegos\":[\"arena\"],\"emitido\":" + now + "}")
                        .getBytes(StandardCharsets.UTF_8));
        String signed = "{\"datos\":\"" + payload + "\",\"firma\":\"" + Base64.getUrlEncoder().encodeToString(new byte[64]) + "\"}";
        // No bundled key checks the signature: the mod ships none.
        assertEquals(AccessVerifier.AccessStatus.FIRMA_MALA,
                AccessVerifier.checkAccess(signed, "arena", false, Map.of(), now).status());
        // This assertion pins down why FIRMA_MALA is expected: the key resource that checkAccess
        // could use is absent from the classpath.
        assertEquals(null, AccessGate.class.getResource("/tlj/plantilla/llaves-del-servidor.json"));
    }
}
