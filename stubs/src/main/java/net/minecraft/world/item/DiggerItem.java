// Stand-in for the host's net.minecraft.world.item.DiggerItem: a tool that digs (pickaxes, axes).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }

    /** A hit wears the tool by two points. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurt(2, attacker);
        return true;
    }

    /** Breaking a block that is not broken at once wears the tool by one point. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // The tool wears on either side here; the game's digger wears only on the server.
        if (state.m_60734_().destroyTime() != 0.0F) stack.hurt(1, miner);
        return true;
    }
}
