// Stand-in for the host's net.minecraft.world.item.enchantment.Enchantments: only what the mods call.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;

/**
 * The game's own enchantments that the mods name. Unbreaking III makes gear unbreakable in the
 * arena; the skeleton's bow gets the knockback one; the lightning sword gets channeling.
 */
public final class Enchantments {

    private static final Map<String, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment f_44986_ = register("unbreaking", new Enchantment(3, item -> item.getMaxDamage(null) > 0));
    public static final Enchantment f_44989_ = register("punch", new Enchantment(2, item -> item == Items.f_42411_));
    /**
     * Fits swords here; the game's channeling fits tridents.
     */
    public static final Enchantment f_44958_ = register("channeling", new Enchantment(1, item -> item instanceof SwordItem));

    static {
        bootstrap();
    }

    private Enchantments() {
    }

    /**
     * Only records the id here; the game's register puts each entry straight into the enchantment
     * registry, with no later bootstrap.
     */
    private static Enchantment register(String path, Enchantment enchantment) {
        enchantment.vanillaId = "minecraft:" + path;
        BY_ID.put(enchantment.vanillaId, enchantment);
        return enchantment;
    }

    /** The enchantment with this id ("minecraft:unbreaking" or "unbreaking"), or null. */
    public static Enchantment byId(String id) {
        return BY_ID.get(id.indexOf(':') < 0 ? "minecraft:" + id : id);
    }

    /** Every enchantment above by id, for the enchantment registry. */
    public static Map<String, Enchantment> all() {
        return Collections.unmodifiableMap(BY_ID);
    }

    /** Puts every entry above into Forge's registry, so lookups by id find them; runs once. */
    public static synchronized void bootstrap() {
        for (var e : BY_ID.entrySet()) {
            ResourceLocation id = new ResourceLocation(e.getKey());
            if (!ForgeRegistries.ENCHANTMENTS.containsKey(id)) {
                ForgeRegistries.ENCHANTMENTS.register(id, e.getValue());
            }
        }
    }
}
