// Stand-in for the host's net.minecraft.world.inventory.AbstractContainerMenu: only what the mods call.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
