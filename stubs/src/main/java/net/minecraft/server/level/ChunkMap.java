// Stand-in for the host's net.minecraft.server.level.ChunkMap: only what the mods call.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Resending biomes does nothing here; the game sends them to watching players.
 */
public class ChunkMap {
    /** Clients read the server's chunks directly, so there is nothing to resend. */
    public void m_274524_(List<ChunkAccess> chunks) {
    }
}
