/*
 * Builds a guest ServerPlayer with its own Connection, stores under that connection the mod list a
 * client would send at login, and runs LoginGate's login handler. A guest whose panetonlive_arena
 * version equals the host's 1.0 stays connected. One on 0.9 is disconnected with a message that
 * names both versions.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.ConnectionData;
import net.minecraftforge.network.NetworkHooks;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/** A local guest whose client has another version of the arena mod is refused at login, told both versions. */
class LoginVersionTest {

    private static Connection guestWith(String name, String version) {
        ServerPlayer guest = new ServerPlayer(TestGame.server, TestGame.server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // The mod list the guest's client sends at login.
        NetworkHooks.SENT.put(connection, new ConnectionData(Map.of("panetonlive_arena", Pair.of("PanetonLive Arena", version))));
        // The packet listener ties the player to this connection, which is what the gate
        // disconnects.
        guest.f_8906_ = new ServerGamePacketListenerImpl(TestGame.server, connection, guest);
        // Placed without a new access check; then the room's own login rule runs.
        LoginGate.onPlayerLoggedIn(new PlayerEvent.PlayerLoggedInEvent(guest));
        return connection;
    }

    @Test
    void aClientWithAnotherModVersionIsRefused() throws Exception {
        TestGame.start();
        Connection same = guestWith("Igual", "1.0");
        assertTrue(same.isConnected());

        Connection older = guestWith("Antigua", "0.9");
        assertFalse(older.isConnected());
        // The message puts the guest's version first and the host's second.
        assertEquals("You have version 0.9 of the game and the host has 1.0: update the game in the app to join.",
                older.getDisconnectedReason().getString());
    }
}
