// Stand-in for the host's net.minecraft.world.ContainerHelper: only what the mods call.
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Slot-list helpers: taking items out, and saving slots to NBT under "Items" ({Slot, id, Count, tag}). */
public final class ContainerHelper {

    private ContainerHelper() {
    }

    /** Splits up to amount items off the slot's stack. */
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = items.get(slot);
        int taken = Math.min(amount, stack.m_41613_());
        ItemStack removed = stack.m_255036_(taken);
        stack.m_41774_(taken);
        return removed;
    }

    /** Takes the slot's whole stack, leaving it empty. */
    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) {
            return ItemStack.f_41583_;
        }
        return items.set(slot, ItemStack.f_41583_);
    }

    /** Writes the non-empty slots into the tag under "Items" and returns the tag. */
    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                // This stub writes Slot as an int. The game writes a byte and reads it back masked
                // to 0 to 255.
                entry.m_128405_("Slot", i);
                list.add(stack.m_41739_(entry));
            }
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    /** Reads the slots written by m_18973_ into the list; slots not in the tag are left as they are. */
    public static void m_18980_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) {
                items.set(slot, ItemStack.m_41712_(entry));
            }
        }
    }
}
