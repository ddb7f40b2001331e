/*
 * Reason codes passed as the reason argument of answers, telling the sender why a request was
 * refused, postponed or failed; ActionQueue uses the pause, absent-player, unknown-action and
 * apply-failed codes.
 */
package app.arena;

public final class ReasonCodes {

    public static final String PAUSE = "pausa";

    public static final String PLAYER_ABSENT = "jugador-no-esta";

    public static final String PLAYER_DEAD = "jugador-muerto";

    public static final String MULTIPLE_PLAYERS = "varios-jugadores";

    public static final String NO_ACCESS = "sin-acceso";

    public static final String UNKNOWN_ACTION = "accion-fuera-del-catalogo";

    public static final String INVALID_COMMANDS = "comandos-invalidos";

    public static final String COMMAND_DENIED = "comando-negado";

    public static final String TOO_MANY_COMMANDS = "demasiados-comandos";

    public static final String APPLY_FAILED = "fallo-al-aplicar";

    public static final String UNKNOWN_KEY = "clave-desconocida";

    public static final String OUT_OF_RANGE = "fuera-de-rango";

    public static final String REPLACED = "reemplazado";

    public static final String ADJUST_FAILED = "fallo-al-ajustar";

    /**
     * The private constructor means the class only holds constants and cannot be instantiated.
     */
    private ReasonCodes() {}
}
