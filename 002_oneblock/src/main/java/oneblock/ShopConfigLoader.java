/*
 * Turns the shop config into a ShopCatalog, keeping a JSON copy under the config directory in step
 * with the one shipped as a classpath resource. load reads the bundled bytes first, creates the
 * disk file from them if needed, then compares the "revision" numbers of the two copies through
 * revisionOf and parses whichever copy wins as UTF-8. readBundled and readFile both cap how much
 * they read, so an oversized disk file fails with an IOException instead of being parsed.
 */
package oneblock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Loads the shop config from the config folder. The copy bundled in the jar is
 * written there when missing, and replaces the file on disk when its revision is
 * newer; the replaced file is kept as {@code tienda.json.anterior}.
 */
public final class ShopConfigLoader {
    private ShopConfigLoader() {}

    public static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve("panetonlive/oneblock/tienda.json");
    }

    public static ShopCatalog load() throws IOException {
        Path config = configPath();
        byte[] bundled = readBundled();

        // The existence check and CREATE_NEW are separate steps, so another writer can create the
        // file in between; that case is swallowed and its file is read instead.
        if (!Files.exists(config)) {
            Files.createDirectories(config.getParent());
            try {
                Files.write(config, bundled, StandardOpenOption.CREATE_NEW);
            } catch (FileAlreadyExistsException ignored) {
                // Created in the meantime; the existing file is read below.
            }
        }

        byte[] onDisk = readFile(config);
        // An unreadable or revision-less file counts as revision 0, so a bundled revision 3
        // replaces it, while equal revisions keep local edits. The backup is made before the
        // overwrite, and REPLACE_EXISTING keeps only the most recent replaced copy.
        if (revisionOf(bundled) > revisionOf(onDisk)) {
            Files.copy(config, config.resolveSibling("tienda.json.anterior"), StandardCopyOption.REPLACE_EXISTING);
            Files.write(config, bundled);
            onDisk = bundled;
        }

        return ShopCatalog.parse(new String(onDisk, StandardCharsets.UTF_8));
    }

    private static byte[] readBundled() throws IOException {
        // The leading slash resolves the path from the classpath root; a null stream means the
        // resource is absent.
        try (InputStream input = ShopConfigLoader.class.getResourceAsStream("/panetonlive_oneblock/tienda.json")) {
            if (input == null) {
                throw new IOException("Falta panetonlive_oneblock/tienda.json");
            }
            return input.readNBytes(131073);
        }
    }

    private static byte[] readFile(Path config) throws IOException {
        try (InputStream input = Files.newInputStream(config)) {
            // Reading one byte past the limit lets the check accept a file of exactly 131072 bytes
            // and reject anything larger without reading all of it.
            byte[] bytes = input.readNBytes(131073);
            if (bytes.length > 131072) {
                throw new IOException("tienda.json supera 131072 bytes");
            }
            return bytes;
        }
    }

    /**
     * Gson's RuntimeExceptions for broken JSON, a non-object root or a non-numeric revision all
     * end in the catch and give 0.
     */
    static int revisionOf(byte[] bytes) {
        try {
            JsonObject root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            return root.has("revision") ? root.get("revision").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
