package oneblock;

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
 * Canal de red de las fotos: un único mensaje {@link PhotoPacket} del
 * servidor al cliente.
 */
public final class PhotoNetwork {
	public static final String PROTOCOL_VERSION = "1";

	/**
	 * Null until init; sends before then are dropped without error.
	 */
	private static SimpleChannel channel;

	private PhotoNetwork() {
	}

	public static void init(String modid) {
		// Both client and server must report version "1" or the connection is refused. Change the
		// version whenever the packet format changes.
		channel = NetworkRegistry.newSimpleChannel(
				ResourceLocation.m_135820_(modid + ":fotos"),
				() -> PROTOCOL_VERSION,
				PROTOCOL_VERSION::equals,
				PROTOCOL_VERSION::equals);
		// Discriminator 0, server-to-client only. The handler runs on the main thread.
		channel.messageBuilder(PhotoPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(PhotoPacket::write)
				.decoder(PhotoPacket::read)
				.consumerMainThread(PhotoNetwork::handlePhoto)
				.add();
	}

	/** Manda el paquete a los jugadores que siguen a la entidad (solo desde el servidor). */
	static void sendToTracking(Entity paneton, PhotoPacket packet) {
		// Does nothing before init, for a null entity, or when the entity level's f_46443_ flag is
		// set.
		if (channel == null || paneton == null || paneton.m_9236_().f_46443_) {
			return;
		}
		channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> paneton), packet);
	}

	/** Manda el paquete a un solo jugador. */
	static void sendToPlayer(ServerPlayer player, PhotoPacket packet) {
		if (channel == null || player == null) {
			return;
		}
		channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	private static void handlePhoto(PhotoPacket packet, Supplier<NetworkEvent.Context> context) {
		// EntityPhotos is reached only on the client, through a nested lambda, so a dedicated
		// server never runs it.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> EntityPhotos.onPhotoReceived(packet));
	}
}
