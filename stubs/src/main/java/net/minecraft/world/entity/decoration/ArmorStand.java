// Stand-in for the host's net.minecraft.world.entity.decoration.ArmorStand: only what the mods call.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    /** A marker stand has no size: it only carries a name or a tag at a point. */
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    private void setMarker(boolean marker) {
        this.marker = marker;
        if (marker) {
            setSize(0.0F, 0.0F);
        } else {
            setSize(m_6095_().getWidth(), m_6095_().getHeight());
        }
    }

    /**
     * Only Marker is written; Minecraft's stand also saves its items, pose and flags such as Small
     * and Invisible.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Marker", marker);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Marker")) {
            setMarker(tag.m_128471_("Marker"));
        }
    }
}
