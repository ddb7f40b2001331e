package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Dev-only: serves photos from a folder in the game dir, one after another. */
public final class PhotoTestLoader {
    private PhotoTestLoader() {}

    private static final Logger LOG = LoggerFactory.getLogger("canal_plantilla/fotos");
    /** Folder in the game dir that test photos are read from. */
    static final String TEST_DIR = "fotos-de-prueba";
    /** Folder cap: files past this are ignored, never read. */
    static final int MAX_PHOTOS = 40;
    /** Round-robin cursor: each call takes the next photo of the folder. */
    private static int nextIndex;

    /** Feeds the next folder photo in as the photo of key; does nothing in production. */
    public static void sendNextTestPhoto(String key) {
        if (FMLEnvironment.production || key == null) return;
        List<Path> photos = listPhotos(FMLPaths.GAMEDIR.get().resolve(TEST_DIR));
        if (photos.isEmpty()) return;
        // floorMod keeps the index in range even after nextIndex wraps negative or the folder
        // shrinks. The cursor advances even when the chosen file is later rejected, so the next
        // call moves on.
        Path file = photos.get(Math.floorMod(nextIndex++, photos.size()));
        try {
            // Files over 24576 bytes are skipped here, matching the value PhotoPacket.decode uses.
            if (Files.size(file) > 24576L) {
                LOG.warn("[fotos] {} pasa del tope de una foto ({} bytes): no se da", file.getFileName(), 24576);
                return;
            }
            PhotoBroadcast.receivePhoto(key, Files.readAllBytes(file));
        } catch (IOException e) {
            LOG.warn("[fotos] no se pudo leer la foto de prueba {}: {}", file.getFileName(), e.toString());
        }
    }

    /** Up to MAX_PHOTOS PNGs from the dir, sorted (stable round-robin order). */
    static List<Path> listPhotos(Path dir) {
        // A missing or unreadable folder yields an empty list, so the caller does nothing. The
        // ".png" match is case-sensitive, and sorting before the limit keeps the first 40 names in
        // a stable order.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(file -> file.getFileName().toString().endsWith(".png"))
                    .sorted()
                    .limit(MAX_PHOTOS)
                    .toList();
        } catch (IOException e) {
            return List.of();
        }
    }
}
