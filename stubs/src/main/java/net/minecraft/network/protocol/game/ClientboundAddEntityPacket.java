// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundAddEntityPacket: only what the mods call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells the client an entity appeared. */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /**
     * Minecraft's packet keeps the entity's id, type and position, not the entity.
     */
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
