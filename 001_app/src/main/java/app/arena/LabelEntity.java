/*
 * An entity that holds a text label and a scale as two synched data entries. They get empty and
 * zero defaults in m_8097_ and are written together by setLabelAndScale. Its CompoundTag methods
 * leave the tag untouched, and m_5654_ builds its spawn packet as a ClientboundAddEntityPacket.
 */
package app.arena;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class LabelEntity
extends Entity {
    /**
     * Both accessors are static keys shared by every LabelEntity; the getters and setLabelAndScale
     * read and write the entity's data only through them.
     */
    private static final EntityDataAccessor<String> labelData = SynchedEntityData.m_135353_(LabelEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> scaleData = SynchedEntityData.m_135353_(LabelEntity.class, EntityDataSerializers.f_135029_);

    public LabelEntity(EntityType<? extends LabelEntity> entityType, Level world) {
        super(entityType, world);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public String getLabel() {
        return this.f_19804_.m_135370_(labelData);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(scaleData);
    }

    /**
     * Sets both entries in one call, so a caller cannot change the label without also choosing a
     * scale.
     */
    public void setLabelAndScale(String label, float scale) {
        this.f_19804_.m_135381_(labelData, label);
        this.f_19804_.m_135381_(scaleData, Float.valueOf(scale));
    }

    protected void m_8097_() {
        // Until setLabelAndScale runs, getLabel returns the empty string and getScale returns 0.
        this.f_19804_.m_135372_(labelData, "");
        this.f_19804_.m_135372_(scaleData, Float.valueOf(0.0f));
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // The cast to raw Packet lets the add-entity packet be returned as
        // Packet<ClientGamePacketListener>.
        return (Packet)new ClientboundAddEntityPacket(this);
    }
}
