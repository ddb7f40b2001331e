package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** The island: breaking the player's slot block moves the phase on and the slot is filled again. */
class IslandGameTest {

    /** Breaks the block as the game does: the break event, then the block goes if nobody cancelled it. */
    static boolean breakBlock(ServerLevel level, BlockPos pos, ServerPlayer player) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        return !event.isCanceled();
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
        assertFalse(breakBlock(level, slot.m_7495_(), player));
        int steps = board.getGame().remainingInSegment();
        for (int i = 0; i < steps; i++) {
            assertFalse(level.m_8055_(slot).m_60795_(), "the slot was not refilled after break " + i);
            assertTrue(breakBlock(level, slot, player));
            TestGame.ticks(1);
        }
        assertEquals(steps, board.getGame().getPosition());
        assertNotEquals(firstPhase, board.getGame().currentSegment().key(), "the phase did not change");
        assertFalse(level.m_8055_(slot).m_60795_(), "the slot was not refilled in the new phase");
    }
}
