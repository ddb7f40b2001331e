/*
 * Sets up one server-to-client channel for PhotoPacket that both sides accept only when the other
 * reports protocol "1". The send helpers do nothing before register runs or when given a null
 * target. Received packets are handled on the main thread and, on the client only, passed to
 * EntityPhotoRenderer.onPhotoReceived.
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

public final class PhotoNetwork {

    public static final String PROTOCOL_VERSION = "1";

    private static SimpleChannel channel;

    private PhotoNetwork() {}

    public static void register(String modId) {
        channel = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_135820_(modId + ":fotos"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);
        // Message index 0 in direction PLAY_TO_CLIENT; PhotoPacket's own encode and decode handle
        // the bytes.
        channel.messageBuilder(PhotoPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PhotoPacket::encode)
            .decoder(PhotoPacket::decode)
            .consumerMainThread(PhotoNetwork::handlePacket)
            .add();
    }

    // Solo a los jugadores que siguen a la entidad, y solo desde el servidor.
    static void sendToTracking(Entity entity, PhotoPacket packet) {
        // Returns early when called before register, with no entity, or when f_46443_ is true.
        if (channel == null || entity == null || entity.m_9236_().f_46443_) return;
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    // A un solo jugador.
    static void sendToPlayer(ServerPlayer player, PhotoPacket packet) {
        if (channel == null || player == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void handlePacket(PhotoPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the renderer call from being reached on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> EntityPhotoRenderer.onPhotoReceived(packet));
    }
}
