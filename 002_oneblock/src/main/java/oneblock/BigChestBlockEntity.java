/*
 * Block entity that stores its own fixed list of 108 item slots, each capped at 999 items. It
 * opens a BagMenu bound to this container. Slot reads and writes go straight to the list, and
 * saving and loading pass the list through ContainerHelper and the block's tag.
 */
package oneblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Contenedor del cofre grande. Guarda los items en un inventario ampliado propio
 * ({@link #SLOT_COUNT} huecos, pilas de hasta 999).
 */
public final class BigChestBlockEntity extends BaseContainerBlockEntity {

    /** Huecos del inventario ampliado. */
    public static final int SLOT_COUNT = 108;

    /**
     * Fixed-size list that starts filled with the empty stack. Loading replaces the whole list
     * instead of filling this one.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    public BigChestBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type comes from ChestRegistry's registered object.
        super((BlockEntityType<?>) ChestRegistry.CHEST_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_("block.panetonlive_oneblock.cofre_grande");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        // The menu gets this container, so every slot change in the menu lands in this list.
        return new BagMenu(id, inventory, this);
    }

    @Override
    public int m_6643_() { return SLOT_COUNT; }

    /**
     * Stack cap used by m_6836_ to trim incoming stacks.
     */
    public int m_6893_() { return 999; }

    public boolean m_7983_() {
        // Stops at the first non-empty stack, so the result is true only when all 108 slots are
        // empty.
        for (ItemStack stack : items) if (!stack.m_41619_()) return false;
        return true;
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public ItemStack m_7407_(int slot, int amount) {
        // Marks the block changed only when something was actually taken. Splitting an empty slot
        // returns the empty stack and leaves the dirty flag alone.
        ItemStack removed = ContainerHelper.m_18969_(items, slot, amount);
        if (!removed.m_41619_()) m_6596_();
        return removed;
    }

    public ItemStack m_8016_(int slot) {
        // Takes the whole stack out of the slot without marking the block changed.
        return ContainerHelper.m_18966_(items, slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place, so the slot holds the trimmed
        // object. For example, a 1500 stack becomes 999 and the other 501 are dropped.
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    public void m_6211_() {
        items.clear();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh empty list before reading means slots missing from the tag end up empty instead
        // of keeping the old contents.
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Items are written after the parent's data into the same tag.
        ContainerHelper.m_18973_(tag, items);
    }
}
