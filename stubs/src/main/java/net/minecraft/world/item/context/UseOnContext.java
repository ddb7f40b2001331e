// Stand-in for the host's net.minecraft.world.item.context.UseOnContext: a held item used on a block's face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    public Level getLevel() {
        return player.m_9236_();
    }

    public Player getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    /**
     * Reads the player's hand on every call, where the game's context keeps the stack it was built
     * with.
     */
    public ItemStack getItemInHand() {
        return player.m_21120_(hand);
    }

    public BlockHitResult getHitResult() {
        return hit;
    }

    public BlockPos getClickedPos() {
        return hit.m_82425_();
    }

    public Direction getClickedFace() {
        return hit.m_82434_();
    }
}
