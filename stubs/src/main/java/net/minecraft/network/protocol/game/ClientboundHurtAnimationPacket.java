// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket: only what the mods call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

/** Plays the hurt animation of an entity. */
public class ClientboundHurtAnimationPacket implements Packet<ClientGamePacketListener> {
    /**
     * Minecraft's packet keeps only the entity id and hurt direction.
     */
    private final LivingEntity entity;

    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
