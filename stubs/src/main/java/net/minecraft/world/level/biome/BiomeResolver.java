// Stand-in for the host's net.minecraft.world.level.biome.BiomeResolver: only what the mods call.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Gives the biome of a cell (quarter-block coordinates). */
@FunctionalInterface
public interface BiomeResolver {
    Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
