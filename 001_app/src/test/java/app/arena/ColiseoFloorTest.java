/*
 * Builds the coliseo stage with commands, waits until construction ends, polishes it and checks
 * that every cell of the floor square is filled. It then starts a fight on that floor and waits
 * for the file the floor director writes when it lays zones.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The coliseo built and polished from the commands keeps its floor, and the floor director lays its zones on it. */
class ColiseoFloorTest {

    /** Air cells in the square around the arena at floor level: the coliseo floor fills all of them. */
    static int floorHoles(ArenaManager arena) {
        int holes = 0;
        // The square is 2r+1 cells per side around the stage's block position; a radius of 10
        // gives 21 by 21, or 441 cells.
        int r = arena.stage.radius();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                BlockPos pos = new BlockPos(arena.stage.blockX() + dx, arena.stage.floorY(), arena.stage.blockZ() + dz);
                if (arena.level.m_8055_(pos).m_60795_()) holes++;
            }
        }
        return holes;
    }

    @Test
    void polishKeepsTheFloorAndTheDirectorLaysZonesOnIt() throws Exception {
        TestGame.start();
        ArenaManager arena = ArenaManager.getInstance();
        Game.handle("/arena escenario coliseo confirmar");
        // Waits up to 400 ticks and stops early once the coliseo is registered and no construction
        // is running.
        for (int t = 0; t < 400 && !(arena.constructions.hasStructure("coliseo") && !arena.constructions.isBuilding()); t++) {
            TestGame.ticks(1);
        }
        Game.handle("/arena obra pulir");
        assertEquals(0, floorHoles(arena));

        // A fight on it: once the fighters stand still long enough, the director lays zones and writes them down.
        ArenaFloor.startFight(arena, MobForm.WARDEN, MobForm.WARDEN);
        Path floorFile = TestGame.server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("panetonlive_arena_piso_roto.txt");
        // 20 * 60 ticks is one in-game minute at 20 ticks a second, the time the director has to
        // write its file.
        for (int t = 0; t < 20 * 60 && !Files.exists(floorFile); t++) {
            TestGame.ticks(1);
        }
        assertTrue(Files.exists(floorFile), "the director laid no zone on the coliseo floor");
    }
}
