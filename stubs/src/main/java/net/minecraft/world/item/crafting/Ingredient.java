// Stand-in for the host's net.minecraft.world.item.crafting.Ingredient: only what the mods call.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
