// Stand-in for the host's net.minecraft.world.entity.ExperienceOrb: only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A ball of experience dropped in the world. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Value")) value = tag.m_128451_("Value");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Value", value);
    }
}
