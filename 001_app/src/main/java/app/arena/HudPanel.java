package app.arena;

/**
 * HUD panels of the arena: name, stylesheet marker and whether the panel
 * is interactive.
 */
public enum HudPanel {

    /**
     * Only VIEWER, SCENARIO and DANGER are interactive.
     */
    VIEWER("viewer", "/*__VIEWER_RCSS__*/", true),

    SCENARIO("scenario", "/*__SCENARIO_RCSS__*/", true),

    DANGER("danger", "/*__DANGER_RCSS__*/", true),

    VICTORIAS("wins", "/*__WINS_RCSS__*/", false),

    MVP("mvp", "/*__MVP_RCSS__*/", false),

    TABLITA("tablita", "/*__TABLITA_RCSS__*/", false);

    public static final String ESPACIO = "panetonlive_arena";

    /** Los paneles por su tecla: T espectadores, Y reglas, H ajustes de peligro. */
    public static final HudPanel T = VIEWER;
    public static final HudPanel Y = SCENARIO;
    public static final HudPanel H = DANGER;

    private final String nombre;
    private final String marca;
    private final boolean interactivo;

    HudPanel(String nombre, String marca, boolean interactivo) {
        this.nombre = nombre;
        this.marca = marca;
        this.interactivo = interactivo;
    }


    /**
     * Built from the stored name, not the constant's name: VICTORIAS gives "hud/wins".
     */
    public String getPath() {
        return "hud/" + this.nombre;
    }


    public String getName() {
        return this.nombre;
    }


    public String getStylesheet() {
        return this.marca;
    }


    public boolean isInteractive() {
        return this.interactivo;
    }
}
