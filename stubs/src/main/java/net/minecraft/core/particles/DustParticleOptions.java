// Stand-in for the host's net.minecraft.core.particles.DustParticleOptions: only what the mods call.
package net.minecraft.core.particles;

import java.util.Locale;

import org.joml.Vector3f;

/** A coloured dust particle: red, green and blue from 0 to 1, and a size. */
public class DustParticleOptions implements ParticleOptions {

    public static final ParticleType<DustParticleOptions> TYPE = new ParticleType<>("minecraft:dust");

    private final Vector3f color;
    private final float scale;

    /**
     * The scale is kept as given in this stub, while the game clamps it to between 0.01 and 4.
     */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = scale;
    }

    public Vector3f getColor() {
        return new Vector3f(color);
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<?> getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", TYPE, color.x, color.y, color.z, scale);
    }
}
