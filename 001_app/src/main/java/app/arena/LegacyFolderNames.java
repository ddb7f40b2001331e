package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Nombres de carpeta de los mundos: migra el prefijo antiguo al nuevo.
 */
public final class LegacyFolderNames {
    static final String NEW_PREFIX = "panetonlive-";
    static final String OLD_PREFIX = "tiktok-live-juegos-";

    private LegacyFolderNames() {
    }

    /** Nombre con el prefijo nuevo; sin cambios si no lleva el antiguo. */
    public static String toNewName(String folderName) {
        if (folderName != null && folderName.startsWith(OLD_PREFIX)) {
            return NEW_PREFIX + folderName.substring(OLD_PREFIX.length());
        }
        return folderName;
    }

    /** Nombre con el prefijo antiguo; null si no lleva el nuevo. */
    public static String toOldName(String folderName) {
        if (folderName != null && folderName.startsWith(NEW_PREFIX)) {
            return OLD_PREFIX + folderName.substring(NEW_PREFIX.length());
        }
        // Returning null, not the input, signals that the name has no legacy counterpart.
        return null;
    }

    /**
     * Devuelve el nombre bajo el que vive el mundo, renombrando la carpeta
     * antigua cuando solo existe ella. Si no se puede mover, se queda con el
     * nombre antiguo.
     */
    public static String migrate(Path savesFolder, String resolvedName) {
        // Normalising first makes old-style and new-style inputs check the same pair of folders.
        final String newName = toNewName(resolvedName);
        final String oldName = toOldName(newName);
        // Names with neither prefix come back untouched.
        if (oldName == null) {
            return resolvedName;
        }
        final Path newFolder = savesFolder.resolve(newName);
        final Path oldFolder = savesFolder.resolve(oldName);
        // An existing new folder wins, and the old one is left alone. With no old directory, the
        // new name is used for a fresh world.
        if (Files.exists(newFolder) || !Files.isDirectory(oldFolder)) {
            return newName;
        }
        try {
            // ATOMIC_MOVE avoids a half-moved world. If the move fails, the world keeps loading
            // from the old folder.
            Files.move(oldFolder, newFolder, StandardCopyOption.ATOMIC_MOVE);
            return newName;
        } catch (IOException | UnsupportedOperationException e) {
            return oldName;
        }
    }
}
