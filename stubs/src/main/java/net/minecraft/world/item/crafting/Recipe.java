// Stand-in for the host's net.minecraft.world.item.crafting.Recipe: only what the mods call.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A recipe: its ingredients and what one craft makes. */
public interface Recipe<C extends Container> {

    /** What one craft makes. */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** The ingredient slots, empty ones included. */
    List<Ingredient> m_7527_();

    /** Whether this is a special recipe that the recipe book does not list. */
    default boolean m_5598_() {
        return false;
    }
}
