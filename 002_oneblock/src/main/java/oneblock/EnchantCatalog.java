/*
 * Gives the shop a view of the local client player's slots, levels and creative mode, and lets it
 * charge and pay on that same inventory. Every method reads the current client player. With no
 * player, each does nothing or returns an empty list, zero or false. Slot numbers run through the
 * inventory first and then the pocket container, matching the numbers the shop's commands use.
 */
package oneblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Lo que el jugador de este cliente lleva, visto desde la tienda: cada casilla con algo (el
 * inventario, 0 a 40, y los bolsillos desde la 41), sus niveles y si juega en creativo. Sin
 * servidor, la tienda cobra y entrega sobre este mismo inventario.
 */
final class EnchantCatalog {
    /** Casillas del inventario antes de los bolsillos. */
    static final int INVENTORY_SLOTS = SlotLayout.FIRST_SLOT;

    /** Una casilla con algo: su numero (el que usan los comandos de la tienda) y lo que tiene. */
    record EnchantEntry(int slot, ItemStack stack) {
    }

    private EnchantCatalog() {
    }

    private static LocalPlayer player() {
        return Minecraft.m_91087_().f_91074_;
    }

    /** Las casillas con algo, en orden de casilla; vacio sin jugador. */
    static List<EnchantEntry> entries() {
        List<EnchantEntry> entries = new ArrayList<>();
        LocalPlayer player = player();
        if (player == null) {
            return entries;
        }
        Container pocket = PocketsHandler.getPocketContainer(player);
        // Pocket slots follow INVENTORY_SLOTS; without a pocket container only the inventory is
        // scanned. Example: with inventory slots 0 to 40 and a 9-slot pocket, slots 0 to 49 are
        // checked.
        int slots = INVENTORY_SLOTS + (pocket == null ? 0 : pocket.m_6643_());
        for (int slot = 0; slot < slots; slot++) {
            ItemStack stack = InventoryUtil.getSlot(player, slot);
            // Empty slots are skipped, so slot numbers in the list can have gaps.
            if (!stack.m_41619_()) {
                entries.add(new EnchantEntry(slot, stack));
            }
        }
        return entries;
    }

    static Comparator<EnchantEntry> order() {
        // Sorts by slot number, the same order entries already produces.
        return Comparator.comparingInt(EnchantEntry::slot);
    }

    static boolean isCreative() {
        LocalPlayer player = player();
        return player != null && player.m_150110_().f_35937_;
    }

    static int playerLevels() {
        LocalPlayer player = player();
        return player == null ? 0 : player.f_36078_;
    }

    static void spendLevels(int levels) {
        LocalPlayer player = player();
        if (player != null) {
            // The count is negated before the call, so a positive argument takes levels away.
            player.m_6749_(-levels);
        }
    }

    /** Saca {@code count} de la casilla. */
    static void consume(int slot, int count) {
        LocalPlayer player = player();
        if (player != null) {
            InventoryUtil.getSlot(player, slot).m_41774_(count);
        }
    }

    static void give(ItemStack stack) {
        LocalPlayer player = player();
        if (player != null) {
            ShopItems.giveItem(player, stack);
        }
    }

    static void removeSlot(int slot) {
        LocalPlayer player = player();
        if (player != null) {
            InventoryUtil.setSlot(player, slot, ItemStack.f_41583_);
        }
    }

    /** Cuantos hay de ese item (id) entre inventario y bolsillos. */
    static int countOf(String item) {
        LocalPlayer player = player();
        return player == null ? 0 : InventoryUtil.countItem(player, InventoryUtil.getItem(item));
    }

    /** Suma (o con {@code delta} negativo, quita) unidades de ese item. */
    static void addItems(String item, int delta) {
        LocalPlayer player = player();
        // A zero delta returns at once. A negative delta removes its absolute value, so
        // addItems(id, -3) removes three.
        if (player == null || delta == 0) {
            return;
        }
        if (delta < 0) {
            InventoryUtil.removeItems(player, InventoryUtil.getItem(item), -delta);
        } else {
            // Positive deltas go through give, so the shop's item-giving code decides where the
            // new items land.
            give(new ItemStack(InventoryUtil.getItem(item), delta));
        }
    }
}
