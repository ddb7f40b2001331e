// Stand-in for the host's net.minecraft.core.particles.DustColorTransitionOptions: only what the mods call.
package net.minecraft.core.particles;

import java.util.Locale;

import org.joml.Vector3f;

/** A dust particle that fades from one colour to another. */
public class DustColorTransitionOptions implements ParticleOptions {

    public static final ParticleType<DustColorTransitionOptions> TYPE = new ParticleType<>("minecraft:dust_color_transition");

    private final Vector3f from;
    private final Vector3f to;
    private final float scale;

    public DustColorTransitionOptions(Vector3f from, Vector3f to, float scale) {
        // The scale is stored as given in this stub, while the game clamps it to between 0.01 and
        // 4.
        this.from = new Vector3f(from);
        this.to = new Vector3f(to);
        this.scale = scale;
    }

    @Override
    public ParticleType<?> getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f -> %.2f %.2f %.2f %.2f", TYPE,
                from.x, from.y, from.z, to.x, to.y, to.z, scale);
    }
}
