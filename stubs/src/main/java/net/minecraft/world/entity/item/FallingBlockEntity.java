// Stand-in for the host's net.minecraft.world.entity.item.FallingBlockEntity: only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that falls: it leaves its place, drops straight down, hurts what it lands on when told to,
 * and becomes a block again where it lands when that spot is free.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    /** Whether the block may drop as an item when it cannot be placed (held and saved; the stand-in drops none). */
    public boolean f_31943_ = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Turns the block at pos into a falling block: the spot becomes air and the entity joins the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // Always air; Minecraft leaves the block's fluid behind, such as water for a waterlogged
        // block.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    /** Makes the block hurt what it lands on: damagePerBlock per block fallen, at most maxDamage. */
    public void m_149656_(float damagePerBlock, int maxDamage) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = damagePerBlock;
        this.fallDamageMax = maxDamage;
    }

    /** The block leaves nothing behind when it lands: neither a block nor an item. */
    public void m_272001_() {
        this.cancelDrop = true;
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        fall();
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_9236_().f_46443_) {
            return;
        }
        if (m_20096_()) {
            land();
        } else if (m_20186_() < m_9236_().m_141937_() - 64) {
            m_146870_();
        }
    }

    private void land() {
        m_146870_();
        if (cancelDrop) {
            return;
        }
        BlockPos pos = m_20183_();
        // Placed only into air; Minecraft also places into replaceable blocks such as grass when
        // the block can survive there.
        if (m_9236_().m_8055_(pos).m_60795_()) {
            m_9236_().m_7731_(pos, blockState, 3);
        }
    }

    /** Landing after a fall: with hurtEntities, whatever living thing it lands in is hurt. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        if (!hurtEntities) {
            return false;
        }
        int blocks = (int) Math.ceil(fallDistance - 1.0F);
        if (blocks <= 0) {
            return false;
        }
        float damage = Math.min((float) Math.floor(blocks * fallDamagePerDistance), fallDamageMax);
        // Hits every living entity in the box; Minecraft skips dead entities and creative or
        // spectator players.
        for (Entity hit : m_9236_().m_6249_(this, m_20191_(), e -> e instanceof LivingEntity)) {
            hit.m_6469_(m_269291_().m_269264_(), damage);
        }
        return false;
    }

    /**
     * BlockState is not saved, so a reloaded entity holds air and is removed on its next tick;
     * Minecraft saves the block state.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("DropItem", f_31943_);
        tag.m_128379_("CancelDrop", cancelDrop);
        tag.m_128379_("HurtEntities", hurtEntities);
        tag.m_128350_("FallHurtAmount", fallDamagePerDistance);
        tag.m_128405_("FallHurtMax", fallDamageMax);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("DropItem")) f_31943_ = tag.m_128471_("DropItem");
        cancelDrop = tag.m_128471_("CancelDrop");
        hurtEntities = tag.m_128471_("HurtEntities");
        if (tag.m_128441_("FallHurtAmount")) fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
        if (tag.m_128441_("FallHurtMax")) fallDamageMax = tag.m_128451_("FallHurtMax");
    }
}
