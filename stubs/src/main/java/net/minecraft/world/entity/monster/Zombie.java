// Stand-in for the host's net.minecraft.world.entity.monster.Zombie: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** The attribute set of the zombie kinds. */
    public static AttributeSupplier.Builder m_34328_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 2.0);
    }

    public void m_6863_(boolean baby) {
        this.baby = baby;
    }

    /** Whether this zombie kind catches fire in sunlight. */
    protected boolean m_5884_() {
        return true;
    }

    @Override
    public void m_8107_() {
        // A helmet does not stop the burning here, as it does in Minecraft.
        if (m_6084_() && m_5884_() && isInDaylight()) {
            m_20254_(8);
        }
        super.m_8107_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft's zombie also saves door breaking and drowned conversion state here.
        tag.m_128379_("IsBaby", baby);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        baby = tag.m_128471_("IsBaby");
    }
}
