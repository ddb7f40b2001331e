// Stand-in for the host's net.minecraft.world.level.block.PointedDripstoneBlock: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A dripstone spike: which way its point faces and which piece of the column it is. */
public class PointedDripstoneBlock extends FallingBlock {
    public static final DirectionProperty f_154009_ = DirectionProperty.create("vertical_direction", Direction.UP,
            Direction.DOWN);
    public static final EnumProperty<DripstoneThickness> f_154010_ = EnumProperty.create("thickness",
            DripstoneThickness.class);

    public PointedDripstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The game's block also has waterlogged and extends Block as a Fallable, not FallingBlock.
        builder.m_61104_(f_154009_, f_154010_);
    }
}
