/*
 * Checks the periodic save: after 5900 ticks the island's data file is not on disk yet, and after
 * 200 more, 6100 in all, it is, so the save falls between those two points, around the 6000-tick
 * interval.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The world is saved every guardado_segundos of mods.toml (300 s, 6000 ticks) while the game runs. */
class PeriodicSaveTest {

    @Test
    void theWorldIsSavedOnceTheIntervalPasses() throws Exception {
        TestGame.start();
        Path saved = TestGame.gameDir.resolve("saves/world/data/panetonlive_oneblock.dat");
        TestGame.ticks(5900);
        assertFalse(Files.exists(saved), "saved before the interval");
        TestGame.ticks(200);
        assertTrue(Files.exists(saved), "the island's data was not saved after 300 s");
    }
}
