/*
 * Registers the eight HUD message types on the channel that ArenaDispatcher.init creates, so it
 * must run after init. Each type gets its network direction, its write and read methods and a
 * handler that runs on the main thread. The five server-to-client types all go to MessageRouter,
 * but only on a client. The three client-to-server types go to ArenaDispatcher.handleServer
 * together with the sending player.
 */
package app.arena;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Los mensajes del canal del HUD (ArenaPackets): los del servidor van a MessageRouter en el
 * cliente y los del cliente a ArenaDispatcher en el servidor.
 */
public final class ArenaChannel {

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_arena/canal");

    private ArenaChannel() {
    }

    /**
     * Registra los mensajes en el canal que creo ArenaDispatcher.init. Los ids siguen el orden de
     * registro, igual en los dos lados.
     */
    public static void register(String modId) {
        // Without init the channel is null, so the method logs and returns and no message type is
        // registered.
        SimpleChannel channel = ArenaDispatcher.channel();
        if (channel == null) {
            LOGGER.error("[{}] el canal del hud no existe; falta ArenaDispatcher.init", modId);
            return;
        }
        // Ids come from registration order: ReadyState 0, HudState 1, ResultPayload 2, PlayerList2
        // 3, ConfigSync 4, ActionPacket 5, StatusUpdate 6, MapInfo 7. Adding or moving a line
        // shifts every id after it, on both sides.
        int id = 0;
        channel.messageBuilder(ArenaPackets.ReadyState.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaPackets.ReadyState::write).decoder(ArenaPackets.ReadyState::read)
                .consumerMainThread(ArenaChannel::toClient).add();
        channel.messageBuilder(ArenaPackets.HudState.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaPackets.HudState::write).decoder(ArenaPackets.HudState::read)
                .consumerMainThread(ArenaChannel::toClient).add();
        channel.messageBuilder(ArenaPackets.ResultPayload.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaPackets.ResultPayload::write).decoder(ArenaPackets.ResultPayload::read)
                .consumerMainThread(ArenaChannel::toClient).add();
        channel.messageBuilder(ArenaPackets.PlayerList2.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaPackets.PlayerList2::write).decoder(ArenaPackets.PlayerList2::read)
                .consumerMainThread(ArenaChannel::toClient).add();
        channel.messageBuilder(ArenaPackets.ConfigSync.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArenaPackets.ConfigSync::write).decoder(ArenaPackets.ConfigSync::read)
                .consumerMainThread(ArenaChannel::toClient).add();
        channel.messageBuilder(ArenaPackets.ActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ArenaPackets.ActionPacket::write).decoder(ArenaPackets.ActionPacket::read)
                .consumerMainThread(ArenaChannel::toServer).add();
        channel.messageBuilder(ArenaPackets.StatusUpdate.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ArenaPackets.StatusUpdate::write).decoder(ArenaPackets.StatusUpdate::read)
                .consumerMainThread(ArenaChannel::toServer).add();
        // The last id is used without increment because no further message follows it.
        channel.messageBuilder(ArenaPackets.MapInfo.class, id, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ArenaPackets.MapInfo::write).decoder(ArenaPackets.MapInfo::read)
                .consumerMainThread(ArenaChannel::toServer).add();
    }

    /** La clase del cliente solo se carga en el cliente. */
    private static void toClient(Object message, Supplier<NetworkEvent.Context> context) {
        // The context goes unused, and on a dedicated server the message is dropped.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MessageRouter.route(message));
    }

    private static void toServer(Object message, Supplier<NetworkEvent.Context> context) {
        // The sender is passed through even when it is null, and handleServer returns early for a
        // null player.
        ArenaDispatcher.handleServer(message, context.get().getSender());
    }
}
