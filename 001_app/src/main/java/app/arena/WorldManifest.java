package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Manifiesto del mundo ({@code mundo.json}): la carpeta es obligatoria; el
 * nombre visible y los ajustes de creación son opcionales.
 *
 *   { "carpeta": "mi mundo", "nombre": "Mi Mundo" }
 */
public record WorldManifest(String folder, String name, GameSettings createAction) {
    public static final String MANIFEST_FILE = "mundo.json";
    public static final int MAX_NAME_LENGTH = 32;
    public static final int MAX_FOLDER_LENGTH = 80;

    public WorldManifest(String folder, String name) {
        this(folder, name, null);
    }

    /** Manda la primera ruta con un manifiesto válido. */
    public static WorldManifest loadFirst(List<Path> candidates) {
        // Candidate order is priority. Invalid or unreadable files are skipped, and null means
        // none qualified.
        for (Path candidate : candidates) {
            final WorldManifest manifest = readFile(candidate);
            if (manifest != null) {
                return manifest;
            }
        }
        return null;
    }

    /** Un fichero ausente, de más de 64 KiB o ilegible cuenta como sin manifiesto. */
    private static WorldManifest readFile(Path file) {
        try {
            // The size is checked before reading, so an oversized file is never loaded into
            // memory.
            if (!Files.isRegularFile(file) || Files.size(file) > 65536) {
                return null;
            }
            return parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Sin carpeta utilizable no hay manifiesto; los campos desconocidos se ignoran. */
    static WorldManifest parse(String json) {
        final JsonObject root = MessageCodec.parseObject(json.strip());
        if (root == null) {
            return null;
        }
        final JsonElement folder = root.get("carpeta");
        if (!MessageCodec.isShortString(folder) || !isValidFolder(folder.getAsString())) {
            return null;
        }
        final JsonElement name = root.get("nombre");
        // The name is stripped but the folder is not, so a name of only spaces becomes empty and
        // then null.
        final String candidate = MessageCodec.isShortString(name) ? name.getAsString().strip() : "";
        // Un nombre no válido queda en null.
        return new WorldManifest(folder.getAsString(), isValidName(candidate) ? candidate : null, GameSettings.parse(root.get("crear")));
    }

    /**
     * La carpeta se escribe tal cual en disco: no puede salirse de la raíz
     * ni traer caracteres que Windows rechace.
     */
    static boolean isValidFolder(String folder) {
        // Trailing spaces and dots are rejected because Windows drops them, which would map
        // different names to one folder. "." and ".." would point at the root or above it.
        if (folder == null || folder.isEmpty() || folder.length() > MAX_FOLDER_LENGTH
                || folder.equals(".") || folder.equals("..")
                || folder.startsWith(" ") || folder.endsWith(" ") || folder.endsWith(".")) {
            return false;
        }
        for (int i = 0; i < folder.length(); i++) {
            final char c = folder.charAt(i);
            // Caracteres de control y reservados en Windows.
            if (c < 0x20 || "<>:\"/\\|?*".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    static boolean isValidName(String name) {
        // Length counts code points, so a character outside the BMP counts once. DEL is rejected
        // along with the control characters.
        return name != null && !name.isEmpty() && name.codePointCount(0, name.length()) <= MAX_NAME_LENGTH
                && name.codePoints().noneMatch(c -> c < 0x20 || c == 0x7F);
    }
}
