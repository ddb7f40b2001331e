package app.arena;

import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches photos by user id and sends them as {@link PhotoPacket2} for the entity that the
 * registered lookup finds, either to everyone tracking it or to one player.
 */
public final class PhotoService {

	private PhotoService() {}

	private static final Logger LOGGER = LoggerFactory.getLogger("streamhost_arena/fotos");
	private static final PhotoCache photoCache = new PhotoCache();
	/** Limits the arrival log lines per user id. */
	private static final RecentKeySet2 arrivalDebug = new RecentKeySet2();
	/** Limits the send log lines per user id. */
	private static final RecentKeySet2 sendDebug = new RecentKeySet2();
	/**
	 * Volatile because it can be replaced on one thread and read inside a server-thread task.
	 */
	private static volatile Function<String, Entity> entityLookup = id -> null;

	/** Sets the user id → entity lookup; null resets it to one that finds nothing. */
	public static void setEntityLookup(Function<String, Entity> lookup) {
		entityLookup = lookup == null ? id -> null : lookup;
	}

	/** Caches the photo and sends it to everyone tracking the matching entity. */
	public static void receivePhoto(String userId, byte[] data) {
		// Cached first, so sendPhoto can use it later even when no server or entity exists yet.
		photoCache.put(userId, data);
		if (arrivalDebug.addUnique(userId)) {
			// The log guards against null data; PhotoCache.put ignores null or empty data.
			LOGGER.info("[fotos] llego la foto de {} ({} bytes)", userId, data == null ? 0 : data.length);
		}
		// On the server thread, the entity and the photo are looked up again.
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// Without a server the photo is only cached.
		if (server == null) return;
		server.execute(() -> {
			Entity mob = entityLookup.apply(userId);
			// Read again inside the task, so a newer photo put before the task runs is the one
			// sent.
			byte[] avatar = photoCache.get(userId);
			// A missing entity or photo sends nothing, and nothing here retries it.
			if (mob == null || avatar == null) return;
			PhotoNetwork2.sendToTracking(mob, new PhotoPacket2(mob.m_19879_(), avatar));
			logSent(userId, mob, "a quienes ya lo ven");
		});
	}

	/** Sends the cached photo of userId for the given entity to one player. */
	public static void sendPhoto(ServerPlayer player, Entity mob, String userId) {
		byte[] avatar = photoCache.get(userId);
		if (avatar == null) return; // nothing cached
		PhotoNetwork2.sendToPlayer(player, new PhotoPacket2(mob.m_19879_(), avatar));
		logSent(userId, mob, "a " + player.m_6302_());
	}

	private static void logSent(String userId, Entity mob, String to) {
		// Logs a send only while addUnique accepts the user id.
		if (sendDebug.addUnique(userId)) {
			LOGGER.info("[fotos] mandada la foto de {} (entidad {}) {}", userId, mob.m_19879_(), to);
		}
	}

}
