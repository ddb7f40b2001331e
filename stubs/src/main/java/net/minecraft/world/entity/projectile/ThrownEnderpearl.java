// Stand-in for the host's net.minecraft.world.entity.projectile.ThrownEnderpearl: only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A thrown ender pearl: where it lands, its thrower is teleported. */
public class ThrownEnderpearl extends Projectile {
    static final EntityType<ThrownEnderpearl> TYPE = EntityType.Builder
            .<ThrownEnderpearl>m_20704_(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("ender_pearl");

    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    /** A pearl thrown by owner, starting at its eyes. */
    public ThrownEnderpearl(Level level, LivingEntity owner) {
        this(TYPE, level);
        m_6027_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
        setOwner(owner);
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        Entity owner = m_19749_();
        if (owner instanceof LivingEntity && owner.m_6084_() && owner.m_9236_() == m_9236_()) {
            // The thrower takes no fall damage and no endermite can spawn here. The game hurts a
            // player thrower for 5 points on landing.
            owner.m_6021_(m_20185_(), m_20186_(), m_20189_());
            owner.m_183634_();
        }
        m_146870_();
    }
}
