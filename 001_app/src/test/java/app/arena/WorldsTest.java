/*
 * Exercises the host path from the title screen, with no server started by hand. The test writes
 * the app's world and room manifests into the bridge folder, shows the title screen and ticks the
 * game. It then reads the printed log to check that the room world was created, named and entered,
 * and that the closed gate stopped it again.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

import standin.Game;

class WorldsTest {

    @Test
    void fromTheStartsTitleScreenTheHostCreatesAndEntersTheRoomWorldAndTheGateClosesIt() throws Exception {
        // Only load, not startServer, is called here, because the server must come from the title
        // screen flow under test.
        TestGame.load(Path.of(System.getProperty("mod.classes")));
        Path app = AppHelper.bridgeDir();
        Files.createDirectories(app);
        Files.writeString(app.resolve("mundo.json"), "{\"carpeta\":\"arena-en-vivo\",\"nombre\":\"Arena en vivo\"}");
        // The role anfitrion makes this client the room's host; the world folder and name come
        // from mundo.json.
        Files.writeString(app.resolve("sala.json"), "{\"rol\":\"anfitrion\",\"puerto\":25570}");
        // The folder the app leaves in the game folder lets the title screen go on by itself.
        Files.createDirectories(TestGame.gameDir.resolve("tiktok-live-juegos"));

        ChatLog.install();
        // Installed and marked before the title screen, so printed covers the output of the flow
        // under test.
        ChatLog.mark();
        Game.showTitleScreen();
        TestGame.ticks(10);
        String shown = ChatLog.printed();
        // The host's room world is the manifest's folder with the room suffix: made, named as the app says, entered.
        Path world = TestGame.gameDir.resolve("saves").resolve("arena-en-vivo-sala");
        assertTrue(shown.contains("create world " + world), shown);
        assertTrue(Files.isRegularFile(world.resolve("level.dat")));
        // The stored display name is the manifest's nombre, not the folder name.
        assertEquals("Arena en vivo", Minecraft.m_91087_().m_91392_().m_78260_("arena-en-vivo-sala").m_78308_().m_78361_());
        assertTrue(shown.contains("[server] iniciado arena-en-vivo-sala") && shown.contains("Jugador entro al juego"), shown);
        // Without access the player is sent away, and the single-player game leaves the world it opened.
        assertTrue(shown.contains("[server] detenido"), shown);
        // No current server remains once the gate has closed the world.
        assertNull(ServerLifecycleHooks.getCurrentServer());
    }
}
