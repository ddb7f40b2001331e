// Stand-in for the host's net.minecraft.world.item.BlockItem: only what the mods call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

/** An item that places its block. */
public class BlockItem extends Item {

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** A block item is named like its block. */
    @Override
    public String getDescriptionId() {
        return block.m_7705_();
    }

    /** Used on a block's face, it places its block there (or in the clicked block, when that can be replaced). */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockState clicked = context.getLevel().m_8055_(context.getClickedPos());
        BlockPos pos = clicked.m_60734_().canBeReplaced() ? context.getClickedPos()
                : context.getClickedPos().m_121945_(context.getClickedFace());
        return place(context.getPlayer(), context.getHand(), List.of(pos), clicked);
    }

    /**
     * One placement of the block at the positions, one item each (none in creative): the blocks are set, then
     * EntityPlaceEvent, or EntityMultiPlaceEvent for several; a cancel puts back what was there.
     */
    public InteractionResult place(Player player, InteractionHand hand, List<BlockPos> positions, BlockState against) {
        Level level = player.m_9236_();
        ItemStack stack = player.m_21120_(hand);
        List<BlockSnapshot> replaced = new ArrayList<>();
        BlockState placed = null;
        for (BlockPos pos : positions) {
            BlockState old = level.m_8055_(pos);
            if (!player.m_150110_().mayBuild || !player.m_7500_() && replaced.size() >= stack.m_41613_()
                    || !old.m_60734_().canBeReplaced() || !Level.isInBuildLimits(pos)) {
                continue;
            }
            // A null state from the block's placement is set here as it is; the game's BlockItem
            // fails the use instead.
            placed = block.m_5573_(new BlockPlaceContext(level, player, hand, stack, pos, Direction.fromYaw(player.m_146908_())));
            BlockEntity data = level.m_7702_(pos);
            replaced.add(new BlockSnapshot(level, pos, old, data == null ? null : data.m_187482_()));
            level.m_7731_(pos, placed, 11);
        }
        if (replaced.isEmpty()) return InteractionResult.FAIL;
        BlockEvent.EntityPlaceEvent event = replaced.size() == 1
                ? new BlockEvent.EntityPlaceEvent(replaced.get(0), placed, against, player)
                : new BlockEvent.EntityMultiPlaceEvent(replaced, placed, against, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            replaced.forEach(BlockSnapshot::restore);
            return InteractionResult.FAIL;
        }
        // The sound plays at full volume and pitch, for everyone; the game's BlockItem takes its
        // volume and pitch from the block's sound type and leaves the placing player out.
        level.m_5594_(null, replaced.get(0).getPos(), placed.m_60827_().placeSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
        if (!player.m_7500_()) stack.m_41774_(replaced.size());
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
