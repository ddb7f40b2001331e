/*
 * Sorts a menu's slots by sending pickup clicks, as the player would, so the server's own stacking
 * rules move the items. findSortableSlots picks the slots to touch. sortSlots reads their stacks
 * into parallel arrays of key, count and max size, first merges partial stacks of the same key,
 * then asks the sort mode for the target order and swaps each target stack into place. The arrays
 * are updated after every click instead of rereading the slots.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ordena los huecos de un menu con clics, como los haria el jugador: el servidor mueve las pilas
 * con sus propias reglas, asi nada se crea ni se pierde y cada pila guarda sus datos.
 */
final class InventorySorter {
    private InventorySorter() {
    }

    /**
     * En el inventario del jugador, su parte principal (huecos 9 a 35, sin la barra rapida ni la
     * armadura); en otro menu, los huecos del contenedor que no son del jugador. Los huecos de los
     * que el menu no deja juntar objetos (menus de eleccion) no se ordenan.
     */
    static List<Slot> findSortableSlots(AbstractContainerMenu menu, Inventory inventory, boolean inPlayerInventory) {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : menu.f_38839_) {
            boolean own = slot.f_40218_ instanceof Inventory;
            boolean main = own && slot.m_150661_() >= Inventory.HOTBAR_SIZE && slot.m_150661_() < Inventory.MAIN_SIZE;
            if ((inPlayerInventory ? main : !own) && menu.m_5882_(ItemStack.f_41583_, slot)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /** Junta las pilas iguales y las deja en el orden del modo, desde el primer hueco. */
    static void sortSlots(AbstractContainerMenu menu, Inventory inventory, boolean inPlayerInventory, ItemSortMode mode) {
        List<Slot> slots = findSortableSlots(menu, inventory, inPlayerInventory);
        int n = slots.size();
        // The clicks reach the server later, so the sorter follows its own copy of the slots.
        String[] key = new String[n];
        int[] count = new int[n];
        int[] max = new int[n];
        // kinds collects one representative stack per distinct item-and-data combination, which
        // keyOf uses to number variants.
        List<ItemStack> kinds = new ArrayList<>();
        List<ItemSortMode.ItemEntry> entries = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ItemStack stack = slots.get(i).m_7993_();
            if (stack.m_41619_()) {
                continue;
            }
            key[i] = keyOf(stack, kinds);
            count[i] = stack.m_41613_();
            max[i] = slots.get(i).getMaxStackSize(stack);
            // Block items go in one group, stacks for which m_41763_ holds go in the
            // tools-and-weapons group, and everything else goes in the rest.
            int rank = stack.m_41720_() instanceof BlockItem ? ItemSortMode.BLOQUES
                    : stack.m_41763_() ? ItemSortMode.HERRAMIENTAS_Y_ARMAS : ItemSortMode.RESTO;
            // Each entry carries the key, the item class's simple name, the display name, the
            // rank, the count and the max size, for mode.group to order by.
            entries.add(new ItemSortMode.ItemEntry(key[i], stack.m_41720_().getClass().getSimpleName(),
                    stack.m_41786_().getString(), rank, count[i], max[i]));
        }
        // Each click is a button-0 PICKUP click on the menu index of the chosen sortable slot, so
        // callers pass positions in the slots list, not menu indices.
        Clicker click = slot -> Minecraft.m_91087_().f_91072_.m_171799_(
                menu.containerId, slots.get(slot).index, 0, ClickType.PICKUP, inventory.f_35978_);

        // First every stack that is not full takes what it can from the same items after it, so
        // each item is left as full stacks and at most one smaller one, as the target has them.
        for (int i = 0; i < n; i++) {
            // The inner loop stops as soon as slot i is full or empty, so a full stack never pulls
            // more.
            for (int j = i + 1; j < n && key[i] != null && count[i] < max[i]; j++) {
                if (key[i].equals(key[j])) {
                    // Example: with max 64, slot i has 40 and slot j has 30. j is picked up and
                    // dropped onto i, 24 move, i becomes 64 and j keeps 6, so the third click puts
                    // the 6 still held back into j.
                    click.at(j);
                    click.at(i);
                    int moved = Math.min(max[i] - count[i], count[j]);
                    count[i] += moved;
                    count[j] -= moved;
                    if (count[j] > 0) {
                        click.at(j);
                    } else {
                        // A drained slot loses its key, so later merges and the target search
                        // treat it as empty.
                        key[j] = null;
                    }
                }
            }
        }

        // Then each slot in turn gets its target stack from a later slot. Full stacks come before
        // the smaller one of the same item, so a smaller one in the way is merged up and put back.
        List<ItemSortMode.ItemEntry> target = mode.group(entries);
        for (int i = 0; i < target.size() && i < n; i++) {
            ItemSortMode.ItemEntry want = target.get(i);
            // A slot that already holds the wanted key and count is left untouched, which saves
            // clicks.
            if (want.id().equals(key[i]) && want.count() == count[i]) {
                continue;
            }
            // Only later slots are searched, since earlier ones already hold their final stacks.
            // If none matches, slot i stays as it is.
            for (int j = i + 1; j < n; j++) {
                if (want.id().equals(key[j]) && want.count() == count[j]) {
                    click.at(j);
                    click.at(i);
                    // When slot i was occupied, whatever the cursor holds after the second click
                    // goes back into j, and the arrays record the two slots as swapped.
                    if (key[i] != null) {
                        click.at(j);
                    }
                    key[j] = key[i];
                    count[j] = count[i];
                    key[i] = want.id();
                    count[i] = want.count();
                    break;
                }
            }
        }
    }

    /** Id del objeto; las pilas del mismo objeto con otros datos llevan #1, #2... */
    private static String keyOf(ItemStack stack, List<ItemStack> kinds) {
        // Finds the earlier representatives that match by m_41656_, then the first of them that
        // also matches in tags. Its position becomes the variant number.
        List<ItemStack> same = kinds.stream().filter(kind -> ItemStack.m_41656_(kind, stack)).toList();
        int variant = 0;
        while (variant < same.size() && !ItemStack.isSameItemSameTags(same.get(variant), stack)) {
            variant++;
        }
        // A new data combination joins kinds, so the first stack of an item gets the bare id and a
        // second distinct one gets id#1.
        if (variant == same.size()) {
            kinds.add(stack);
        }
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + (variant == 0 ? "" : "#" + variant);
    }

    private interface Clicker {
        void at(int slot);
    }
}
