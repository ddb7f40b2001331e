// Stand-in for the host's net.minecraft.server.level.ServerChunkCache: only what the mods call.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    public final ChunkMap f_8325_ = new ChunkMap();
    /**
     * A default instance here; the game derives it from the level's generator settings and seed.
     */
    private final RandomState randomState = new RandomState();
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    public RandomState m_214994_() {
        return randomState;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }
}
