// Stand-in for the host's net.minecraft.world.item.crafting.RecipeManager: only what the mods call.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The loaded recipes. The stand-in game loads no data packs, so it holds what is added. */
public class RecipeManager {

    private final List<Recipe<?>> recipes = new ArrayList<>();

    /**
     * Keeps duplicates and keys nothing by id, whereas the game's RecipeManager has no add and
     * keys recipes by id.
     */
    public void add(Recipe<?> recipe) {
        recipes.add(recipe);
    }

    /** Every recipe. */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableList(recipes);
    }
}
