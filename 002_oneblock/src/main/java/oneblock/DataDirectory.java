/*
 * Passes the game folder to the arena's app data lookup and returns its result unchanged,
 * including null.
 */
package oneblock;

import java.nio.file.Path;

import app.arena.AppDataPaths;

/** La carpeta de datos de la app de escritorio en este sistema. */
public final class DataDirectory {
    private DataDirectory() {}

    /** null si el sistema no da una carpeta usable. */
    public static Path dataDirFor(Path gameDir) {
        return AppDataPaths.resolveAppDataDir(gameDir);
    }
}
