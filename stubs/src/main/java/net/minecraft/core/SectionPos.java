// Stand-in for the host's net.minecraft.core.SectionPos: only what the mods call.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** The chunk coordinate of a block coordinate. */
    public static int m_123171_(int block) {
        return block >> 4;
    }
}
