// Stand-in for the host's net.minecraft.core.particles.SimpleParticleType: only what the mods call.
package net.minecraft.core.particles;

/** A particle type that needs no options: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {

    public SimpleParticleType(String id) {
        super(id);
    }

    @Override
    public ParticleType<?> getType() {
        return this;
    }
}
