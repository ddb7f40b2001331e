package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.channel.ChannelFuture;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.Test;

/** The host in the room's world opens it to the room on its port, then listens on 127.0.0.1 only. */
class LanRoomTest {

    @Test
    void theHostOpensTheRoomOnItsPortOnLoopbackOnly() throws Exception {
        TestGame.load(Path.of(System.getProperty("mod.classes")));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
        // Port 0 asks the system for a free port; closing the probe releases it so the room can
        // bind it.
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            port = probe.getLocalPort();
        }
        Path app = AppHelper.bridgeDir();
        Files.createDirectories(app);
        // Written before the room's server starts, since the room takes its role and port from it.
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":" + port + "}");

        // The host plays in the room's world: the mod's world folder with the room suffix.
        IntegratedServer room = Minecraft.m_91087_().startLocalServer("arena-sala", null, null);
        TestGame.server = room;
        TestGame.grantAndJoin();
        // Waits until the room's m_6992_ check holds before its channels are inspected.
        AppHelper.await(room::m_6992_);
        // Opened to the LAN on every address, then moved to loopback only.
        List<ChannelFuture> listening = LanSocketUtil.findChannelList(room.m_129919_());
        // Only one channel may remain, so the listener on every address must be gone after the
        // move to loopback.
        assertEquals(1, listening.size());
        assertEquals(new InetSocketAddress(loopback, port), listening.get(0).channel().localAddress());
        // A guest's game reaches the room on 127.0.0.1.
        try (Socket guest = new Socket(loopback, port)) {
            assertTrue(guest.isConnected());
        }
    }
}
