// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeDeformation: only what the mods call.
package net.minecraft.client.model.geom.builders;

/** How far a cube grows past its size on each axis, in pixels. */
public class CubeDeformation {

    static final CubeDeformation NONE = new CubeDeformation(0.0F);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
