// Stand-in for the host's net.minecraft.world.item.enchantment.EnchantmentHelper: only what the mods call.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Reads and writes the enchantments a stack's tag holds under "Enchantments" ({id, lvl} entries). */
public final class EnchantmentHelper {

    private EnchantmentHelper() {
    }

    /** One tag entry. */
    public static CompoundTag entry(Enchantment enchantment, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.toString());
        entry.m_128405_("lvl", level);
        return entry;
    }

    /** The stack's enchantments with their levels, in tag order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        if (!stack.m_41782_()) {
            return result;
        }
        // Always the "Enchantments" list here; for an enchanted book the game reads
        // "StoredEnchantments" instead.
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = byId(entry.m_128461_("id"));
            if (enchantment != null) {
                // Levels are taken as stored; the game clamps them to 0..255, so a stored 300
                // reads as 255 there but 300 here.
                result.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return result;
    }

    /** Replaces the stack's enchantments with the map's (levels of 0 or less are left out). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            // The game's method keeps entries whose level is 0 or less; this one drops them.
            if (e.getKey() != null && e.getValue() > 0) {
                list.add(entry(e.getKey(), e.getValue()));
            }
        }
        if (list.isEmpty()) {
            if (stack.m_41782_()) {
                stack.m_41783_().m_128473_("Enchantments");
            }
        } else {
            stack.m_41784_().m_128365_("Enchantments", list);
        }
    }

    /** Level of the enchantment on the stack, 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return m_44831_(stack).getOrDefault(enchantment, 0);
    }

    private static Enchantment byId(String id) {
        Enchantment known = Enchantments.byId(id);
        if (known != null) {
            return known;
        }
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null ? null : BuiltInRegistries.f_256876_.m_7745_(key);
    }
}
