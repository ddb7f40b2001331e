package oneblock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Maps world folder names from the legacy prefix to the current prefix and
 * renames a legacy folder on disk when only the legacy one exists.
 */
public final class FolderNameMigrator {
    static final String currentPrefix = "panetonlive-";
    static final String legacyPrefix = "tiktok-live-juegos-";

    private FolderNameMigrator() {
    }

    /** Maps legacy folder names; other names pass through untouched. */
    public static String toCurrentName(String folder) {
        if (folder == null || !folder.startsWith(legacyPrefix)) return folder;
        return currentPrefix + folder.substring(legacyPrefix.length());
    }

    /** Legacy counterpart of a current name, null when the name lacks the current prefix. */
    public static String toLegacyName(String folder) {
        if (folder == null || !folder.startsWith(currentPrefix)) return null;
        return legacyPrefix + folder.substring(currentPrefix.length());
    }

    /**
     * Returns the folder name to use, renaming the legacy folder to the
     * current name when only the legacy folder exists. When the rename fails
     * the legacy name keeps working.
     */
    public static String resolveFolderName(Path gamesDir, String configFolder) {
        // Example: "tiktok-live-juegos-abc" maps to current "panetonlive-abc" and legacy
        // "tiktok-live-juegos-abc".
        String current = toCurrentName(configFolder);
        String legacy = toLegacyName(current);
        // Names with neither prefix, and null, come back unchanged without touching the disk.
        if (legacy == null) return configFolder;
        Path currentDir = gamesDir.resolve(current);
        Path legacyDir = gamesDir.resolve(legacy);
        // When the current folder already exists, the legacy one is never moved. When there is no
        // legacy directory, the current name is used.
        if (Files.exists(currentDir) || !Files.isDirectory(legacyDir)) return current;
        try {
            // A failed or unsupported atomic move falls back to the legacy name, which stays on
            // disk.
            Files.move(legacyDir, currentDir, StandardCopyOption.ATOMIC_MOVE);
            return current;
        } catch (IOException | UnsupportedOperationException exception) {
            return legacy;
        }
    }
}
