/*
 * Registers a network channel named modId plus ":fotos" that carries PhotoPacket2 messages from
 * server to client, and sends them either to one player or to every player tracking an entity.
 * init must run before any send, because until then channel is null and both senders silently do
 * nothing. Client and server accept each other only when their protocol string equals
 * PROTOCOL_VERSION exactly. Received packets are handled on the client main thread and handed to
 * EntityPhotoRenderer2.receivePhoto.
 */
package app.arena;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal de los mensajes de foto.
 */
public final class PhotoNetwork2 {
    /**
     * Peers whose version string differs are rejected by the equality checks passed to
     * newSimpleChannel in init.
     */
    public static final String PROTOCOL_VERSION = "1";

    /**
     * Null until init runs, and shared by both senders.
     */
    private static SimpleChannel channel;

    private PhotoNetwork2() {
    }

    public static void init(String modId) {
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":fotos"), () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

        // Id 0 is the only message registered here, and it is client-bound only, so write and read
        // must stay symmetric.
        channel.messageBuilder(PhotoPacket2.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PhotoPacket2::write)
                .decoder(PhotoPacket2::read)
                .consumerMainThread(PhotoNetwork2::handleClient).add();
    }

    /**
     * Envía el paquete a los jugadores que siguen a la entidad; solo desde el servidor.
     */
    static void sendToTracking(Entity riding, PhotoPacket2 packet) {
        if (channel == null || riding == null) return;
        // Returns early when f_46443_ is set on the entity's m_9236_ value, which keeps sends on
        // the server side as the doc says.
        if (riding.m_9236_().f_46443_) return;
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> riding), packet);
    }

    static void sendToPlayer(ServerPlayer player, PhotoPacket2 packet) {
        if (channel != null && player != null) channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void handleClient(PhotoPacket2 message, Supplier<NetworkEvent.Context> context) {
        // The nested supplier means the renderer call is only reached when running on Dist.CLIENT.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> EntityPhotoRenderer2.receivePhoto(message));
    }
}
