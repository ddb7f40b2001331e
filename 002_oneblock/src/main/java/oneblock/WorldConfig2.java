package oneblock;

import java.util.Map;

/**
 * Configuración de un mundo leída de [modproperties]: juego, etiqueta, carpeta,
 * semilla, tipo de generador y segundos entre guardados.
 */
public record WorldConfig2(String game, String label, String folder, long seed, WorldType type,
        int saveInterval) {

    public static final String SOLO_MODE = "solo";

    /** Tipo de generador del mundo. */
    public enum WorldType {
        PLANO,
        NORMAL,
        VACIO;

        /** Un valor desconocido lanza una excepción. */
        static WorldType parse(String raw) {
            // Matching is exact and case-sensitive, so "Plano" is rejected.
            return switch (raw) {
                case "plano" -> PLANO;
                case "normal" -> NORMAL;
                case "vacio" -> VACIO;
                default -> throw new IllegalStateException("mundo_tipo tiene que ser plano, normal o vacio: " + raw);
            };
        }
    }

    /** Acepta comandos salvo que la sección diga "false". */
    public static boolean acceptsCommands(Map<String, ?> section) {
        Object raw = section.get("acepta_comandos");
        // A missing key means commands are accepted. Only the exact text "false" after strip turns
        // them off, so "False" still accepts.
        return raw == null || !"false".equals(String.valueOf(raw).strip());
    }

    /** Cámara de mazmorra solo si la sección dice "true". */
    public static boolean hasDungeonCamera(Map<String, ?> section) {
        Object raw = section.get("camara_de_mazmorra");
        // Only the exact text "true" after strip turns it on.
        return raw != null && "true".equals(String.valueOf(raw).strip());
    }

    public static WorldConfig2 load(Map<String, ?> section, String label) {
        String game = requireString(section, "juego");
        String folder = requireString(section, "mundo_carpeta");
        // Nombre de carpeta seguro: sin separadores y sin empezar por punto.
        if (!folder.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            throw new IllegalStateException("mundo_carpeta no sirve como nombre de carpeta: " + folder);
        }
        long seed;
        int interval;
        try {
            seed = Long.parseLong(requireString(section, "mundo_semilla"));
            // Either value failing to parse gives the same error, which names both keys.
            interval = Integer.parseInt(requireString(section, "guardado_segundos"));
        } catch (NumberFormatException cause) {
            throw new IllegalStateException("mundo_semilla y guardado_segundos tienen que ser numeros enteros", cause);
        }
        if (interval < 1) {
            throw new IllegalStateException("guardado_segundos tiene que ser 1 o mas: " + interval);
        }
        // The type is checked last, so errors in the folder or numbers are reported first.
        WorldType type = WorldType.parse(requireString(section, "mundo_tipo"));
        return new WorldConfig2(game, label, folder, seed, type, interval);
    }

    /** Datos de sesión: juego, etiqueta y modo solo. */
    public SignalSession.SessionInfo toSettings() {
        return new SignalSession.SessionInfo(game, label, SOLO_MODE);
    }

    private static String requireString(Map<String, ?> section, String key) {
        Object raw = section.get(key);
        // A blank or whitespace-only value counts as missing.
        String value = raw == null ? "" : String.valueOf(raw).strip();
        if (value.isEmpty()) {
            throw new IllegalStateException("Falta " + key + " en [modproperties] de mods.toml (sale de gradle.properties)");
        }
        return value;
    }
}
