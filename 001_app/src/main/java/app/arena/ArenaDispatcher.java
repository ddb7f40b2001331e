/*
 * Holds the one HUD channel and the supplier for the running arena's ArenaDisplay in static
 * fields. Client code sends key presses and panel actions with dispatch or send. Server code
 * pushes state to a single player or to every player through sendTo, which does nothing while the
 * channel is missing. Incoming client messages reach handleServer through ArenaChannel, and are
 * answered only while an arena has installed its supplier.
 */
package app.arena;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal del HUD del arena. Del servidor a los clientes van el estado de la ronda, el ranking y los
 * paneles; de los clientes al servidor, las teclas y los botones de los paneles, que contesta el
 * {@link ArenaDisplay} del arena en marcha.
 */
public final class ArenaDispatcher {

    /** La version del protocolo; cliente y servidor deben tener la misma. */
    public static final String PROTOCOL_VERSION = "1";

    /** Null hasta init; sin canal no se manda nada. */
    private static SimpleChannel channel;

    /** Da el manejador del arena en marcha, o null si no hay arena. */
    private static Supplier<? extends ArenaDisplay> handlerSupplier;

    private ArenaDispatcher() {
    }

    /** Crea el canal con el id del mod; ArenaChannel.register le pone los mensajes. */
    public static void init(String modId) {
        // With modId "x" the channel name is "x:hud". Both version checks accept only the exact
        // string "1", so a peer with another PROTOCOL_VERSION is refused.
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_(modId + ":hud"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);
    }

    static SimpleChannel channel() {
        return channel;
    }

    /** El arena lo pone al arrancar y lo quita (null) al parar. */
    public static void setHandlerSupplier(Supplier<? extends ArenaDisplay> supplier) {
        handlerSupplier = supplier;
    }

    /** Del cliente al servidor. */
    public static void dispatch(Object message) {
        // Before init this does nothing and the message is dropped silently.
        if (channel != null) channel.sendToServer(message);
    }

    /** Del cliente al servidor (los paneles). */
    public static void send(Object message) {
        dispatch(message);
    }

    /** A todos los jugadores del servidor. */
    public static void sendToAll(MinecraftServer server, Object message) {
        // A null server or missing channel sends nothing. Otherwise each listed player gets the
        // message through sendTo.
        if (channel == null || server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendTo(player, message);
        }
    }

    public static void sendPhase(ServerPlayer player, ArenaPackets.ReadyState phase) {
        sendTo(player, phase);
    }

    public static void sendRanking(ServerPlayer player, ArenaPackets.ResultPayload ranking) {
        sendTo(player, ranking);
    }

    static void sendTo(ServerPlayer player, Object message) {
        // A null player or message, or a missing channel, is ignored rather than sent.
        if (channel == null || player == null || message == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Lo que un cliente pide al servidor. R pasa la ronda y devuelve la fase; T manda la lista de
     * jugadores; Y y H mandan su panel; las demas teclas son acciones de zona. La respuesta de texto
     * sale en la barra de accion del jugador.
     */
    static void handleServer(Object message, ServerPlayer player) {
        // Both a null supplier and a supplier that yields null mean no arena is running, and the
        // message is then ignored.
        ArenaDisplay display = handlerSupplier == null ? null : handlerSupplier.get();
        if (display == null || player == null) return;
        Component reply = null;
        if (message instanceof ArenaPackets.ActionPacket packet) {
            switch (packet.action()) {
                // R does two things: it prepares the text reply and it sends the current phase
                // back as a ReadyState.
                case R -> {
                    reply = display.formatFor(player);
                    sendPhase(player, display.getKind());
                }
                case T -> sendTo(player, new ArenaPackets.PlayerList2(display.getRewards()));
                case Y -> sendTo(player, display.getPanel(ArenaPackets.Side.Y));
                case H -> sendTo(player, display.getPanel(ArenaPackets.Side.H));
                // Every action other than R, T, Y and H is passed to formatSummary.
                default -> reply = display.formatSummary(packet.action());
            }
        } else if (message instanceof ArenaPackets.MapInfo info) {
            // A panel-T button answers with text and then resends the refreshed player list.
            reply = display.formatWith(player, info);
            sendTo(player, new ArenaPackets.PlayerList2(display.getRewards()));
        } else if (message instanceof ArenaPackets.StatusUpdate update) {
            reply = display.formatResult(update);
            // The panel for the update's side is sent even when formatResult returns null.
            sendTo(player, display.getPanel(update.side()));
        }
        // A null reply or one whose text is empty shows nothing.
        if (reply != null && !reply.getString().isEmpty()) {
            player.m_5661_(reply, true);
        }
    }
}
