package oneblock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Solo fuera de producción: lee fotos .png de la carpeta
 * {@code fotos-de-prueba/} del juego y las pasa al {@link PhotoRelay},
 * una distinta en cada llamada.
 */
public final class TestPhotoLoader {
	private TestPhotoLoader() {
	}

	private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/fotos");

	static final String PHOTO_DIR_NAME = "fotos-de-prueba";
	static final int MAX_PHOTOS = 40;

	/**
	 * Rotation counter. floorMod keeps the index in range even after the int wraps negative.
	 */
	private static int nextIndex;

	public static void sendTestPhoto(String eventId) {
		// Nothing happens in production, with a null eventId, or when the folder has no .png
		// files.
		if (FMLEnvironment.production || eventId == null) {
			return;
		}
		List<Path> photos = listPhotos(FMLPaths.GAMEDIR.get().resolve(PHOTO_DIR_NAME));
		if (photos.isEmpty()) {
			return;
		}
		Path photo = photos.get(Math.floorMod(nextIndex++, photos.size()));
		try {
			// Files over 24576 bytes are skipped with a warning but still use up their turn in the
			// rotation.
			if (Files.size(photo) > 24576) {
				LOG.warn("[fotos] {} pasa del tope de una foto ({} bytes): no se da",
						photo.getFileName(), 24576);
				return;
			}
			PhotoRelay.onPhotoReceived(eventId, Files.readAllBytes(photo));
		} catch (IOException e) {
			LOG.warn("[fotos] no se pudo leer la foto de prueba {}: {}", photo.getFileName(), e.toString());
		}
	}

	/** Hasta {@link #MAX_PHOTOS} .png en orden alfabético (orden estable ⇒ rotación predecible). */
	static List<Path> listPhotos(Path dir) {
		if (!Files.isDirectory(dir)) {
			return List.of();
		}
		// The stream is closed by try-with-resources. A listing error gives an empty list. The
		// ".png" match is case-sensitive.
		try (Stream<Path> files = Files.list(dir)) {
			return files
					.filter(file -> file.getFileName().toString().endsWith(".png"))
					.sorted()
					.limit(MAX_PHOTOS)
					.toList();
		} catch (IOException e) {
			return List.of();
		}
	}
}
