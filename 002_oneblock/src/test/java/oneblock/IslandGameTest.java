/*
 * Exercises the island loop: each break of a player's slot block, sent as the launcher's break
 * line, moves the game's position on by one and the slot is filled again. After segmentLength
 * breaks the current segment changes, and its sound value must match the biome at the slot.
 * breakBlock is reused by the other tests in the package as their way to break a block.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The island: breaking the player's slot block moves the phase on and the slot is filled again. */
class IslandGameTest {

    /** Breaks the block as the person does, with the launcher's `break` line; true when it went. */
    static boolean breakBlock(ServerLevel level, BlockPos pos) {
        // The coordinates go as x y z after break, the same shape the other tests use for their
        // launcher lines.
        Game.handle("break " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        // The state is read at once, with no tick in between, so the result shows only what
        // handling the line did.
        return level.m_8055_(pos).m_60795_();
    }

    @Test
    void breakingSlotBlocksAdvancesThePhaseAndRefillsTheSlot() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(3);
        ServerLevel level = TestGame.server.m_129783_();
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        assertTrue(board.isIslandBuilt(), "the island was not built on start");
        BlockPos slot = board.getSlot(OneBlockSlots.slotOf(player)).getCell().pos();
        String firstPhase = board.getGame().currentSegment().key();

        // The support block under the slot can't be broken.
        assertFalse(breakBlock(level, slot.m_7495_()));
        // One break per step of the segment: a segmentLength of 10 takes ten breaks, leaving
        // getPosition at 10 and the next segment current.
        int steps = board.getGame().segmentLength();
        for (int i = 0; i < steps; i++) {
            assertFalse(level.m_8055_(slot).m_60795_(), "the slot was not refilled after break " + i);
            assertTrue(breakBlock(level, slot));
            // A tick between breaks gives the refill time to happen before the next round checks
            // the slot.
            TestGame.ticks(1);
        }
        assertEquals(steps, board.getGame().getPosition());
        assertNotEquals(firstPhase, board.getGame().currentSegment().key(), "the phase did not change");
        assertFalse(level.m_8055_(slot).m_60795_(), "the slot was not refilled in the new phase");
        // The new phase's biome (fases.json: the cave's dripstone_caves) is set around the slot.
        assertEquals(board.getGame().currentSegment().sound(), level.m_204166_(slot).m_203543_().get().m_135782_().toString());
    }
}
