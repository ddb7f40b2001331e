// Stand-in for the host's net.minecraft.world.item.context.BlockPlaceContext: only what the mods call.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Where and by whom a block is being placed. */
public class BlockPlaceContext {

    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction horizontalDirection;

    /**
     * A standalone class in this stub, while the game's BlockPlaceContext extends UseOnContext and
     * is built from a hit result.
     */
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos,
            Direction horizontalDirection) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pos = pos;
        this.horizontalDirection = horizontalDirection;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    /** The horizontal direction the placer faces. */
    public Direction m_8125_() {
        // Returns the direction passed to the constructor; the game's context takes it from the
        // player's facing, or north when there is no player.
        return horizontalDirection;
    }
}
