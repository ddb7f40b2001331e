/*
 * Sends move orders from the server to clients over one Forge SimpleChannel. The server builds a
 * MoveOrder, either start a named move on a layer or pause or stop one, and sends it to everyone
 * tracking an entity or to one player. The client decodes it with read, which mirrors write field
 * by field, and hands it to AnimationController on the main thread. register must run before any
 * send; until it does, sends are silently dropped.
 */
package app.arena;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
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
 * Ordenes de movimiento del servidor al cliente: que movimiento pone una entidad en una capa, o
 * que pause/corte la que lleva. El cliente las pasa a {@link AnimationController#applyPacket}.
 */
public final class AnimationPacket {

    /**
     * Both the client and the server check the same string with equals, so only peers that declare
     * exactly this version connect.
     */
    public static final String PROTOCOL_VERSION = "1";
    /** Tope del nombre del movimiento en la red. */
    static final int MAX_NAME = 128;

    /** Null hasta register; send no hace nada sin canal. */
    private static SimpleChannel channel;

    private AnimationPacket() {
    }

    /**
     * Una orden. Con nombre: empieza ese movimiento en la capa {@code phaseIndex} a la velocidad
     * {@code duration}, adelantado {@code delay} ticks. Con nombre vacio: {@code extraTicks} mayor
     * que 0 pausa la capa ese tiempo (y la termina despues si {@code holdAfter}); 0 la corta.
     */
    public record MoveOrder(int entityId, String moveName, int phaseIndex, float duration, int delay,
                            int extraTicks, boolean holdAfter) {

        /**
         * A null name becomes empty, which the receiving side treats as a pause or stop order
         * rather than a start.
         */
        public MoveOrder(int entityId, String moveName, int phaseIndex, float duration, int delay) {
            this(entityId, moveName == null ? "" : moveName, phaseIndex, duration, delay, 0, false);
        }

        /** Orden de pausa: sin nombre, {@code ticks} de espera. */
        public static MoveOrder create(int entityId, int phaseIndex, int ticks, boolean holdAfter) {
            // The speed is fixed at 1 and the delay at 0, since only extraTicks and holdAfter
            // matter for a pause.
            return new MoveOrder(entityId, "", phaseIndex, 1f, 0, ticks, holdAfter);
        }

        /**
         * The field order here is the wire format: read must decode the same fields in the same
         * order, and the name is capped at MAX_NAME both ways.
         */
        public void write(FriendlyByteBuf buf) {
            buf.m_130130_(entityId);
            buf.m_130072_(moveName, MAX_NAME);
            buf.m_130130_(phaseIndex);
            buf.writeFloat(duration);
            buf.m_130130_(delay);
            buf.m_130130_(extraTicks);
            buf.writeBoolean(holdAfter);
        }

        public static MoveOrder read(FriendlyByteBuf buf) {
            return new MoveOrder(buf.m_130242_(), buf.m_130136_(MAX_NAME), buf.m_130242_(), buf.readFloat(),
                    buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
        }
    }

    /** Registra el canal "<modid>:movimientos". */
    public static void register(String modId) {
        // Message id 0 is bound to client-bound play traffic only, and handling is done on the
        // main thread through consumerMainThread.
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":movimientos"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
        channel.messageBuilder(MoveOrder.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MoveOrder::write).decoder(MoveOrder::read)
                .consumerMainThread(AnimationPacket::handle).add();
    }

    /** A los jugadores que siguen a la entidad (solo en el servidor). */
    public static void send(Entity entity, MoveOrder order) {
        // Returns without sending when there is no channel or no entity, and also depending on a
        // flag of the entity's level, which keeps sending to the server side as the doc says.
        if (channel == null || entity == null || entity.m_9236_().f_46443_) return;
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), order);
    }

    /** A un solo jugador. */
    public static void sendTo(ServerPlayer player, MoveOrder order) {
        if (channel == null || player == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> player), order);
    }

    private static void handle(MoveOrder order, Supplier<NetworkEvent.Context> context) {
        // DistExecutor keeps the AnimationController call on the client; on a dedicated server the
        // handler does nothing.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AnimationController.applyPacket(order));
    }
}
