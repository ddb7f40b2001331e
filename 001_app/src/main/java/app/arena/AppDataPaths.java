package app.arena;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

/**
 * Dónde guarda esta app sus datos: Windows %APPDATA%, macOS ~/Library/Application Support,
 * Linux la especificación XDG (con $XDG_DATA_HOME respetado).
 */
public final class AppDataPaths {
    private AppDataPaths() {}

    /**
     * A missing os.name or user.home is passed on as an empty string.
     */
    public static Path resolveAppDataDir(Path directory) {
        return resolveDataDirFor(System.getenv(), System.getProperty("os.name", ""),
                System.getProperty("user.home", ""), appIdForPath(directory));
    }

    /**
     * Only the name of the parent folder counts, compared in lowercase. For
     * /x/Panetonlive-Pruebas/mods it gives the test id. A null directory or a directory with no
     * parent gives the desktop id.
     */
    public static String appIdForPath(Path directory) {
        Path parent = directory == null ? null : directory.toAbsolutePath().normalize().getParent();
        Path parentName = parent == null ? null : parent.getFileName();
        String name = parentName == null ? "" : parentName.toString().toLowerCase(Locale.ROOT);
        return name.equals(AppConstants.TEST_APP_DIR) || name.equals(AppConstants.TEST_GAME_DIR)
                ? AppConstants.TEST_APP_ID : AppConstants.DESKTOP_APP_ID;
    }

    /** Ruta de datos con el id de la app de escritorio. */
    public static Path resolveDataDir(Map<String, String> environment,
                                      String osName, String userHome) {
        return resolveDataDirFor(environment, osName, userHome, AppConstants.DESKTOP_APP_ID);
    }

    /**
     * Returns null when there is no usable base folder or when a path cannot be built.
     */
    static Path resolveDataDirFor(Map<String, String> environment,
                                  String osName, String userHome, String appId) {
        try {
            String os = osName == null ? "" : osName;
            String home = userHome == null ? "" : userHome;
            Path base = baseDataDir(environment, os, home);
            return base == null ? null : base.resolve(appId);
        } catch (InvalidPathException ex) {
            // Ruta inválida (por ejemplo con NUL): no hay ruta de datos disponible.
            return null;
        }
    }

    /** Raíz de datos de aplicaciones del SO (no incluye el id de cada app). */
    private static Path baseDataDir(Map<String, String> environment, String osName, String userHome) {
        // On Windows, APPDATA comes first, then home\AppData\Roaming. If both are blank, the
        // result is null.
        if (osName.startsWith("Windows")) {
            String appData = environment.getOrDefault("APPDATA", "");
            if (!appData.isBlank()) return Path.of(appData);
            return userHome.isBlank() ? null : Path.of(userHome, "AppData", "Roaming");
        }
        // Outside Windows, the result is null only when both home and XDG_DATA_HOME are blank.
        if (userHome.isBlank() && environment.getOrDefault("XDG_DATA_HOME", "").isBlank()) return null;
        if (osName.startsWith("Mac")) return Path.of(userHome, "Library", "Application Support");
        // XDG_DATA_HOME is only read here, on systems other than Windows and macOS.
        String xdg = environment.getOrDefault("XDG_DATA_HOME", "");
        return xdg.isBlank() ? Path.of(userHome, ".local", "share") : Path.of(xdg);
    }
}
