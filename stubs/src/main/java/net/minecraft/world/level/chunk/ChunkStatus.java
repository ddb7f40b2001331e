// Stand-in for the host's net.minecraft.world.level.chunk.ChunkStatus: only what the mods call.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
}
