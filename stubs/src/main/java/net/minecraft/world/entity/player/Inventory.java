// Stand-in for the host's net.minecraft.world.entity.player.Inventory: only what the mods call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's stacks: 36 main slots (0-8 the hotbar), then 4 armour slots (feet to head), then the
 * offhand slot, numbered in that order as one container of 41 slots.
 */
public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_SIZE = 4;
    public static final int HOTBAR_SIZE = 9;

    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(MAIN_SIZE + ARMOR_SIZE + 1, ItemStack.f_41583_));
    /** The selected hotbar slot. */
    public int f_35977_;
    /** The player holding it. */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** The inventory's title. */
    public net.minecraft.network.chat.Component m_5446_() {
        return net.minecraft.network.chat.Component.m_237115_("container.inventory");
    }

    public ItemStack getSelected() {
        return f_35977_ >= 0 && f_35977_ < HOTBAR_SIZE ? items.get(f_35977_) : ItemStack.f_41583_;
    }

    /** The container slot that backs an equipment slot. */
    static int slotOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> MAIN_SIZE + ARMOR_SIZE;
            default -> MAIN_SIZE + slot.getIndex();
        };
    }

    /**
     * Puts the stack into the inventory: first onto matching stacks, then into empty main slots.
     * The stack given shrinks by what was taken; answers whether all of it was taken.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41753_()) {
            for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
                // Here the selected slot is tried first, both for merging and for empty slots;
                // Minecraft merges into the selected slot, then the offhand, and fills empty slots
                // from 0 up.
                int slot = i == 0 ? f_35977_ : (i == f_35977_ ? 0 : i);
                ItemStack here = items.get(slot);
                if (!here.m_41619_() && ItemStack.isSameItemSameTags(here, stack)) {
                    int room = Math.min(here.m_41741_(), m_6893_()) - here.m_41613_();
                    int moved = Math.min(room, stack.m_41613_());
                    if (moved > 0) {
                        here.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            int slot = i == 0 ? f_35977_ : (i == f_35977_ ? 0 : i);
            if (items.get(slot).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                items.set(slot, placed);
                stack.m_41774_(moved);
            }
        }
        m_6596_();
        // In creative mode Minecraft also discards what did not fit and answers true; this stub
        // does not.
        return stack.m_41619_();
    }

    /**
     * Removes up to maxCount matching items (all of them when maxCount is negative) from the
     * inventory and from the extra container, and answers how many matched. With maxCount 0 it
     * only counts.
     */
    public int m_36022_(Predicate<ItemStack> matches, int maxCount, Container extra) {
        // Minecraft also clears or counts the crafting grid and the stack held on the cursor.
        int found = clearOrCount(this, matches, maxCount);
        if (extra != null && extra != this) {
            found += clearOrCount(extra, matches, maxCount < 0 ? -1 : Math.max(0, maxCount - found));
        }
        if (found > 0) m_6596_();
        return found;
    }

    private static int clearOrCount(Container container, Predicate<ItemStack> matches, int maxCount) {
        int found = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_() || !matches.test(stack)) continue;
            if (maxCount == 0) {
                found += stack.m_41613_();
                continue;
            }
            int take = maxCount < 0 ? stack.m_41613_() : Math.min(maxCount - found, stack.m_41613_());
            if (take <= 0) break;
            found += take;
            stack.m_41774_(take);
            if (stack.m_41619_()) container.m_6836_(i, ItemStack.f_41583_);
        }
        return found;
    }

    /** Writes the non-empty slots, each as the stack's tag with its "Slot" number. */
    public net.minecraft.nbt.ListTag save(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
            // Slots go out as ints from 0 to 40, whereas Minecraft writes a byte and numbers
            // armour from 100 and the offhand as 150.
            entry.m_128405_("Slot", i);
            stack.m_41739_(entry);
            list.add(entry);
        }
        return list;
    }

    public void load(net.minecraft.nbt.ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = ContainerHelper.m_18969_(items, slot, amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) items.set(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * Empty here, while Minecraft's inventory counts each change.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only the owner passes here; Minecraft lets any player within eight blocks use it while
        // the owner is not removed.
        return player == f_35978_ && !player.m_213877_();
    }

    @Override
    public void m_6211_() {
        Collections.fill(items, ItemStack.f_41583_);
    }
}
