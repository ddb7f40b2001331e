// Stand-in for the host's net.minecraft.client.renderer.texture.OverlayTexture: only what the mods call.
package net.minecraft.client.renderer.texture;

/** The hurt/white overlay; coordinates are packed as u in the low 16 bits and v in the high ones. */
public class OverlayTexture {

    /** No overlay: u 0, v 10. */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
