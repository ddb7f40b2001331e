// Stand-in for the host's net.minecraft.client.renderer.block.model.BakedQuad: only what the mods call.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

/** One face of a block model: its vertex data, tint index (-1 for none) and direction. */
public class BakedQuad {

    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
    }

    public int[] vertices() {
        return vertices;
    }

    /** True when the quad takes its colour from the block's tint. */
    public boolean m_111304_() {
        return tintIndex != -1;
    }

    public int m_111305_() {
        return tintIndex;
    }
}
