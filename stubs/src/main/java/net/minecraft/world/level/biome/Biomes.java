// Stand-in for the host's net.minecraft.world.level.biome.Biomes: only what the mods call.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    /** Every biome the stand-in knows, in the order they are registered. */
    public static final List<ResourceKey<Biome>> ALL = new ArrayList<>();

    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48209_ = key("nether_wastes");
    public static final ResourceKey<Biome> f_48210_ = key("the_end");

    static {
        // Named only by id, in the oneblock phases (fases.json).
        key("dripstone_caves");
    }

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", path));
        ALL.add(key);
        return key;
    }
}
