// Stand-in for the host's net.minecraft.world.inventory.InventoryMenu: only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The menu every player always has: craft result (0), 2x2 crafting grid (1-4), armor (5-8, when the
 * inventory has armor slots), main inventory (9-35), hotbar (36-44), offhand (45).
 */
public class InventoryMenu extends AbstractContainerMenu {

    /**
     * Closing the menu leaves items in this grid here. The game hands the grid's items back to the
     * player.
     */
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        Container inv = inventory;
        m_38897_(new Slot(resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        boolean hasArmor = inv.m_6643_() >= 41;
        if (hasArmor) {
            for (int i = 0; i < 4; i++) {
                // These armour slots take any item here. The game's take only a matching armour
                // piece, one per slot.
                m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
        if (hasArmor) {
            m_38897_(new Slot(inv, 40, 77, 62));
        }
    }

    /** The 2x2 crafting grid. */
    public Container m_39730_() {
        return craftSlots;
    }

    /** The crafting grid changed: the stand-in knows no recipes, so the result slot empties. */
    @Override
    public void m_6199_(Container container) {
        resultSlots.m_6836_(0, ItemStack.f_41583_);
        super.m_6199_(container);
    }

    public Player getOwner() {
        return owner;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click moves nothing here, unlike the game's.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
