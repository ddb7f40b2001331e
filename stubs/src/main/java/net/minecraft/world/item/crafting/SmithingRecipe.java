// Stand-in for the host's net.minecraft.world.item.crafting.SmithingRecipe: only what the mods call.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** A recipe of the smithing table. */
public interface SmithingRecipe extends Recipe<Container> {
}
