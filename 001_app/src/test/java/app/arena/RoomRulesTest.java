/*
 * Logs players in by hand through a Connection whose remote address can be chosen, running
 * LoginGate and then PlayerJoinHandler on the same login event. A join from a public address is
 * refused. With sala.json naming this game host, a local guest stays and gets permission level 4,
 * unless comandosParaInvitados is false; then the guest gets 0 while the host stays at 4. A guest
 * typed into the launcher is refused without stopping the server.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Game;

class RoomRulesTest {

    private static ServerPlayer joinFrom(String name, SocketAddress address) {
        ServerPlayer player = new ServerPlayer(TestGame.server, TestGame.server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        // The subclass replaces the remote address; null falls back to the connection's own, which
        // the test uses for a local join.
        Connection connection = new Connection(PacketFlow.SERVERBOUND) {
            @Override
            public SocketAddress m_129523_() {
                return address != null ? address : super.m_129523_();
            }
        };
        // Placed without a new access check; then the room's own login handlers run.
        player.f_8906_ = new ServerGamePacketListenerImpl(TestGame.server, connection, player);
        PlayerEvent.PlayerLoggedInEvent login = new PlayerEvent.PlayerLoggedInEvent(player);
        LoginGate.onPlayerLoggedIn(login);
        // Both handlers receive the same event object, the gate first.
        PlayerJoinHandler.onPlayerLogin(login);
        return player;
    }

    @Test
    void remoteJoinsAreRefusedAndSalaJsonDecidesWhoRunsCommands() throws Exception {
        TestGame.start();
        // A public address that is not local, so the gate refuses the join.
        ServerPlayer remote = joinFrom("Lejano", new InetSocketAddress("203.0.113.7", 50000));
        assertFalse(remote.f_8906_.f_9742_.isConnected());
        assertEquals("This world can only be joined through a PanetonLive room.",
                remote.f_8906_.f_9742_.getDisconnectedReason().getString());

        // A room that gives guests commands: every player may run them.
        Path sala = AppHelper.bridgeDir().resolve("sala.json");
        Files.createDirectories(sala.getParent());
        // Without comandosParaInvitados, the room gives guests commands.
        Files.writeString(sala, "{\"rol\":\"anfitrion\",\"puerto\":25570}");
        ServerPlayer guest = joinFrom("Invitada", null);
        assertTrue(guest.f_8906_.f_9742_.isConnected());
        // 4 is the highest operator level.
        assertEquals(4, TestGame.server.m_129944_(guest.m_36316_()));

        // Without commands for guests, only the host's profile is an operator.
        Files.writeString(sala, "{\"rol\":\"anfitrion\",\"puerto\":25570,\"comandosParaInvitados\":false}");
        ServerPlayer other = joinFrom("Otra", null);
        assertEquals(0, TestGame.server.m_129944_(other.m_36316_()));
        assertEquals(4, TestGame.server.m_129944_(TestGame.player.m_36316_()));

        // A guest typed in at the launcher goes through every player's login: with no access here it is sent away,
        // and the host stays in its world.
        Game.handle("guest Lejana 1.0 203.0.113.8");
        ServerPlayer typed = TestGame.server.m_6846_().getPlayerByName("Lejana");
        assertEquals(null, typed);
        TestGame.ticks(1);
        // One tick after the refusal the server must still be running, so sending the guest away
        // does not take the host's world down.
        assertTrue(TestGame.server.isRunning());
    }
}
