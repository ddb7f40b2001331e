// Stand-in for the host's net.minecraft.core.particles.BlockParticleOption: only what the mods call.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A particle showing a block's texture. */
public class BlockParticleOption implements ParticleOptions {

    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }

    public BlockState getState() {
        return state;
    }

    @Override
    public String toString() {
        return type + "[" + state + "]";
    }
}
