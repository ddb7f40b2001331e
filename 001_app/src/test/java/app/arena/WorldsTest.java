package app.arena;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

class WorldsTest {

    @Test
    void onTheTitleScreenTheHostCreatesTheRoomWorldFromMundoJson() throws Exception {
        TestGame.start();
        Path app = AppHelper.bridgeDir();
        Files.createDirectories(app);
        Files.writeString(app.resolve("mundo.json"), "{\"carpeta\":\"arena-en-vivo\",\"nombre\":\"Arena en vivo\"}");
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":25570}");
        // The folder the app leaves in the game folder lets the title screen go on by itself.
        Files.createDirectories(TestGame.gameDir.resolve("tiktok-live-juegos"));

        ChatLog.install();
        ChatLog.mark();
        Minecraft.m_91087_().m_91152_(new TitleScreen());
        TestGame.ticks(5);
        String shown = ChatLog.printed();
        // The host's room world is the manifest's folder with the room suffix.
        assertTrue(shown.contains("create world " + TestGame.gameDir.resolve("saves").resolve("arena-en-vivo-sala")), shown);
    }
}
