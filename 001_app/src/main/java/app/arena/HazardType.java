package app.arena;

/**
 * Tipo de obstáculo de la arena. Un id desconocido cae en {@link #DE_FABRICA},
 * que son los pinchos.
 */
public enum HazardType {
    PINCHOS("pinchos"),
    LAVA("lava");

    public static final HazardType DE_FABRICA = PINCHOS;

    private final String id;

    HazardType(String id) {
        this.id = id;
    }

    /** La clave textual del tipo. */
    public String getId() {
        return id;
    }

    /**
     * An unknown id, or null, returns PINCHOS without throwing, since equals(null) is false.
     */
    public static HazardType fromId(String id) {
        for (HazardType type : values()) {
            if (type.id.equals(id)) return type;
        }
        return DE_FABRICA;
    }

    public boolean isLava() {
        return this == LAVA;
    }

    public boolean isSpikes() {
        return this == PINCHOS;
    }
}
