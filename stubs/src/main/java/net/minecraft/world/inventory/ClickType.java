// Stand-in for the host's net.minecraft.world.inventory.ClickType: only what the mods call.
package net.minecraft.world.inventory;

public class ClickType {
}
