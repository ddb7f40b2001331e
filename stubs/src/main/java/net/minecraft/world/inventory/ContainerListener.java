// Stand-in for the host's net.minecraft.world.inventory.ContainerListener: only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Told when a slot of a menu changes (the stand-in's way to mirror a server menu to its client copy). */
@FunctionalInterface
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);
}
