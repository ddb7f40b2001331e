// Stand-in for the host's net.minecraft.core.particles.ParticleTypes: only what the mods call.
package net.minecraft.core.particles;

public class ParticleTypes {
}
