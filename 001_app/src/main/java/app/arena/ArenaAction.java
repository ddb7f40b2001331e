/*
 * Lists the arena commands, each with a string id and a flag for whether it takes an amount.
 * fromId turns incoming ids back into constants. getSuffix gives the part of the id that
 * ArenaActions uses to choose a weapon tier, armor tier or form.
 */
package app.arena;

/**
 * Acciones de la arena. Cada valor lleva su id y si espera una cantidad.
 */
public enum ArenaAction {
    // Espera.
    ENTRAR("entrar", false),
    SER_REY("ser-rey", false),

    // Espadas.
    ESPADA_MADERA("espada-madera", false),
    ESPADA_HIERRO("espada-hierro", false),
    ESPADA_DIAMANTE("espada-diamante", false),
    ESPADA_NETHERITA("espada-netherita", false),
    ESPADA_RAYO("espada-rayo", false),

    // Armaduras.
    ARMADURA_CUERO("armadura-cuero", false),
    ARMADURA_MALLA("armadura-malla", false),
    ARMADURA_HIERRO("armadura-hierro", false),
    ARMADURA_DIAMANTE("armadura-diamante", false),
    ARMADURA_NETHERITA("armadura-netherita", false),

    // Defensa y ventajas de cantidad.
    ESCUDO("escudo", false),
    /**
     * Only TOTEM, CURAR and MAS_DANO are marked as taking an amount.
     */
    TOTEM("totem", true),
    CURAR("curar", true),
    MAS_DANO("mas-dano", true),

    // Formas.
    FORMA_JUGADOR("forma-jugador", false),
    FORMA_GOLEM("forma-golem", false),
    FORMA_ZOMBI("forma-zombi", false),
    FORMA_WARDEN("forma-warden", false),
    FORMA_MUTANTE("forma-mutante", false),
    FORMA_ENDERMAN("forma-enderman", false),
    FORMA_DEVASTADOR("forma-devastador", false),
    FORMA_HEROBRINE("forma-herobrine", false),
    FORMA_BILLS("forma-bills", false),

    LIMPIAR_VENTAJAS("limpiar-ventajas", false),

    // Control de ronda.
    ABRIR_INSCRIPCIONES("abrir-inscripciones", false),
    EMPEZAR_PELEA("empezar-pelea", false),
    TERMINAR_RONDA("terminar-ronda", false),
    REINICIAR_ARENA("reiniciar-arena", false);

    private final String id;
    private final boolean conCantidad;

    ArenaAction(String id, boolean conCantidad) {
        this.id = id;
        this.conCantidad = conCantidad;
    }

    public String getId() {
        return id;
    }

    public boolean hasAmount() {
        return conCantidad;
    }

    /**
     * These five constants are instant; whether an action takes an amount does not affect this.
     */
    public boolean isInstant() {
        return switch (this) {
            case ESCUDO, FORMA_DEVASTADOR, ESPADA_MADERA, FORMA_JUGADOR, LIMPIAR_VENTAJAS -> true;
            default -> false;
        };
    }

    /**
     * Linear, exact, case-sensitive match. An unknown or null id returns null, so callers must
     * handle null.
     */
    public static ArenaAction fromId(String id) {
        for (ArenaAction action : values()) {
            if (action.id.equals(id)) {
                return action;
            }
        }
        return null;
    }

    /** Texto tras el primer guion ("mas-dano" → "dano", "ser-rey" → "rey"); vacío si no hay guion. */
    public String getSuffix() {
        // Only the first dash splits the id, e.g. "forma-jugador" gives "jugador" and
        // "espada-rayo" gives "rayo".
        int dash = id.indexOf('-');
        return dash < 0 ? "" : id.substring(dash + 1);
    }
}
