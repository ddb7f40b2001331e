package oneblock;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Mejora el mejor pico del inventario un nivel, en el mismo slot. Sin ningun pico entrega el primero de la
 * escalera.
 */
final class PickaxeUpgrader {
    private PickaxeUpgrader() {
    }

    /** Escalera de picos de menor a mayor. */
    private static final List<Item> PICKAXE_TIERS = List.of(
            Items.f_42422_, Items.f_42427_, Items.f_42385_, Items.f_42390_);

    /**
     * Mejora el mejor pico del player. Devuelve true si se otorgo o mejoro algo; false si ya tiene el nivel mas
     * alto (el caller da otra cosa en su lugar).
     */
    static boolean upgradePickaxe(ServerPlayer player, PostSpot island) {
        Inventory inventory = player.m_150109_();
        int bestSlot = -1;
        int bestTier = -1;
        // The scan keeps the first slot among equal tiers, because the comparison is strict.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            int tier = tierOf(inventory.m_8020_(slot).m_41720_());
            if (tier > bestTier) {
                bestTier = tier;
                bestSlot = slot;
            }
        }
        // bestSlot stays -1 only when no slot holds an item that tierOf ranks at 0 or higher.
        if (bestSlot < 0) {
            /** Sin pico: se entrega el primero de la escalera. */
            RewardUtil.giveOrDrop(player, island, List.of(new ItemStack(Items.f_42422_)));
            return true;
        }
        // At the last ladder index there is nothing to upgrade to.
        if (bestTier >= PICKAXE_TIERS.size() - 1) {
            return false;
        }
        /** Reemplaza en el mismo slot, copiando los datos del pico anterior. */
        ItemStack currentPick = inventory.m_8020_(bestSlot);
        ItemStack newPick = new ItemStack(PICKAXE_TIERS.get(bestTier + 1));
        if (currentPick.m_41782_()) {
            newPick.m_41751_(currentPick.m_41783_().m_6426_());
        }
        /** El pico nuevo queda sin desgaste. */
        newPick.m_41721_(0);
        inventory.m_6836_(bestSlot, newPick);
        return true;
    }

    private static int tierOf(Item item) {
        // Two items outside the ladder are ranked: one as the bottom tier and one as the top. Any
        // other item gives -1 and never wins the scan. The bottom-ranked item is replaced by
        // ladder index 1.
        if (item == Items.f_42432_) {
            return 0;
        }
        if (item == Items.f_42395_) {
            return PICKAXE_TIERS.size() - 1;
        }
        return PICKAXE_TIERS.indexOf(item);
    }
}
