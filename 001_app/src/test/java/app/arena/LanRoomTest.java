package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.netty.channel.ChannelFuture;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The host in the room's world opens it to the room on its port, listening on 127.0.0.1 only. */
class LanRoomTest {

    @Test
    void theHostOpensTheRoomOnItsPortOnLoopbackOnly() throws Exception {
        TestGame.start();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            port = probe.getLocalPort();
        }
        Path app = AppHelper.bridgeDir();
        Files.createDirectories(app);
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":" + port + "}");

        // The host plays in the room's world (the mod's world folder with the room suffix); the stand-in game
        // opens no world of its own while it runs, so the client joins one in that folder here.
        IntegratedServer room = (IntegratedServer) MinecraftServer.create(TestGame.gameDir.resolve("saves").resolve("arena-sala"));
        Minecraft.m_91087_().joinLocalServer(room, TestGame.player);
        // Opening a world to LAN listens on every address of the computer; the stand-in opens no socket, and a
        // test binds none but loopback, so this listener on the LAN address is never bound.
        EmbeddedChannel lan = new EmbeddedChannel() {
            @Override
            protected SocketAddress localAddress0() {
                return new InetSocketAddress(port);
            }
        };
        List<ChannelFuture> listening = LanSocketUtil.findChannelList(room.m_129919_());
        listening.add(lan.newSucceededFuture());
        try {
            AppHelper.await(room::m_6992_);
            assertFalse(lan.isOpen());
            assertEquals(1, listening.size());
            assertEquals(new InetSocketAddress(loopback, port), listening.get(0).channel().localAddress());
            // A guest's game reaches the room on 127.0.0.1.
            new Socket(loopback, port).close();
        } finally {
            room.m_129919_().stop();
        }
    }
}
