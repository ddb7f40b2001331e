// Stand-in for the host's net.minecraft.world.entity.monster.piglin.AbstractPiglin: only what the mods call.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Base of the piglin kinds. */
public abstract class AbstractPiglin extends Monster {
    private boolean immuneToZombification;

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    /** Whether this piglin stays a piglin outside the nether. */
    public void m_34670_(boolean immune) {
        immuneToZombification = immune;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft also saves TimeInOverworld here; this stub has no such timer.
        if (immuneToZombification) {
            tag.m_128379_("IsImmuneToZombification", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        immuneToZombification = tag.m_128471_("IsImmuneToZombification");
    }
}
