// Stand-in for the host's net.minecraft.world.entity.monster.AbstractSkeleton: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Base of the skeleton kinds. */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    /** The attribute set shared by the skeleton kinds. */
    public static AttributeSupplier.Builder m_32166_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    /** Whether the sun burns this skeleton now. */
    protected boolean m_21527_() {
        return isInDaylight();
    }

    @Override
    public void m_8107_() {
        // Burns in daylight even with a helmet on, whereas in Minecraft a worn helmet takes damage
        // instead and stops the burning.
        if (m_6084_() && m_21527_()) {
            m_20254_(8);
        }
        super.m_8107_();
    }
}
