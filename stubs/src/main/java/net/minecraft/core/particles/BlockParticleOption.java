// Stand-in for the host's net.minecraft.core.particles.BlockParticleOption: only what the mods call.
package net.minecraft.core.particles;

public class BlockParticleOption {
}
