/*
 * Defines an entity that carries one synced string, a texture path, and otherwise opts out of
 * saving. The value lives in the entity's synced data, registered in m_8097_ with
 * GolemTextures.DEFAULT_TEXTURE as its start value. getTexturePath therefore returns that default
 * until setTexturePath is called. The NBT read and write hooks are empty, so the path is not saved
 * with the entity.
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

public final class CameraAnchorEntity extends Entity {

    /**
     * The accessor is defined against this class, so its data slot belongs to CameraAnchorEntity.
     */
    private static final EntityDataAccessor<String> TEXTURE_PATH =
        SynchedEntityData.m_135353_(CameraAnchorEntity.class, EntityDataSerializers.f_135030_);

    public CameraAnchorEntity(final EntityType<? extends CameraAnchorEntity> type, final Level level) {
        super(type, level);
        // Both flags are set once here, for every instance.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public String getTexturePath() {
        return this.f_19804_.m_135370_(TEXTURE_PATH);
    }

    public void setTexturePath(final String texturePath) {
        this.f_19804_.m_135381_(TEXTURE_PATH, texturePath);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(TEXTURE_PATH, GolemTextures.DEFAULT_TEXTURE);
    }

    @Override
    protected void m_7378_(final CompoundTag tag) {
    }

    @Override
    protected void m_7380_(final CompoundTag tag) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * The spawn packet is built from this entity's current state.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
