// Stand-in for the host's net.minecraft.client.renderer.texture.DynamicTexture: only what the mods call.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture whose pixels live in a NativeImage that the code edits and then uploads. */
public class DynamicTexture extends AbstractTexture {

    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117985_();
    }

    /** Sends the pixels to the graphics card; the stand-in has none, so the pixels stay where they are. */
    public void m_117985_() {
    }

    /** The pixels, or null once closed. */
    public NativeImage m_117991_() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
