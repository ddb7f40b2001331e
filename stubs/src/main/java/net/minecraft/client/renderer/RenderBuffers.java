// Stand-in for the host's net.minecraft.client.renderer.RenderBuffers: only what the mods call.
package net.minecraft.client.renderer;

/** The client's shared buffers. */
public class RenderBuffers {

    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
