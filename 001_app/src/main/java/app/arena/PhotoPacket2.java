package app.arena;

import net.minecraft.network.FriendlyByteBuf;

/**
 * An entity id and the photo bytes for it, with its buffer codec (reads at most 24576 bytes).
 */
public record PhotoPacket2(int entityId, byte[] data) {

	public static void write(PhotoPacket2 packet, FriendlyByteBuf buf) {
		// The id goes first; read must take the fields in this same order.
		buf.m_130130_(packet.entityId);
		// No length bound here, so a photo longer than 24576 bytes cannot be read back.
		buf.m_130087_(packet.data);
	}

	public static PhotoPacket2 read(FriendlyByteBuf buf) {
		int entityId = buf.m_130242_();
		return new PhotoPacket2(entityId, buf.m_130101_(24576));
	}
}
