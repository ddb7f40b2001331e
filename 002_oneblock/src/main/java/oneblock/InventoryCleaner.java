package oneblock;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every second on the server, while a player has instant build (creative),
 * marks the items they carry as gifts. Walks the main inventory and the
 * pockets container and skips coins and lucky blocks.
 */
@Mod.EventBusSubscriber
public final class InventoryCleaner {
    private static final int tickInterval = 20;

    private InventoryCleaner() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Skips when f_46443_ is set, when f_35937_ is off, and on all but every 20th value of
        // f_19797_. That is once per second at 20 ticks per second, on a tick that varies by
        // player.
        if (event.phase != TickEvent.Phase.END
                || player.m_9236_().f_46443_
                || !player.m_150110_().f_35937_
                || player.f_19797_ % tickInterval != 0) {
            return;
        }
        cleanInventory(player.m_150109_());
        Container pockets = PocketsHandler.getPocketContainer(player);
        // Without a pockets container only the main inventory is processed.
        if (pockets != null) cleanInventory(pockets);
    }

    private static void cleanInventory(Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Existing gifts, coins and lucky blocks are left unchanged, so a stack is never
            // marked twice.
            if (GiftItems.isGift(stack) || stack.m_150930_(PanetonCoins.COIN.get()) || stack.m_150930_(LuckyBlock2.luckyBlock.get().m_5456_())) continue;
            GiftItems.markAsGift(stack);
        }
    }
}
