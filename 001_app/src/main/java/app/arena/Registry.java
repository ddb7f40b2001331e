package app.arena;

import java.net.InetSocketAddress;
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
 * Canal de las sesiones de los invitados de la sala: lleva al anfitrion lo que la app del
 * invitado manda por su puente ({@link LineSession}) y le devuelve al invitado las lineas de su
 * sesion ({@link SessionRegistry}).
 */
public final class Registry {
    /** Las dos puntas tienen que decir esta misma version. */
    public static final String PROTOCOL_VERSION = "1";
    /** Lo mas largo que cruza en una linea, como el tope de {@link LineSplitter}. */
    private static final int MAX_LINE = 65536;
    /** Un paquete al anfitrion lleva hasta 32767 bytes: una linea mas larga cruza en trozos de este largo. */
    private static final int PIECE = 10000;
    /** Los trozos ya llegados de la linea a medias de cada invitado. */
    private static final Map<UUID, StringBuilder> pieces = new HashMap<>();

    /** Null hasta init; mientras, no se manda nada. */
    private static SimpleChannel channel;

    private Registry() {
    }

    /** Del invitado al anfitrion: un evento de su sesion de lineas, o un trozo de el si {@code more}. */
    record GuestLine(LineSession.Event2 event, String line, boolean more) {
        static void write(GuestLine msg, FriendlyByteBuf buf) {
            buf.m_130068_(msg.event);
            buf.m_130072_(msg.line, PIECE);
            buf.writeBoolean(msg.more);
        }

        static GuestLine read(FriendlyByteBuf buf) {
            return new GuestLine(buf.m_130066_(LineSession.Event2.class), buf.m_130136_(PIECE), buf.readBoolean());
        }
    }

    /** Del anfitrion al invitado: una linea para la app del invitado. */
    record HostLine(String line) {
        static void write(HostLine msg, FriendlyByteBuf buf) {
            buf.m_130072_(msg.line, MAX_LINE);
        }

        static HostLine read(FriendlyByteBuf buf) {
            return new HostLine(buf.m_130136_(MAX_LINE));
        }
    }

    public static void init(String modId) {
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":sesion"), () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        channel.messageBuilder(GuestLine.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(GuestLine::write)
                .decoder(GuestLine::read)
                .consumerMainThread(Registry::handleServer).add();
        channel.messageBuilder(HostLine.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HostLine::write)
                .decoder(HostLine::read)
                .consumerMainThread(Registry::handleClient).add();
    }

    /** Manda al invitado una linea de su sesion. */
    static void send(ServerPlayer player, String json) {
        if (channel != null && player != null) {
            channel.send(PacketDistributor.PLAYER.with(() -> player), new HostLine(json));
        }
    }

    /** Lo que pasa en la sesion de lineas del invitado va al anfitrion. */
    static void onLine(LineSession.Event2 event, String line) {
        if (channel != null) {
            int at = 0;
            while (line.length() - at > PIECE) {
                // Un trozo no parte un par de sustitutos.
                int end = Character.isHighSurrogate(line.charAt(at + PIECE - 1)) ? at + PIECE - 1 : at + PIECE;
                channel.sendToServer(new GuestLine(event, line.substring(at, end), true));
                at = end;
            }
            channel.sendToServer(new GuestLine(event, line.substring(at), false));
        }
    }

    /** El servidor esperado: la sala, en el loopback y en el puerto de sala.json. */
    static boolean matches(Connection connection) {
        RoomConfig room = LanRoomHost.detectSession();
        return room != null && connection.m_129523_() instanceof InetSocketAddress address
                && address.getAddress() != null && address.getAddress().isLoopbackAddress()
                && address.getPort() == room.port();
    }

    private static void handleServer(GuestLine msg, Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) {
            if (msg.more()) {
                pieces.computeIfAbsent(sender.m_20148_(), id -> new StringBuilder()).append(msg.line());
                return;
            }
            StringBuilder head = pieces.remove(sender.m_20148_());
            SessionRegistry.dispatch(sender, msg.event(), head == null ? msg.line() : head.append(msg.line()).toString());
        }
    }

    private static void handleClient(HostLine msg, Supplier<NetworkEvent.Context> context) {
        BridgeTickHandler.forward(msg.line());
    }
}
