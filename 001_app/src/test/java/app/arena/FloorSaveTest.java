/*
 * Lays the arena floor, starts a Warden-against-Warden fight and ticks until both the broken-floor
 * file and the spike file appear in the world's data folder. It then finds a listed cell that has
 * already broken and reads the first spike line. Building ArenaDirector and SpikeArena again, as a
 * fresh start would, must put that floor cell back, delete both files and return the spike
 * position to what its saved line records.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

/** The broken floor and the spikes are written to their files, and a restart puts the floor back from them. */
class FloorSaveTest {

    @Test
    void brokenFloorAndSpikesComeBackFromTheirFilesAfterARestart() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        ArenaManager arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        ArenaFloor.startFight(arena, MobForm.WARDEN, MobForm.WARDEN);
        Path data = TestGame.server.m_129843_(LevelResource.f_78182_).resolve("data");
        Path floorFile = data.resolve("panetonlive_arena_piso_roto.txt");
        Path spikeFile = data.resolve("examplestream_arena_pinchos.txt");
        // 20 * 90 ticks caps the wait at 90 seconds of game time at 20 ticks a second, and the
        // loop ends as soon as both files exist.
        for (int t = 0; t < 20 * 90 && !(Files.exists(floorFile) && Files.exists(spikeFile)); t++) {
            TestGame.ticks(1);
        }
        assertTrue(Files.exists(floorFile), "the broken floor was never written");
        assertTrue(Files.exists(spikeFile), "the spikes were never written");
        // The file lists every cell of the zones laid so far; some have already turned to lava or spikes.
        BlockPos floor = null;
        // Listed cells break over time, so each tick rereads the file and takes the first cell
        // found broken. If the file is gone, an empty list stands in. The search gives up after 30
        // seconds.
        for (int t = 0; t < 20 * 30 && floor == null; t++) {
            TestGame.ticks(1);
            for (String line : Files.exists(floorFile) ? Files.readAllLines(floorFile) : java.util.List.<String>of()) {
                // Each line begins with "x z" before a tab, and the height is always the stage's
                // floor level; for example "12 -4\t..." gives (12, floorY, -4).
                String[] cell = line.split("\t")[0].split(" ");
                BlockPos pos = new BlockPos(Integer.parseInt(cell[0]), arena.stage.floorY(), Integer.parseInt(cell[1]));
                if (!arena.level.m_8055_(pos).m_60713_(Blocks.f_50062_) || !arena.level.m_8055_(pos.m_7494_()).m_60795_()) {
                    floor = pos;
                    break;
                }
            }
        }
        assertTrue(floor != null, "no listed cell ever broke");
        // Spike lines are "x y z state", split into at most four parts so the state text keeps any
        // spaces; only whether it mentions air is used.
        String[] spike = Files.readAllLines(spikeFile).get(0).split(" ", 4);
        BlockPos spikePos = new BlockPos(Integer.parseInt(spike[0]), Integer.parseInt(spike[1]), Integer.parseInt(spike[2]));

        // A server closed mid-fight: the next start builds the director and the spike arena again.
        new ArenaDirector(arena);
        new SpikeArena(arena.level, arena.stage.floorY());

        assertTrue(arena.level.m_8055_(floor).m_60713_(Blocks.f_50062_));
        assertTrue(arena.level.m_8055_(floor.m_7494_()).m_60795_());
        assertFalse(Files.exists(floorFile));
        assertFalse(Files.exists(spikeFile));
        assertEquals(spike[3].contains("air"), arena.level.m_8055_(spikePos).m_60795_());
    }
}
