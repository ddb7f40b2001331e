/*
 * Defines a chest-like block whose state carries only a horizontal facing and whose block entity
 * is a BigChestBlockEntity. The block supplies that facing's default, placement, rotation and
 * mirroring, and a fixed shape. Use on the server passes the block entity to Forge's NetworkHooks
 * to open its menu. When the block is replaced by another block, the entity's contents are
 * scattered before the superclass removes the entity.
 */
package oneblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * A horizontally facing chest block with a 14x14x14 px shape. Using it opens its block entity's
 * menu, breaking it drops the contents, and comparators read its fill level.
 */
public final class OneBlockChest extends BaseEntityBlock {

    /**
     * Reuses the vanilla horizontal facing property, so the rotation and mirroring below work on
     * the same four values as other facing blocks.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Pixel bounds 1 to 15 on x and z and 0 to 14 on y: one pixel inset on each side and two
     * pixels short of full height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);

    OneBlockChest(BlockBehaviour.Properties properties) {
        super(properties);
        // Every freshly created state faces north until placement replaces the facing.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING});
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The facing is derived from the placement context's horizontal direction rather than
        // being fixed.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @SuppressWarnings("deprecation")
    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation that the mirror yields for the current facing, so
        // it reuses the rotation logic above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BigChestBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult result) {
        // The menu opens only on the server, and only when the block entity at pos really is a
        // BigChestBlockEntity; otherwise nothing happens.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof BigChestBlockEntity chest) {
            NetworkHooks.openScreen(serverPlayer, chest, pos);
            level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.6f, 0.9f);
        }
        // The returned result depends only on the side, not on whether a menu was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A state change within this same block, such as a new facing, skips the whole removal
        // path, so the contents stay put.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof BigChestBlockEntity chest) {
                // Contents must be dropped here, before super removes the block entity and its
                // inventory.
                Containers.m_19002_(level, pos, chest);
                // Neighbours are told of the change so that comparators reading this chest update.
                level.m_46717_(pos, this);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Comparator strength is computed from how full the block entity's container is.
        return AbstractContainerMenu.m_38918_(level.m_7702_(pos));
    }
}
