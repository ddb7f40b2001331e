package oneblock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Los ajustes de la app para un mundo que se esta creando, por carpeta, hasta que el mundo
 * arranca y los toma ({@link #take}).
 */
public final class PendingWorldSettings {
    private static final Map<String, WorldSettings> PENDING = new ConcurrentHashMap<>();

    private PendingWorldSettings() {
    }

    public static void register(String folder, WorldSettings settings) {
        if (settings != null) {
            PENDING.put(folder, settings);
        }
    }

    /** Los ajustes guardados para esa carpeta (y los quita); null si no hay. */
    public static WorldSettings take(String folder) {
        return PENDING.remove(folder);
    }
}
