package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's world entry: directo.json, the title screen's world list and room world, the host's LAN room. */
class ClientWorldEntryTest {
    static Path app;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        app = TestGame.gameDir.resolve("mapleorbit");
        Files.createDirectories(app);
    }

    @Test
    void directoJsonIsAppliedOnceAndDeleted() throws Exception {
        Path file = app.resolve("directo.json");
        Files.writeString(file, "{\"musica\": false, \"escala\": 2, \"vision\": 95}");
        TestGame.ticks(21);
        assertFalse(Files.exists(file));
        Minecraft client = Minecraft.m_91087_();
        assertEquals(95, client.f_91066_.m_231837_().m_231551_());
        assertEquals(2, client.f_91066_.m_231928_().m_231551_());
        // the focus fix ran on the first client tick
        assertFalse(client.f_91066_.f_92126_);
    }

    @Test
    void theTitleScreenNamesTheWorldsCreatesTheRoomWorldAndTheHostOpensItOnLoopbackOnly() throws Exception {
        Minecraft client = Minecraft.m_91087_();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            port = probe.getLocalPort();
        }
        Path saves = client.m_91392_().m_78257_();
        Files.createDirectories(saves.resolve("isla-vieja"));
        Files.createFile(saves.resolve("isla-vieja").resolve("level.dat"));
        Files.writeString(app.resolve("mundos.json"),
                "{\"mundos\":[{\"carpeta\":\"isla-vieja\",\"nombre\":\"Isla de la app\"},{\"carpeta\":\"no-esta\",\"nombre\":\"X\"}]}");
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":" + port + "}");
        // The folder the app leaves in the game folder lets the title screen go on by itself.
        Files.createDirectories(TestGame.gameDir.resolve("tiktok-live-juegos"));

        String shown = TestGame.printedWhile(() -> {
            client.m_91152_(new TitleScreen());
            TestGame.ticks(5);
        });
        assertEquals("Isla de la app", client.m_91392_().m_78260_("isla-vieja").m_78308_().m_78361_());
        assertFalse(Files.exists(saves.resolve("no-esta")));
        // The host's room world is the mod's folder with the room suffix; not there yet, so it is created.
        assertTrue(shown.contains("create world " + saves.resolve("oneblock-sala")), shown);

        // The host plays in the room world (the stand-in opens none of its own, so the client joins one there).
        IntegratedServer room = (IntegratedServer) MinecraftServer.create(saves.resolve("oneblock-sala"));
        client.joinLocalServer(room, TestGame.player);
        // Opening to LAN listens on every address; this stand-in listener on the LAN address is never bound.
        EmbeddedChannel lan = new EmbeddedChannel() {
            @Override
            protected SocketAddress localAddress0() {
                return new InetSocketAddress(port);
            }
        };
        List<ChannelFuture> listening = LanTunnelHelper.findChannelFutureList(room.m_129919_());
        listening.add(lan.newSucceededFuture());
        try {
            for (int i = 0; i < 80 && !room.m_6992_(); i++) TestGame.ticks(1);
            assertTrue(room.m_6992_());
            assertFalse(lan.isOpen());
            assertEquals(1, listening.size());
            assertEquals(new InetSocketAddress(loopback, port), listening.get(0).channel().localAddress());
            // A guest's game reaches the room on 127.0.0.1.
            new Socket(loopback, port).close();
        } finally {
            room.m_129919_().stop();
            Files.deleteIfExists(app.resolve("sala.json"));
        }
    }
}
