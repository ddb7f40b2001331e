// Stand-in for the host's net.minecraft.core.particles.ParticleType: only what the mods call.
package net.minecraft.core.particles;

/** A kind of particle, known by its id; T is the options it is spawned with. */
public class ParticleType<T extends ParticleOptions> {

    private final String id;

    public ParticleType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
