package oneblock;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks whether the known live folders exist in the game directory, or
 * whether the optional extra folder exists.
 */
public final class LiveFolderDetector {

    private boolean checked;
    private boolean detected;

    public synchronized boolean isChecked() {
        return checked;
    }

    /** Checks only on the first enabled call; later calls return false. */
    public synchronized boolean checkOnce(boolean enabled, Path gameDir, Path extraFolder) {
        // checked is set even when no folder is found, so every later call here and in
        // checkAndDetect returns false.
        if (checked || !enabled) {
            return false;
        }
        checked = true;
        return hasLiveFolders(gameDir, extraFolder);
    }

    /** Returns true once, on the first enabled call that finds the folders, unless {@link #checkOnce} already ran. */
    public synchronized boolean checkAndDetect(boolean enabled, Path gameDir, Path extraFolder) {
        // checkAndDetect never sets checked, so it looks at the filesystem on every call until it
        // finds a folder.
        if (checked || detected || !enabled) {
            return false;
        }
        if (!hasLiveFolders(gameDir, extraFolder)) {
            return false;
        }
        detected = true;
        return true;
    }

    private static boolean hasLiveFolders(Path gameDir, Path extraFolder) {
        // Both fixed names resolve against gameDir. A null extraFolder is ignored.
        return Files.isDirectory(gameDir.resolve("panetonlive"))
                || Files.isDirectory(gameDir.resolve("tiktok-live-juegos"))
                || (extraFolder != null && Files.isDirectory(extraFolder));
    }
}
