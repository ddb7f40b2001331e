// Stand-in for the host's net.minecraft.world.level.dimension.LevelStem: only what the mods call.
package net.minecraft.world.level.dimension;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A dimension of a world: its type and its generator. */
public record LevelStem(Holder<DimensionType> f_63975_, ChunkGenerator generator) {
    public static final ResourceKey<LevelStem> OVERWORLD = key("overworld");
    public static final ResourceKey<LevelStem> f_63972_ = key("the_nether");
    public static final ResourceKey<LevelStem> f_63973_ = key("the_end");

    private static ResourceKey<LevelStem> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256862_, new ResourceLocation("minecraft", path));
    }
}
