// Stand-in for the host's net.minecraft.world.level.ChunkPos: only what the mods call.
package net.minecraft.world.level;

public class ChunkPos {
}
