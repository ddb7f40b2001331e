// Stand-in for the host's net.minecraft.world.entity.TamableAnimal: only what the mods call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An animal a player can tame; it remembers its owner. */
public abstract class TamableAnimal extends PathfinderMob {
    private UUID ownerId;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public UUID m_21805_() {
        return ownerId;
    }

    public void setOwnerUUID(UUID ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Writes only Owner; Minecraft's also writes Sitting, and on load it marks an animal with an
     * owner as tame.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Owner")) ownerId = tag.m_128342_("Owner");
    }
}
