/*
 * Follows a lucky block from queue to prize: trySpawnLucky queues a block for a viewer, the first
 * slot is broken until it holds LUCKY_BLOCK_ID, and breaking that block hands one prize to
 * LuckyBlock's prize listener. The mod's own listener is wrapped, so each prize is recorded and
 * still delivered. Rounds repeat, up to 40, until an OBJETOS or MONEDAS prize comes out, since
 * only those two types are checked against the player's inventory.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** A lucky block queued for a viewer lands on the first slot; breaking it rolls lucky.json and delivers the prize. */
class LuckyBlockTest {

    /**
     * Sums the counts of every inventory slot; comparing two sums shows that something was added,
     * not what.
     */
    private static int carried(ServerPlayer player) {
        int count = 0;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            count += stack.m_41613_();
        }
        return count;
    }

    @Test
    void brokenLuckyBlockDeliversItsPrize() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(3);
        ServerLevel level = TestGame.server.m_129783_();
        BoardSavedData board = OneBlockEvents2.getIsland(level);

        // The prizes handed to the listener the mod set at its start are recorded on the way.
        Field field = LuckyBlock.class.getDeclaredField("prizeListener");
        field.setAccessible(true);
        // The mod's listener is read first so the wrapper can pass each prize on to it; without
        // that, prizes would be recorded but never reach the player.
        LuckyBlock.PrizeListener delivery = (LuckyBlock.PrizeListener) field.get(null);
        assertNotNull(delivery, "the mod set no prize delivery");
        List<LuckyPrizes.Prize> delivered = new ArrayList<>();
        LuckyBlock.setPrizeListener((island, cell, who, prize, name) -> {
            delivered.add(prize);
            delivery.entregar(island, cell, who, prize, name);
        });

        BlockPos first = board.getSlot(0).getCell().pos();
        boolean gotItems = false;
        // Stops at the first item prize or after 40 rounds; the final assertion fails when every
        // round drew another type.
        for (int round = 0; round < 40 && !gotItems; round++) {
            player.m_21153_(player.m_21233_());
            assertTrue(LuckyBlock.trySpawnLucky(level, "Ana"));
            TestGame.ticks(1);
            // A slot holding a chest keeps its block; the queued lucky block comes with the next refill.
            for (int wait = 0; wait < 3 && !LuckyBlock.LUCKY_BLOCK_ID.equals(board.getSlot(0).placed); wait++) {
                IslandGameTest.breakBlock(level, first);
                TestGame.ticks(1);
            }
            assertEquals(LuckyBlock.LUCKY_BLOCK_ID, board.getSlot(0).placed, "the lucky block was not placed");
            // Both counts are taken just before the break, so the differences hold only this
            // block's prize.
            int before = carried(player);
            int prizes = delivered.size();
            IslandGameTest.breakBlock(level, first);
            // No tick runs between the break and this check, so the listener is called within the
            // break itself, exactly once.
            assertEquals(prizes + 1, delivered.size(), "the prize was not delivered");
            LuckyPrizes.PrizeType type = delivered.get(prizes).type();
            if (type == LuckyPrizes.PrizeType.OBJETOS || type == LuckyPrizes.PrizeType.MONEDAS) {
                assertTrue(carried(player) > before, "the " + type + " prize did not reach the player");
                gotItems = true;
            }
            // Two ticks before the next round, so the next spawn starts from a refilled slot.
            TestGame.ticks(2);
        }
        assertTrue(gotItems, "no item prize came out in 40 lucky blocks");
    }
}
