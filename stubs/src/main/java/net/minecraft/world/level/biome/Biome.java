// Stand-in for the host's net.minecraft.world.level.biome.Biome: only what the mods call.
package net.minecraft.world.level.biome;

public class Biome {
}
