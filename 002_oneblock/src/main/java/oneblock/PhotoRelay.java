package oneblock;

import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server side of the player photos: keeps the latest photo per player name and
 * sends it to the clients that see that player's avatar entity.
 */

public final class PhotoRelay {

    private PhotoRelay() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_plantilla/fotos");

    /**
     * Latest photo bytes per player name.
     */
    private static final app.arena.PhotoCache PHOTOS = new app.arena.PhotoCache();

    /**
     * Names whose photo arrival has already been logged.
     */
    private static final app.arena.RecentKeySet ARRIVED = new app.arena.RecentKeySet();

    /**
     * Names whose photo sending has already been logged.
     */
    private static final app.arena.RecentKeySet SENT = new app.arena.RecentKeySet();

    /**
     * Finds the avatar entity for a player name; finds none until set.
     */
    private static volatile Function<String, Entity> ENTITY_BY_NAME = name -> null;

    public static void setEntityLookup(Function<String, Entity> lookup) {
        // null resets to a lookup that finds nothing.
        ENTITY_BY_NAME = lookup == null ? name -> null : lookup;
    }

    /**
     * Stores the photo of {@code playerName} and, if their avatar already
     * exists, sends it to the clients tracking that avatar.
     */
    public static void onPhotoReceived(String playerName, byte[] photoBytes) {
        // The photo is stored even without a running server, so sendPhoto can deliver it later.
        PHOTOS.put(playerName, photoBytes);
        // Only the first photo for each name is logged. Later replacements are stored silently.
        if (ARRIVED.add(playerName)) {
            LOGGER.info("[fotos] llego la foto de {} ({} bytes)", playerName,
                    photoBytes == null ? 0 : photoBytes.length);
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return;
        // The lookup and the send run on the server thread. PHOTOS is read again there, so a newer
        // photo that arrived meanwhile is the one sent.
        server.execute(() -> {
            Entity entity = ENTITY_BY_NAME.apply(playerName);
            byte[] bytes = PHOTOS.get(playerName);
            // If the avatar does not exist yet, nothing is sent here and sendPhoto handles later
            // viewers.
            if (entity != null && bytes != null) {
                PhotoNetwork.sendToTracking(entity,
                        new PhotoPacket(entity.m_19879_(), bytes));
                logSent(playerName, entity, "a quienes ya lo ven");
            }
        });
    }

    /**
     * Sends the stored photo of {@code owner}, if any, to one player for the
     * given avatar entity.
     */
    public static void sendPhoto(ServerPlayer recipient, Entity avatar, String owner) {
        byte[] photo = PHOTOS.get(owner);
        if (photo == null) {
            return;
        }
        PhotoNetwork.sendToPlayer(recipient,
                new PhotoPacket(avatar.m_19879_(), photo));
        logSent(owner, avatar, "a " + recipient.m_6302_());
    }

    private static void logSent(String owner, Entity avatar, String targetDescription) {
        // Logged once per owner, whatever the recipient or entity.
        if (SENT.add(owner)) {
            LOGGER.info("[fotos] mandada la foto de {} (entidad {}) {}", owner, avatar.m_19879_(), targetDescription);
        }
    }

}
