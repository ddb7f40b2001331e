// Stand-in for the host's net.minecraft.world.item.SwordItem: only what the mods call.
package net.minecraft.world.item;

public class SwordItem {
}
