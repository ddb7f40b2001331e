// Stand-in for the host's net.minecraft.client.renderer.texture.AbstractTexture: only what the mods call.
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

/** A texture with an id, as the graphics card would hand out; the stand-in numbers them itself. */
public abstract class AbstractTexture implements AutoCloseable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = -1;
    private boolean blur;
    private boolean mipmap;

    /** The texture's id, given on first use. */
    public int m_117963_() {
        if (id == -1) {
            id = NEXT_ID.getAndIncrement();
        }
        return id;
    }

    /** Sets the blur and mipmap filters. */
    public void m_117960_(boolean blur, boolean mipmap) {
        // Only stores the flags; the game's texture also binds itself and sets the GL filters.
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /** Frees the id. */
    protected void releaseId() {
        id = -1;
    }

    @Override
    public void close() {
        releaseId();
    }
}
