// Stand-in for the host's net.minecraft.world.level.levelgen.Heightmap: only what the mods call.
package net.minecraft.world.level.levelgen;

public class Heightmap {
}
