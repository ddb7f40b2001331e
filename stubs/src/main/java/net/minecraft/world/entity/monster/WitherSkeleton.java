// Stand-in for the host's net.minecraft.world.entity.monster.WitherSkeleton: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherSkeleton extends AbstractSkeleton {
    public WitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) {
        super(type, level);
    }

    /** Wither skeletons do not burn in sunlight. */
    @Override
    protected boolean m_21527_() {
        return false;
    }
}
