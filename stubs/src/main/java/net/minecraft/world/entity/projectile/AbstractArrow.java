// Stand-in for the host's net.minecraft.world.entity.projectile.AbstractArrow: only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow: it hurts the first thing it flies into and sticks in the first block. */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    /** Whether a player may pick the arrow up once it lies still. */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback;
    private boolean critArrow;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6027_(x, y, z);
    }

    /** The arrow passes through blocks and entities without hitting them. */
    public void m_36790_(boolean noPhysics) {
        f_19794_ = noPhysics;
    }

    /** A critical arrow (a full draw): it leaves a trail and hits harder. */
    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    /** Extra knockback of a hit. */
    public void m_36781_(int knockback) {
        this.knockback = knockback;
    }

    @Override
    protected float getGravity() {
        return 0.05F;
    }

    @Override
    public void m_8119_() {
        // Lying in a block, the arrow only runs baseTick here and never despawns. The game removes
        // a grounded arrow after 1200 ticks.
        if (inGround && !f_19794_) {
            baseTick();
            return;
        }
        super.m_8119_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            Entity target = entityHit.m_82443_();
            double speed = m_20184_().m_82553_();
            // A critical arrow always adds exactly 1 damage here. The game adds a random bonus
            // instead.
            float damage = (float) Math.ceil(Math.max(0.0, speed * baseDamage)) + (critArrow ? 1.0F : 0.0F);
            Entity owner = m_19749_();
            if (target.m_6469_(m_269291_().m_269264_(), damage) && knockback > 0) {
                Vec3 push = m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(knockback * 0.6);
                target.m_5997_(push.f_82479_, 0.1, push.f_82481_);
            }
            // The arrow is removed even when the target took no damage. In that case the game's
            // arrow bounces back instead.
            if (owner == null || owner != target) {
                m_146870_();
            }
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 at = result.m_82450_();
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            m_20256_(Vec3.f_82478_);
            inGround = true;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("crit", critArrow);
        tag.m_128379_("inGround", inGround);
        tag.m_128347_("damage", baseDamage);
        tag.m_128405_("Knockback", knockback);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        critArrow = tag.m_128471_("crit");
        inGround = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        knockback = tag.m_128451_("Knockback");
        if (tag.m_128441_("pickup")) f_36705_ = Pickup.values()[Math.floorMod(tag.m_128445_("pickup"), 3)];
    }
}
