// Stand-in for the host's net.minecraft.world.item.enchantment.Enchantment: only what the mods call.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An enchantment: its top level and the items it fits. */
public class Enchantment {

    private final int maxLevel;
    private final Predicate<Item> fits;
    /** Id of the game's own enchantments (set by Enchantments). */
    String vanillaId;

    /**
     * Built from a top level and an item test, where the game's Enchantment takes a rarity, a
     * category and equipment slots.
     */
    public Enchantment(int maxLevel, Predicate<Item> fits) {
        this.maxLevel = maxLevel;
        this.fits = fits;
    }

    /** Highest level. */
    public int m_6586_() {
        return maxLevel;
    }

    /** Whether the enchantment fits the stack's item. */
    public boolean m_6081_(ItemStack stack) {
        return !stack.m_41619_() && fits.test(stack.m_41720_());
    }

    /** Whether this enchantment may sit beside the other on one item. */
    public boolean m_44695_(Enchantment other) {
        return this != other;
    }

    /** Translation key, "enchantment.namespace.path". */
    public String m_44704_() {
        return "enchantment." + toString().replace(':', '.');
    }

    /** The name with its level, e.g. "Unbreaking III" (no numeral for a one-level enchantment). */
    public Component m_44700_(int level) {
        // No colour is set here; the game's name is grey, or red for a curse.
        MutableComponent name = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    /** Registry id, e.g. "minecraft:unbreaking". */
    @Override
    public String toString() {
        if (vanillaId != null) {
            return vanillaId;
        }
        ResourceLocation key = BuiltInRegistries.f_256876_.m_7981_(this);
        return key == null ? "unregistered_enchantment" : key.toString();
    }
}
