// Stand-in for the host's net.minecraft.world.level.biome.Biomes: only what the mods call.
package net.minecraft.world.level.biome;

public class Biomes {
}
