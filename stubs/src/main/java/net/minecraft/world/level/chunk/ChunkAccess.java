// Stand-in for the host's net.minecraft.world.level.chunk.ChunkAccess: only what the mods call.
package net.minecraft.world.level.chunk;

public class ChunkAccess {
}
