// Stand-in for the host's com.mojang.blaze3d.vertex.BufferBuilder: only what the mods call.
package com.mojang.blaze3d.vertex;

/** Collects the vertices of one batch; the stand-in draws nothing, so it keeps none. */
public class BufferBuilder implements VertexConsumer {

    /**
     * The capacity is ignored here.
     */
    public BufferBuilder(int capacity) {
    }
}
