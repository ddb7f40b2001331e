// Stand-in for the host's net.minecraft.world.item.crafting.Ingredient: only what the mods call.
package net.minecraft.world.item.crafting;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/** One recipe slot: any of its stacks fits. */
public final class Ingredient implements Predicate<ItemStack> {

    /** The empty slot. */
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] stacks;

    private Ingredient(ItemStack[] stacks) {
        this.stacks = stacks;
    }

    /** The stacks that fit. */
    public ItemStack[] m_43908_() {
        return stacks.clone();
    }

    /** Whether nothing fits (an empty slot). */
    public boolean m_43947_() {
        return stacks.length == 0;
    }

    @Override
    public boolean test(ItemStack stack) {
        // The empty ingredient refuses even an empty stack here, which the game's test accepts,
        // and a null stack is not refused up front.
        for (ItemStack s : stacks) {
            if (s.m_150930_(stack.m_41720_())) {
                return true;
            }
        }
        return false;
    }
}
