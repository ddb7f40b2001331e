// Stand-in for the host's net.minecraft.world.item.crafting.Recipe: only what the mods call.
package net.minecraft.world.item.crafting;

public class Recipe {
}
