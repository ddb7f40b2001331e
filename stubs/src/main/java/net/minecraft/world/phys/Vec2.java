// Stand-in for the host's net.minecraft.world.phys.Vec2: only what the mods call.
package net.minecraft.world.phys;

/** Two floats: used for a rotation (pitch, yaw). */
public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
