// Stand-in for the host's net.minecraft.client.color.block.BlockColors: the tint of block faces.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    // The tint of a face with a tint index; -1 (white, no tint) since the stand-in registers no colour providers.
    public int m_92577_(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
