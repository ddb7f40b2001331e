package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Configuration of the Minecraft world: the folder inside the saves
 * directory, the name shown in the world list, and the rules it is created
 * with.
 */
public record WorldConfig(String folder, String name, WorldSettings creation) {
    public static final String CONFIG_FILE_NAME = "mundo.json";

    /** Longest accepted world name, in code points. */
    public static final int MAX_NAME_LENGTH = 32;

    /** Longest accepted folder name. */
    public static final int MAX_FOLDER_LENGTH = 80;

    /**
     * Leaves the creation rules null.
     */
    public WorldConfig(String folder, String name) {
        this(folder, name, null);
    }

    /**
     * The first candidate that parses wins. An empty list or all-invalid candidates give null.
     */
    public static WorldConfig readFirstConfig(List<Path> candidates) {
        for (Path candidate : candidates) {
            WorldConfig config = readConfig(candidate);
            if (config != null) return config;
        }
        return null;
    }

    private static WorldConfig readConfig(Path configPath) {
        try {
            // Files over 65,536 bytes are skipped unread. Any I/O or parse failure also returns
            // null, so the next candidate is tried.
            if (!Files.isRegularFile(configPath) || Files.size(configPath) > 65_536L) {
                return null;
            }
            return parseConfig(Files.readString(configPath, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException exception) {
            return null;
        }
    }

    static WorldConfig parseConfig(String json) {
        JsonObject root = JsonUtil.parseObject(json.strip());
        if (root == null) return null;

        JsonElement folder = root.get("carpeta");
        // A missing or invalid "carpeta" rejects the whole file, and the folder is kept
        // unstripped. A bad "nombre" only leaves the name null.
        if (!JsonUtil.isPresent(folder) || !isValidFolder(folder.getAsString())) return null;
        JsonElement name = root.get("nombre");
        String title = JsonUtil.isPresent(name) ? name.getAsString().strip() : "";
        return new WorldConfig(folder.getAsString(), isValidName(title) ? title : null, WorldSettings.fromJson(root.get("crear")));
    }

    /**
     * True when the name works as a folder on every platform: not empty, not a
     * dot-alias, no edge spaces or trailing dots, no Windows-reserved
     * characters and no control characters.
     */
    static boolean isValidFolder(String folder) {
        // Folder length counts UTF-16 chars, while names count code points. One emoji adds 2 here
        // but 1 to a name.
        if (folder == null || folder.isEmpty() || folder.length() > MAX_FOLDER_LENGTH) return false;
        if (folder.equals(".") || folder.equals("..")) return false;
        if (folder.startsWith(" ") || folder.endsWith(" ") || folder.endsWith(".")) return false;

        for (int index = 0; index < folder.length(); index++) {
            char letter = folder.charAt(index);
            if (letter < ' ' || "<>:\"/\\|?*".indexOf(letter) >= 0) return false;
        }
        return true;
    }

    /**
     * True when the name is a usable title: not blank, not excessively long,
     * and without control characters. Accents and emoji are legitimate.
     */
    static boolean isValidName(String name) {
        // Counting code points lets 32 emoji pass even though length() is 64.
        if (name == null || name.isEmpty() || name.codePointCount(0, name.length()) > MAX_NAME_LENGTH) return false;
        // Rejects code points 0 to 31 and 127.
        return name.codePoints().noneMatch(codePoint -> codePoint < ' ' || codePoint == 127);
    }
}
