// Stand-in for the host's net.minecraft.world.item.ItemDisplayContext: only what the mods call.
package net.minecraft.world.item;

public class ItemDisplayContext {
}
