package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The client's world entry: directo.json, the title screen's world list and room world, the host's LAN room. */
class ClientWorldEntryTest {
    /**
     * The mapleorbit folder inside TestGame.gameDir, shared by both tests.
     */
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
        // The file must be gone after 21 ticks, which means it was read and deleted within that
        // window.
        TestGame.ticks(21);
        assertFalse(Files.exists(file));
        Minecraft client = Minecraft.m_91087_();
        // vision 95 and escala 2 are read back from two option values; musica false is not checked
        // here.
        assertEquals(95, client.f_91066_.m_231837_().m_231551_());
        assertEquals(2, client.f_91066_.m_231928_().m_231551_());
        // the focus fix ran on the first client tick
        assertFalse(client.f_91066_.f_92126_);
    }

    @Test
    void theTitleScreenNamesTheWorldsCreatesAndEntersTheRoomWorldAndTheHostOpensItOnLoopbackOnly() throws Exception {
        Minecraft client = Minecraft.m_91087_();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
        // A free port is found by binding port 0 on loopback and closing the socket at once. That
        // port is written into sala.json so the room's listening address can be compared exactly.
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            port = probe.getLocalPort();
        }
        Path saves = client.m_91392_().m_78257_();
        Files.createDirectories(saves.resolve("isla-vieja"));
        Files.createFile(saves.resolve("isla-vieja").resolve("level.dat"));
        // One entry names an existing save and the other a folder that does not exist; the missing
        // one must be skipped, not created.
        Files.writeString(app.resolve("mundos.json"),
                "{\"mundos\":[{\"carpeta\":\"isla-vieja\",\"nombre\":\"Isla de la app\"},{\"carpeta\":\"no-esta\",\"nombre\":\"X\"}]}");
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":" + port + "}");
        // The folder the app leaves in the game folder lets the title screen go on by itself.
        Files.createDirectories(TestGame.gameDir.resolve("tiktok-live-juegos"));

        // The person leaves the world for the title screen.
        String shown = TestGame.printedWhile(() -> {
            // printedWhile captures the output while the client leaves the world, and that text is
            // searched below for the create and start messages.
            Game.stop();
            TestGame.ticks(5);
        });
        // The display name from mundos.json, "Isla de la app", must now be the name of the
        // "isla-vieja" save.
        assertEquals("Isla de la app", client.m_91392_().m_78260_("isla-vieja").m_78308_().m_78361_());
        assertFalse(Files.exists(saves.resolve("no-esta")));
        // The host's room world is the mod's folder with the room suffix: not there yet, so it is made and entered;
        // without access the player is then sent away and the world closes.
        assertTrue(shown.contains("create world " + saves.resolve("oneblock-sala")), shown);
        assertTrue(shown.contains("[server] iniciado oneblock-sala") && shown.contains("Jugador entro al juego"), shown);
        assertTrue(Files.isRegularFile(saves.resolve("oneblock-sala").resolve("level.dat")));
        // No server is running after the gate sent the player away.
        assertNull(ServerLifecycleHooks.getCurrentServer());

        // Behind the gate, the host in the room world opens it to the LAN, then listens on loopback only.
        IntegratedServer room = client.startLocalServer("oneblock-sala", null, null);
        TestGame.server = room;
        TestGame.grantAndJoin();
        try {
            TestGame.await("the room is opened", room::m_6992_);
            List<ChannelFuture> listening = LanTunnelHelper.findChannelFutureList(room.m_129919_());
            assertEquals(1, listening.size());
            assertEquals(new InetSocketAddress(loopback, port), listening.get(0).channel().localAddress());
            // A guest's game reaches the room on 127.0.0.1.
            new Socket(loopback, port).close();
        } finally {
            // sala.json is deleted in finally, so it does not remain in the shared mapleorbit
            // folder.
            Files.deleteIfExists(app.resolve("sala.json"));
        }
    }
}
