// Stand-in for the host's net.minecraft.world.entity.monster.Husk: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) {
        super(type, level);
    }

    /** Husks do not burn in sunlight. */
    @Override
    protected boolean m_5884_() {
        return false;
    }
}
