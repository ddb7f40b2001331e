// Stand-in for the host's net.minecraft.world.level.chunk.ChunkGenerator: only what the mods call.
package net.minecraft.world.level.chunk;

/** Makes a dimension's terrain; the stand-in's levels start empty, so it generates nothing. */
public class ChunkGenerator {
}
