/*
 * Test helper that hands PNG files from a folder in the game directory to
 * PhotoService.receivePhoto, one per call, cycling through them in order. The folder is listed
 * again on every call. A static counter picks the next file by position, wrapping around the
 * current listing. It does nothing in production.
 */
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

public final class TestPhotoLoader {

    private TestPhotoLoader() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(
            "panetonlive_arena/fotos"
    );

    static final String PHOTO_DIR = "fotos-de-prueba";

    static final int MAX_FILES = 40;

    private static int nextIndex;

    /**
     * Files over 24576 bytes, the same cap parsePhoto applies to decoded photos, are skipped with
     * a warning. The counter has already advanced, so the next call moves on.
     */
    public static void sendNextTestPhoto(String id) {
        if (FMLEnvironment.production || id == null) {
            return;
        }
        List<Path> photos = listPhotos(FMLPaths.GAMEDIR.get().resolve(PHOTO_DIR));
        if (photos.isEmpty()) {
            return;
        }
        // floorMod keeps the index in range even if the counter wraps negative, e.g. counter 7
        // with 3 photos picks index 1. Adding or removing files shifts which file a given count
        // lands on.
        Path next = photos.get(Math.floorMod(nextIndex++, photos.size()));
        try {
            if (Files.size(next) > 24576L) {
                LOGGER.warn("[fotos] {} pasa del tope de una foto ({} bytes): no se da",
                        next.getFileName(), 24576);
                return;
            }
            PhotoService.receivePhoto(id, Files.readAllBytes(next));
        } catch (IOException ex) {
            LOGGER.warn("[fotos] no se pudo leer la foto de prueba {}: {}", next.getFileName(), ex.toString());
        }
    }

    /**
     * A missing folder or a listing error gives an empty list; otherwise names ending exactly in
     * ".png" are sorted by path and cut to the first 40.
     */
    static List<Path> listPhotos(Path directory) {
        if (!Files.isDirectory(directory)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(directory)) {
            return files
                    .filter(path -> path.getFileName().toString().endsWith(".png"))
                    .sorted()
                    .limit(MAX_FILES)
                    .toList();
        } catch (IOException ex) {
            return List.of();
        }
    }
}
