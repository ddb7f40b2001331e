package app.arena;

import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stores entity photos and sends them to clients. */
public final class PhotoBroadcast {
    private PhotoBroadcast() {}

    private static final Logger LOG = LoggerFactory.getLogger("canal_plantilla/fotos");
    private static final PhotoCache photoStore = new PhotoCache();
    /** First-arrival / first-send marks: one log line per photo. */
    private static final RecentKeySet sentFilter = new RecentKeySet();
    private static final RecentKeySet shownFilter = new RecentKeySet();
    /**
     * This field is volatile because it is set from any caller and read inside server-thread
     * tasks. The default resolves nothing, so queued sends just return.
     */
    private static volatile Function<String, Entity> entityLookup = key -> null;

    /** Host hook that resolves a key to its live entity (called on the server thread). */
    public static void setEntityLookup(Function<String, Entity> lookup) {
        // A null lookup resets to the no-op lookup instead of storing null, so apply() never hits
        // a null function.
        entityLookup = lookup == null ? key -> null : lookup;
    }

    /** Stores a photo and sends it to whoever already tracks the entity. */
    public static void receivePhoto(String key, byte[] bytes) {
        // The photo is stored before anything else, so sendPhotoTo finds it even when no server is
        // running or the entity is not yet known.
        photoStore.put(key, bytes);
        if (sentFilter.add(key)) {
            LOG.info("[fotos] llego la foto de {} ({} bytes)", key, bytes == null ? 0 : bytes.length);
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // The store is read again inside the task rather than reusing bytes, so a newer photo that
        // arrives before the task runs is the one sent.
        server.execute(() -> {
            Entity entity = entityLookup.apply(key);
            byte[] data = photoStore.get(key);
            if (entity == null || data == null) return;
            PhotoNetwork.sendToTracking(entity, new PhotoPacket(entity.m_19879_(), data));
            logSent(key, entity, "a quienes ya lo ven");
        });
    }

    /** Sends the stored photo for key, if any, to one player. */
    public static void sendPhotoTo(ServerPlayer player, Entity entity, String key) {
        byte[] data = photoStore.get(key);
        if (data == null) return; // no photo yet: receivePhoto sends it once it arrives
        PhotoNetwork.sendToPlayer(player, new PhotoPacket(entity.m_19879_(), data));
        logSent(key, entity, "a " + player.m_6302_());
    }

    private static void logSent(String key, Entity entity, String target) {
        // This is a separate set from sentFilter, so arrival and first send each log once per key.
        if (shownFilter.add(key)) {
            LOG.info("[fotos] mandada la foto de {} (entidad {}) {}", key, entity.m_19879_(), target);
        }
    }
}
