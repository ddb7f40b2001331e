/*
 * Lays the floor, sets the closing ring to five seconds and two blocks by chat command, and starts
 * a fight. It ticks until the stalactite count has dropped by two. It then searches each ring step
 * between the new and old counts for the column block one above the floor, giving up after 20
 * seconds.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The closing ring: during the fight it steps in and raises dripstone columns on the ring it left. */
class RingTest {

    @Test
    void theRingClosesAndRaisesColumnsOnTheCellsItLeaves() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        ArenaManager arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        Game.handle("/arena ajustes cierreSegundos 5");
        Game.handle("/arena ajustes cierreBloques 2");
        // Reading the config back confirms the command took effect before the fight starts.
        assertEquals(5, arena.config.getCloseSeconds());
        ArenaFloor.startFight(arena, MobForm.WARDEN, MobForm.WARDEN);
        // Read after the fight has started, so the count of steps the ring gives up is measured
        // from here.
        int before = arena.floorShape.getStalactiteCount();

        // Up to 30 seconds; the loop stops when the count reaches before - 2, matching
        // cierreBloques 2. For example, from 10 it waits for 8.
        for (int t = 0; t < 20 * 30 && arena.floorShape.getStalactiteCount() > before - 2; t++) {
            TestGame.ticks(1);
        }
        int after = arena.floorShape.getStalactiteCount();
        assertEquals(before - 2, after);
        // The columns of the steps left behind rise over the next seconds, one pick at a time.
        int columns = 0;
        for (int t = 0; t < 20 * 20 && columns == 0; t++) {
            TestGame.ticks(1);
            for (int step = after; step < before; step++) {
                for (int[] cell : arena.floorShape.getLayout().ringCells(step)) {
                    // Ring cells are offsets from the stage's block x and z, and columns are
                    // searched one block above the floor.
                    BlockPos pos = new BlockPos(arena.stage.blockX() + cell[0], arena.stage.floorY() + 1,
                            arena.stage.blockZ() + cell[1]);
                    if (arena.level.m_8055_(pos).m_60713_(Blocks.f_152588_)) columns++;
                }
            }
        }
        assertTrue(columns > 0, "no dripstone column on the steps left behind");
    }
}
