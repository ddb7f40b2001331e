// Stand-in for the host's net.minecraft.world.entity.monster.Creeper: only what the mods call.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only powered is saved, whereas Minecraft's creeper also saves its fuse, explosion radius
        // and ignited state.
        super.m_7380_(tag);
        if (powered) {
            tag.m_128379_("powered", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        powered = tag.m_128471_("powered");
    }
}
