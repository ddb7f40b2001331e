package app.arena;

import java.util.Map;

/**
 * La corrida del juego instalado: juego, version, carpeta y semilla del mundo, tipo de mundo y cada cuantos
 * segundos se guarda. Los valores salen de {@code [modproperties]} de mods.toml.
 */
public record MatchConfig(String game, String mode, String worldFolder, long worldSeed,
                          WorldType worldType, int saveSeconds) {

    public enum WorldType {
        PLANO, NORMAL, VACIO;

        static WorldType parse(String raw) {
            // Case-sensitive. The input arrives already stripped by requireString.
            return switch (raw) {
                case "plano" -> PLANO;
                case "normal" -> NORMAL;
                case "vacio" -> VACIO;
                default -> throw new IllegalStateException("mundo_tipo tiene que ser plano, normal o vacio: " + raw);
            };
        }
    }

    /** Modo de sesion que declara este juego. */
    public static final String DEFAULT_MODE = "solo";

    /** Arma la corrida desde [modproperties]: los valores obligatorios fallan ruidoso si faltan. */
    public static MatchConfig fromMap(Map<String, ?> props, String version) {
        String juego = requireString(props, "juego");
        String mundoCarpeta = requireString(props, "mundo_carpeta");
        // The first character can't be a dot and no slashes are allowed, so names like "." or ".."
        // and nested paths are rejected.
        if (!mundoCarpeta.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*"))
            throw new IllegalStateException("mundo_carpeta no sirve como nombre de carpeta: " + mundoCarpeta);
        long semilla;
        int guardado;
        try {
            // Both parses share one message. A seed outside the long range also fails here.
            semilla = Long.parseLong(requireString(props, "mundo_semilla"));
            guardado = Integer.parseInt(requireString(props, "guardado_segundos"));
        } catch (NumberFormatException e) {
            throw new IllegalStateException(
                    "mundo_semilla y guardado_segundos tienen que ser numeros enteros", e);
        }
        // A zero or negative save interval is rejected.
        if (guardado < 1) throw new IllegalStateException("guardado_segundos tiene que ser 1 o mas: " + guardado);
        WorldType tipo = WorldType.parse(requireString(props, "mundo_tipo"));
        return new MatchConfig(juego, version, mundoCarpeta, semilla, tipo, guardado);
    }

    /** Si el mod acepta comandos: {@code acepta_comandos} no es obligatorio y solo "false" lo apaga. */
    public static boolean acceptsCommands(Map<String, ?> props) {
        Object raw = props.get("acepta_comandos");
        // A missing key, or any text other than exactly "false" after strip (including "FALSE"),
        // keeps commands on.
        return raw == null || !"false".equals(String.valueOf(raw).strip());
    }

    /** Si el mod usa la camara de mazmorra: hay que pedirla con {@code camara_de_mazmorra = true}. */
    public static boolean isDungeonCamera(Map<String, ?> props) {
        Object raw = props.get("camara_de_mazmorra");
        // Only the exact text "true" after strip turns it on.
        return raw != null && "true".equals(String.valueOf(raw).strip());
    }

    /** El descriptor de la sesion de este juego. */
    public ViewerSession.SessionConfig toDescriptor() {
        return new ViewerSession.SessionConfig(game, mode, DEFAULT_MODE);
    }

    private static String requireString(Map<String, ?> props, String key) {
        Object raw = props.get(key);
        // Null and blank are treated the same, and surrounding whitespace is stripped.
        String value = raw == null ? "" : String.valueOf(raw).strip();
        if (value.isEmpty()) {
            throw new IllegalStateException(
                    "Falta " + key + " en [modproperties] de mods.toml (sale de gradle.properties)");
        }
        return value;
    }
}
