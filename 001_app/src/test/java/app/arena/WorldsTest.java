package app.arena;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

class WorldsTest {

    @Test
    void onTheTitleScreenTheHostCreatesTheRoomWorldFromMundoJson() throws Exception {
        TestGame.start();
        Path app = TestGame.gameDir.resolve("panetonlive");
        Files.createDirectories(app);
        Files.writeString(app.resolve("mundo.json"), "{\"carpeta\":\"arena-en-vivo\",\"nombre\":\"Arena en vivo\"}");
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":25570}");
        // The folder the app leaves in the game folder lets the title screen go on by itself.
        Files.createDirectories(TestGame.gameDir.resolve("tiktok-live-juegos"));

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            Minecraft.m_91087_().m_91152_(new TitleScreen());
            TestGame.ticks(5);
        } finally {
            System.setOut(out);
        }
        String shown = seen.toString(StandardCharsets.UTF_8);
        out.print(shown);
        // The host's room world is the manifest's folder with the room suffix.
        assertTrue(shown.contains("create world " + TestGame.gameDir.resolve("saves").resolve("arena-en-vivo-sala")), shown);
    }
}
