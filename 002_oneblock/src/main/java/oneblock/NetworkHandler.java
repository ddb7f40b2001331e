/*
 * Sets up a SimpleChannel named panetonlive_oneblock:mundos with three server-to-client messages,
 * and gives the server helpers that send them to a single player. Both acceptance predicates
 * compare against PROTOCOL_VERSION, so a peer must report "2" for this channel to connect. sendHud
 * and sendWave each build a Snapshot or PlayerRoster for the player and play a sound to them.
 * sendPockets forwards an Update built by the caller. On the client, the two handlers defer
 * opening the matching screen to the main thread.
 */
package oneblock;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NetworkHandler {
    private NetworkHandler() {
    }

    /**
     * Raising this value makes peers that still report the old value refuse the channel.
     */
    private static final String PROTOCOL_VERSION = "2";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock", "mundos"),
            () -> PROTOCOL_VERSION,
            protocol -> PROTOCOL_VERSION.equals(protocol),
            protocol -> PROTOCOL_VERSION.equals(protocol)
    );

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Registration runs as queued work after parallel setup; it must finish before any of the
        // send helpers below is used.
        event.enqueueWork(() -> {
            // IDs 0 to 2 must match on client and server. All packets travel server-to-client
            // only.
            CHANNEL.registerMessage(0, Snapshot.class, Snapshot::write, Snapshot::read, NetworkHandler::handleHudPacket,
                    Optional.of(NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(1, PlayerRoster.class, PlayerRoster::write, PlayerRoster::read, NetworkHandler::handleWavePacket,
                    Optional.of(NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(2, PocketSettings.Update.class, PocketSettings.Update::write,
                    PocketSettings.Update::read, PocketSettings.Update::handle,
                    Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        });
    }

    private static void handleHudPacket(Snapshot packet, Supplier<NetworkEvent.Context> ctx) {
        // The screen code is reached only on the physical client, and enqueueWork moves it off the
        // network thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WorldSelectScreen.open(packet)));
        ctx.get().setPacketHandled(true);
    }

    private static void handleWavePacket(PlayerRoster packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BiomeSelectScreen.open(packet)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * sendWave and sendHud differ only in the packet built and the sound pitch: 1.4 here, 1.2 in
     * sendHud.
     */
    static void sendWave(ServerPlayer player, int waveNumber) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PlayerRoster.build(player, waveNumber));
        player.m_6330_(SoundEvents.f_11889_, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    static void sendPockets(ServerPlayer player, PocketSettings.Update update) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), update);
    }

    static void sendHud(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), Snapshot.capture(player));
        player.m_6330_(SoundEvents.f_11889_, SoundSource.PLAYERS, 0.5f, 1.2f);
    }
}
