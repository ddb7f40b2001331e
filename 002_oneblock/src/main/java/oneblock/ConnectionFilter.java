package oneblock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * El puente de un invitado en una sala local: su cliente pasa al anfitrion lo que le dice su app
 * (apertura, lineas, cierre) y el anfitrion le devuelve las lineas de su sesion.
 */
public final class ConnectionFilter {
    private ConnectionFilter() {}

    static final String PROTOCOL_VERSION = "1";
    /** Null hasta install: antes no se manda nada. */
    private static SimpleChannel channel;

    /** Un paquete al anfitrion lleva hasta 32767 bytes: una linea mas larga cruza en trozos de este largo. */
    private static final int PIECE = 10000;
    /** Los trozos ya llegados de la linea a medias de cada invitado. */
    private static final Map<UUID, StringBuilder> pieces = new HashMap<>();

    /** Una linea del invitado al anfitrion, o un trozo de ella si {@code more}. */
    record GuestLine(ProcessSession.EventKind kind, String line, boolean more) {
        void write(FriendlyByteBuf buf) {
            buf.m_130068_(kind);
            buf.m_130072_(line, PIECE);
            buf.writeBoolean(more);
        }

        static GuestLine read(FriendlyByteBuf buf) {
            return new GuestLine(buf.m_130066_(ProcessSession.EventKind.class), buf.m_130136_(PIECE), buf.readBoolean());
        }
    }

    /** Una linea del anfitrion al invitado. */
    record HostLine(String line) {
        void write(FriendlyByteBuf buf) {
            buf.m_130072_(line, 65536);
        }

        static HostLine read(FriendlyByteBuf buf) {
            return new HostLine(buf.m_130136_(65536));
        }
    }

    /** Abre el canal &lt;modId&gt;:invitado; se llama una vez al iniciar el mod. */
    public static void install(String modId) {
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":invitado"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
        channel.messageBuilder(GuestLine.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(GuestLine::write)
                .decoder(GuestLine::read)
                .consumerMainThread(ConnectionFilter::onGuestLine)
                .add();
        channel.messageBuilder(HostLine.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HostLine::write)
                .decoder(HostLine::read)
                .consumerMainThread(ConnectionFilter::onHostLine)
                .add();
    }

    /** Conexion con esta misma maquina. */
    public static boolean isLocal(Connection connection) {
        return connection != null && connection.m_129523_() != null && !LoginGate.isRemote(connection.m_129523_());
    }

    /** Del invitado al anfitrion: lo que paso con su app. */
    public static void isLocal(ProcessSession.EventKind kind, String line) {
        if (channel != null) {
            int at = 0;
            while (line.length() - at > PIECE) {
                // Un trozo no parte un par de sustitutos.
                int end = Character.isHighSurrogate(line.charAt(at + PIECE - 1)) ? at + PIECE - 1 : at + PIECE;
                channel.sendToServer(new GuestLine(kind, line.substring(at, end), true));
                at = end;
            }
            channel.sendToServer(new GuestLine(kind, line.substring(at), false));
        }
    }

    /** Del anfitrion a un invitado: una linea para su app. */
    public static void sendLine(ServerPlayer player, String line) {
        if (channel != null && player != null) {
            channel.send(PacketDistributor.PLAYER.with(() -> player), new HostLine(line));
        }
    }

    private static void onGuestLine(GuestLine message, Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null && message.more()) {
            pieces.computeIfAbsent(sender.m_20148_(), id -> new StringBuilder()).append(message.line());
        } else if (sender != null) {
            StringBuilder head = pieces.remove(sender.m_20148_());
            PlayerSessions.handleAction(sender, message.kind(), head == null ? message.line() : head.append(message.line()).toString());
        }
        context.get().setPacketHandled(true);
    }

    private static void onHostLine(HostLine message, Supplier<NetworkEvent.Context> context) {
        BridgeClientHandler.logTrace(message.line());
        context.get().setPacketHandled(true);
    }
}
