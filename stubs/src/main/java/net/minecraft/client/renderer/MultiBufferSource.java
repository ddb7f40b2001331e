// Stand-in for the host's net.minecraft.client.renderer.MultiBufferSource: only what the mods call.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Gives a vertex consumer for each render type. */
public interface MultiBufferSource {

    VertexConsumer m_6299_(RenderType type);

    /** Keeps one buffer per render type until its batch is ended. */
    class BufferSource implements MultiBufferSource {

        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Here each type keeps a buffer of its own; Minecraft shares one builder among types
            // without a fixed buffer and ends the previous batch when the type changes.
            return buffers.computeIfAbsent(type, t -> new BufferBuilder(256));
        }

        /** Ends the batch of one type: the stand-in has nothing to draw, so it drops the buffer. */
        public void m_109912_(RenderType type) {
            buffers.remove(type);
        }
    }
}
