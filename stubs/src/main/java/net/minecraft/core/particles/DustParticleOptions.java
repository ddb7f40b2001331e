// Stand-in for the host's net.minecraft.core.particles.DustParticleOptions: only what the mods call.
package net.minecraft.core.particles;

public class DustParticleOptions {
}
