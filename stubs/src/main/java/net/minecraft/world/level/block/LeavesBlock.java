// Stand-in for the host's net.minecraft.world.level.block.LeavesBlock: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Leaves; persistent ones (placed by hand) never decay. The stand-in does not decay any. */
public class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = BooleanProperty.create("persistent");

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54419_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The game also has distance (1 to 7) and waterlogged; only persistent here.
        builder.m_61104_(f_54419_);
    }
}
