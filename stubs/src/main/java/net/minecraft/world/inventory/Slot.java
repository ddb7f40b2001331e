// Stand-in for the host's net.minecraft.world.inventory.Slot: only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view on one slot of a container, placed at x, y on the screen. */
public class Slot {

    /** The container this slot shows. */
    public final Container f_40218_;
    private final int slot;
    /** Position in the menu's slot list, set when the menu adds the slot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** The slot's index in its container. */
    public int m_150661_() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** Puts a stack in the slot. */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** Whether the stack may be put here. */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** Whether the slot is in use (shown and clickable). */
    public boolean m_6659_() {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return f_40218_.m_6893_();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    /** Takes up to amount items out. */
    public ItemStack remove(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }
}
