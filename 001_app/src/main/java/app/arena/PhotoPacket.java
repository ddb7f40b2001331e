/*
 * Carries an entity id and its photo bytes between server and client.
 */
package app.arena;

import net.minecraft.network.FriendlyByteBuf;

/** Packet carrying an entity's photo bytes. */
public record PhotoPacket(int entityId, byte[] bytes) {
    public static void encode(PhotoPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.m_130087_(pkt.bytes);
    }

    public static PhotoPacket decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        // Reads the fields in the order encode writes them, passing 24576, the per-photo size cap,
        // as the byte limit.
        return new PhotoPacket(id, buf.m_130101_(24576));
    }
}
