package app.arena;

/**
 * Tamaños de los pinchos: id, medio ancho, alto y si llevan punta.
 */
public enum SpikeSize {

    CHICO("pincho_1", 0.30, 0.80, false), MEDIANO("pincho_2", 0.40, 1.70, false), GRANDE("pincho_3", 0.55, 2.90, true),
    GIGANTE("pincho_4", 0.75, 3.50, true);

    private final String id;
    private final double medioAncho;
    private final double alto;
    private final boolean conPunta;

    SpikeSize(String id, double medioAncho, double alto, boolean conPunta) {
        this.id = id;
        this.medioAncho = medioAncho;
        this.alto = alto;
        this.conPunta = conPunta;
    }

    public String getId() {
        return id;
    }

    public String getTipId() {
        // For example, "pincho_3" gives "pincho_3_punta".
        return id + "_punta";
    }

    public static String toRedId(String baseOTip) {
        // Works on base and tip ids alike: "pincho_3_punta" gives "pincho_3_punta_rojo".
        return baseOTip + "_rojo";
    }

    public double getHalfWidth() {
        return medioAncho;
    }

    public double getHeight() {
        return alto;
    }

    public boolean hasTip() {
        return conPunta;
    }

    /** Número de segmentos: 3 con punta; si no, el alto redondeado hacia arriba. */
    public int getSegmentCount() {
        // CHICO (0.80) gives 1 and MEDIANO (1.70) gives 2; GRANDE and GIGANTE always give 3.
        return conPunta ? 3 : (int) Math.ceil(alto);
    }
}
