// Stand-in for the host's net.minecraft.world.level.chunk.ChunkSource: only what the mods call.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Gives a level's chunks; every chunk of the stand-in's levels is there. */
public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public boolean m_5563_(int chunkX, int chunkZ) {
        return level.m_6325_(chunkX, chunkZ) != null;
    }
}
