package oneblock;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Foto de un jugador para pintarla en la entidad {@code entityId}.
 */
public record PhotoPacket(int entityId, byte[] photoBytes) {

    /**
     * Tamaño máximo de la foto al leer el paquete.
     */
    private static final int MAX_FOTO_BYTES = 24 * 1024;

    public static void write(PhotoPacket msg, FriendlyByteBuf buf) {
        // write and read must keep the same field order.
        buf.m_130130_(msg.entityId);
        buf.m_130087_(msg.photoBytes);
    }

    public static PhotoPacket read(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        // Reading rejects arrays longer than MAX_FOTO_BYTES. write applies no limit.
        byte[] bytes = buf.m_130101_(MAX_FOTO_BYTES);
        return new PhotoPacket(entityId, bytes);
    }
}
