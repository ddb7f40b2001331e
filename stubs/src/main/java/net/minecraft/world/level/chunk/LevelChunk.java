// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunk: only what the mods call.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

/** A chunk of a running level. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos, Holder<Biome> defaultBiome) {
        super(pos, defaultBiome);
    }
}
