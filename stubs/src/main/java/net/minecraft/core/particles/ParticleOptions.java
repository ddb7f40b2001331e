// Stand-in for the host's net.minecraft.core.particles.ParticleOptions: only what the mods call.
package net.minecraft.core.particles;

/** What a particle is spawned with: its type and any settings; toString describes it in one word. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
