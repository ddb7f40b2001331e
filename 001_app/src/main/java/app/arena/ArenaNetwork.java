package app.arena;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal de red de las animaciones: tres mensajes del servidor al cliente
 * ({@link ActionKey}, {@link TimerSync} y {@link BoundedPair}), todos
 * despachados a {@link AnimationEvents#dispatch} en el cliente.
 */
public final class ArenaNetwork {

    /** La version del protocolo; cliente y servidor deben tener la misma. */
    public static final String PROTOCOL_VERSION = "2";

    /**
     * Null until initChannel runs. sendToTracking checks for this instead of failing.
     */
    private static SimpleChannel channel;

    private ArenaNetwork() {}

    /** Registra el canal con el id del mod. */
    public static void initChannel(String modId) {
        // The same version string is sent and required on both sides, so a client and server with
        // different PROTOCOL_VERSION values refuse to connect.
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":animaciones"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
        // Message ids follow registration order: ActionKey 0, TimerSync 1, BoundedPair 2.
        // Reordering or inserting a message changes the ids on the wire, so both sides must
        // register in the same order.
        int id = 0;
        channel.messageBuilder(ActionKey.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ActionKey::write).decoder(ActionKey::read)
                .consumerMainThread(ArenaNetwork::handleClientSide).add();
        channel.messageBuilder(TimerSync.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TimerSync::write).decoder(TimerSync::read)
                .consumerMainThread(ArenaNetwork::handleClientSide).add();
        channel.messageBuilder(BoundedPair.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BoundedPair::write).decoder(BoundedPair::read)
                .consumerMainThread(ArenaNetwork::handleClientSide).add();
        // The director camera's targets (PlacardSync) follow as 3 and 4.
        channel.messageBuilder(GolemTargetData.SendRequest.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GolemTargetData.SendRequest::write).decoder(GolemTargetData.SendRequest::read)
                .consumerMainThread(ArenaNetwork::handleCameraSide).add();
        channel.messageBuilder(GolemTargetData.SendBatch.class, id, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GolemTargetData.SendBatch::write).decoder(GolemTargetData.SendBatch::read)
                .consumerMainThread(ArenaNetwork::handleCameraSide).add();
    }

    /**
     * Manda {@code message} a los jugadores que siguen a la entidad. Solo en
     * el servidor y con el canal ya registrado.
     */
    public static void sendToTracking(Entity entity, Object message) {
        // Returns silently when the channel is unregistered, the entity is null, or f_46443_ is
        // set on its level. The caller gets no error.
        if (channel == null || entity == null || entity.m_9236_().f_46443_) return;
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }

    /** Manda {@code message} a todos los jugadores; sin canal no hace nada. */
    public static void sendToAll(Object message) {
        if (channel == null) return;
        channel.send(PacketDistributor.ALL.noArg(), message);
    }

    /**
     * The nested supplier keeps AnimationEvents from being loaded on a dedicated server.
     * consumerMainThread already runs this on the main thread.
     */
    private static void handleClientSide(Object message, Supplier<NetworkEvent.Context> context) {
        // Solo se ejecuta en el cliente.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AnimationEvents.dispatch(message));
    }

    /** Los blancos de la camara del director, solo en el cliente. */
    private static void handleCameraSide(Object message, Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ArenaCameraController.handleSelection(message));
    }
}
