// Stand-in for the host's net.minecraft.world.item.BucketItem: only what the player's use needs.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;

/** A bucket: the empty one takes up water or lava where it is used, a full one pours its fluid there. */
public class BucketItem extends Item {
    /** The fluid block it holds; air for the empty bucket. */
    private final Block content;

    public BucketItem(Block content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** Used in the air: on the block the player looks at. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        return new InteractionResultHolder<>(use(player, usedHand, player.pick()), player.m_21120_(usedHand));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return use(context.getPlayer(), context.getHand(), context.getHitResult());
    }

    /** The bucket used on the target: FillBucketEvent (cancelable), then it fills or pours; the hand gets the result. */
    private InteractionResult use(Player player, InteractionHand hand, HitResult target) {
        Level level = player.m_9236_();
        ItemStack stack = player.m_21120_(hand);
        // A cancel fails the use; an ALLOW result carrying a filled bucket is not honoured here,
        // unlike Forge's hook, which hands that bucket to the player.
        if (MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, stack, level, target))) return InteractionResult.FAIL;
        if (!(target instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.m_82425_();
        BlockState there = level.m_8055_(pos);
        ItemStack result;
        if (content == Blocks.f_50016_) {
            // Any water or lava block fills the bucket here, whether flowing or not; the game's
            // bucket fills only from a source block.
            String filled = there.m_60713_(Blocks.f_49990_) ? "water_bucket" : there.m_60713_(Blocks.f_49991_) ? "lava_bucket" : null;
            if (filled == null) return InteractionResult.PASS;
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
            result = new ItemStack(Items.byId(filled));
        } else {
            BlockPos at = there.m_60734_().canBeReplaced() ? pos : pos.m_121945_(hit.m_82434_());
            if (!level.m_8055_(at).m_60734_().canBeReplaced()) return InteractionResult.FAIL;
            level.m_7731_(at, content.m_49966_(), 11);
            result = new ItemStack(Items.byId("bucket"));
        }
        player.setItemInHand(hand, exchange(stack, player, result));
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** One of the stack turns into the result: the rest stays in hand, the result goes to the inventory. */
    private static ItemStack exchange(ItemStack stack, Player player, ItemStack result) {
        if (player.m_7500_()) {
            // Creative keeps the stack and gets the result once.
            if (player.m_150109_().m_18947_(result.m_41720_()) == 0) player.m_150109_().m_36054_(result);
            return stack;
        }
        stack.m_41774_(1);
        if (stack.m_41619_()) return result;
        if (!player.m_150109_().m_36054_(result)) player.m_36176_(result, false);
        return stack;
    }
}
