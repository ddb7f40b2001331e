/*
 * Holds the shared error key strings as public constants, with no state or behavior.
 */
package oneblock;

/**
 * Claves de error compartidas.
 */
public final class ErrorKeys {

    /**
     * Code and text that match these keys see only the string values, so changing a value breaks
     * any match on the old string, while renaming a constant does not.
     */
    public static final String PAUSED = "pausa";
    public static final String PLAYER_NOT_IN_WORLD = "jugador-no-esta";
    public static final String PLAYER_DEAD = "jugador-muerto";
    public static final String MULTIPLE_PLAYERS = "varios-jugadores";
    public static final String NO_ACCESS = "sin-acceso";
    public static final String ACTION_OUT_OF_CATALOG = "accion-fuera-del-catalogo";
    public static final String INVALID_COMMANDS = "comandos-invalidos";
    public static final String COMMAND_DENIED = "comando-negado";
    public static final String TOO_MANY_COMMANDS = "demasiados-comandos";
    public static final String FAILED_TO_APPLY = "fallo-al-aplicar";
    public static final String UNKNOWN_KEY = "clave-desconocida";
    public static final String OUT_OF_RANGE = "fuera-de-rango";
    public static final String REPLACED = "reemplazado";
    public static final String FAILED_TO_ADJUST = "fallo-al-ajustar";

    private ErrorKeys() {
    }
}
