// Stand-in for the host's net.minecraft.world.entity.projectile.Projectile: only what the mods call.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Something thrown or shot: it has an owner, flies along its motion each tick and, unless it has no
 * physics, stops at the first block or entity on its way and reacts to the hit.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** Who shot or threw it, or null. */
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() != null) {
            cachedOwner = m_9236_().findByUuid(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** Aims along (x, y, z) at the given speed, spread by inaccuracy, and turns to face that way. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        if (inaccuracy != 0.0F) {
            double spread = 0.0075 * inaccuracy;
            // The spread is uniform within ±0.0075×inaccuracy on each axis here. The game's spread
            // is weighted toward the centre.
            dir = dir.m_82520_((random.m_188500_() - 0.5) * 2.0 * spread, (random.m_188500_() - 0.5) * 2.0 * spread,
                    (random.m_188500_() - 0.5) * 2.0 * spread);
        }
        Vec3 motion = dir.m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.hypot(motion.f_82479_, motion.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** Reacts to a hit; the default does nothing. */
    protected void m_6532_(HitResult result) {
    }

    /** Whether the projectile can hit this entity on its way. */
    protected boolean canHitEntity(Entity entity) {
        if (entity.m_5833_() || !entity.m_6084_() || !entity.m_6087_()) {
            return false;
        }
        // The owner can never be hit here. The game lets a projectile hit its owner once it has
        // left the owner's box.
        return entity != m_19749_();
    }

    /** The downward pull per tick. */
    protected float getGravity() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        if (!f_19794_ && !m_9236_().f_46443_) {
            HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.m_6662_() != HitResult.Type.MISS) {
                to = hit.m_82450_();
            }
            EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                    m_20191_().m_82369_(motion).m_82400_(1.0), this::canHitEntity);
            if (entityHit != null) {
                hit = entityHit;
            }
            if (hit.m_6662_() != HitResult.Type.MISS) {
                m_6532_(hit);
                if (m_213877_()) {
                    return;
                }
            }
        }
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        // Drag stays 0.99 even in water here. The game slows projectiles harder in water, for
        // example 0.8 per tick for thrown ones.
        Vec3 next = m_20184_().m_82490_(0.99);
        if (!m_20068_()) {
            next = next.m_82520_(0.0, -getGravity(), 0.0);
        }
        m_20256_(next);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
