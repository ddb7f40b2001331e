// Stand-in for the host's net.minecraft.world.inventory.AbstractContainerMenu: only what the mods call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A menu: a list of slots over one or more containers, plus the stack the mouse carries. */
public abstract class AbstractContainerMenu {

    /** The menu's slots, in the order they were added. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** Window id. */
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** Adds a slot at the end of the list and returns it. */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    /** Fails when the container has fewer slots than the menu needs. */
    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
        }
    }

    /** Shift-click: moves the stack of the slot elsewhere; returns what was moved, or the empty stack. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** Whether the player may keep the menu open. */
    public abstract boolean m_6875_(Player player);

    /** The menu closed for the player. */
    public void m_6877_(Player player) {
        // The carried stack is simply dropped from the menu and lost. The game puts it back in the
        // player's inventory or drops it as an item.
        carried = ItemStack.f_41583_;
    }

    /** Whether a double-click may collect from this slot. */
    public boolean m_5882_(ItemStack carried, Slot slot) {
        return true;
    }

    /** Whether a drag may spread into this slot. */
    public boolean m_5622_(Slot slot) {
        return true;
    }

    /** A click on a slot (-999 is outside the window). PICKUP swaps or merges with the carried stack; QUICK_MOVE shift-clicks. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A click outside the slot list, -999 included, does nothing here. So does any click type
        // other than QUICK_MOVE and PICKUP. The game drops the carried stack on -999 and handles
        // every click type.
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.m_7993_();
            if (carried.m_41619_()) {
                if (!inSlot.m_41619_() && slot.mayPickup(player)) {
                    int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                    carried = slot.remove(amount);
                }
            } else if (slot.m_5857_(carried)) {
                if (inSlot.m_41619_() || ItemStack.isSameItemSameTags(inSlot, carried)) {
                    int room = slot.getMaxStackSize(carried) - inSlot.m_41613_();
                    int amount = Math.min(room, button == 0 ? carried.m_41613_() : 1);
                    if (amount > 0) {
                        if (inSlot.m_41619_()) {
                            slot.m_5852_(carried.m_255036_(amount));
                        } else {
                            inSlot.m_41769_(amount);
                            slot.m_6654_();
                        }
                        carried.m_41774_(amount);
                    }
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            }
        }
    }

    /**
     * Moves the stack into the slots start (inclusive) to end (exclusive), first onto equal stacks
     * and then into empty slots, backwards when reverse; returns whether anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.isSameItemSameTags(target, stack)) {
                    int room = slot.getMaxStackSize(stack) - target.m_41613_();
                    if (room > 0) {
                        int amount = Math.min(room, stack.m_41613_());
                        target.m_41769_(amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        // This pass keeps filling empty slots until the stack is used up. The game fills only the
        // first empty slot it finds and then stops.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int amount = Math.min(slot.getMaxStackSize(stack), stack.m_41613_());
                slot.m_5852_(stack.m_255036_(amount));
                stack.m_41774_(amount);
                moved = true;
            }
        }
        return moved;
    }

    /** A container of the menu changed: the changes go out to the client. */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /**
     * Sends the slots that changed to the client's copy. Client and server share one process and
     * the same slots here, so there is nothing to send.
     */
    public void m_38946_() {
    }

    /** Sends every slot to the client's copy; as {@link #m_38946_}, nothing to send here. */
    public void m_150429_() {
    }

    /** Comparator output of a block entity's container: 0 when empty, 1 to 15 by how full it is. */
    public static int m_38918_(BlockEntity blockEntity) {
        if (!(blockEntity instanceof Container container) || container.m_6643_() == 0) {
            return 0;
        }
        float fill = 0;
        boolean any = false;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                fill += (float) stack.m_41613_() / Math.min(container.m_6893_(), stack.m_41741_());
                any = true;
            }
        }
        fill /= container.m_6643_();
        return Math.min(15, (int) Math.floor(fill * 14.0F) + (any ? 1 : 0));
    }
}
