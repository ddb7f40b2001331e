// Stand-in for the host's net.minecraft.world.item.FlintAndSteelItem: only what the player's use needs.
package net.minecraft.world.item;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Used on a block, it sets fire on the air beside the face. Fire inside an upright obsidian frame lights a
 * nether portal instead: PortalSpawnEvent (cancelable: the fire stays and no portal forms).
 */
public class FlintAndSteelItem extends Item {
    /** The largest inside of a frame, 21 by 21. */
    private static final int MAX_INSIDE = 21 * 21;

    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().m_121945_(context.getClickedFace());
        // When the block beyond the clicked face is not air, the use fails here; the game's flint
        // and steel first lights an unlit campfire or candle it is used on.
        if (!level.m_8055_(pos).m_60795_()) return InteractionResult.FAIL;
        BlockState fire = Blocks.f_50083_.m_49966_();
        Set<BlockPos> inside = frameInside(level, pos);
        if (inside != null && !MinecraftForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, pos, fire))) {
            for (BlockPos at : inside) level.m_7731_(at, Blocks.f_50142_.m_49966_(), 18);
        } else {
            level.m_7731_(pos, fire, 11);
        }
        if (!context.getPlayer().m_7500_()) context.getItemInHand().hurt(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The air around pos that obsidian closes in, in an upright plane along x or along z; null if none does. */
    private static Set<BlockPos> frameInside(Level level, BlockPos pos) {
        // Any closed air region of up to 441 blocks counts here, whatever its shape; the game's
        // portal needs a rectangular inside of 2 to 21 wide by 3 to 21 high.
        for (Direction side : List.of(Direction.EAST, Direction.SOUTH)) {
            Set<BlockPos> inside = new HashSet<>();
            Deque<BlockPos> next = new ArrayDeque<>(List.of(pos));
            boolean closed = true;
            while (closed && !next.isEmpty()) {
                BlockPos at = next.pop();
                BlockState state = level.m_8055_(at);
                if (state.m_60713_(Blocks.f_50080_) || inside.contains(at)) continue;
                closed = state.m_60795_() && inside.size() < MAX_INSIDE;
                inside.add(at);
                for (Direction way : List.of(Direction.UP, Direction.DOWN, side, side.m_122424_())) next.add(at.m_121945_(way));
            }
            if (closed) return inside;
        }
        return null;
    }
}
