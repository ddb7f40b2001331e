/*
 * Boots the arena mod with a player through TestGame, then checks what ModEntry exposes after
 * startup: the mod id, the match config read from the mod's resources, and the signal list. It
 * then waits for the command export that the app reads from the bridge folder.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theConstructorReadsModsTomlAndTheServerStartExportsTheCommandsForTheApp() throws Exception {
        TestGame.start();
        assertEquals(ArenaMod.MOD_ID, ModEntry.getModId());
        MatchConfig config = ModEntry.getConfig();
        assertEquals("arena", config.game());
        assertEquals(MatchConfig.WorldType.PLANO, config.worldType());
        assertEquals(300, config.saveSeconds());
        assertEquals(11, ModEntry.getSignals().size());

        // comandos.json is written off the server thread into the app's folders.
        Path exported = AppHelper.bridgeDir().resolve("comandos.json");
        // The export finishes on another thread, so a read before await returns could find no
        // file. The test only goes on once the file exists.
        AppHelper.await(() -> Files.isRegularFile(exported));
        String json = Files.readString(exported);
        // On failure the message shows at most the first 200 characters of the JSON, so a short
        // file does not make substring throw.
        assertTrue(json.contains("\"v\":1") && json.contains("\"arbol\""), json.substring(0, Math.min(200, json.length())));
        // The game's mob effects are in the registries from the start.
        assertTrue(json.contains("\"minecraft:mob_effect\":[\"minecraft:"), "no mob effect listed");
        // The lightning sword's enchantment is listed under the game's id.
        assertTrue(json.contains("\"minecraft:channeling\""), "channeling is not listed");
    }
}
