// Stand-in for the host's net.minecraft.core.QuartPos: only what the mods call.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    /** The first block coordinate of a biome cell (cells are 4 blocks wide). */
    public static int m_175402_(int quart) {
        return quart << 2;
    }
}
