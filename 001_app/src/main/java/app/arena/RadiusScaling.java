package app.arena;

/**
 * Escala radios por un factor fijo.
 */
public final class RadiusScaling {

    private RadiusScaling() {
    }

    public static final double SCALE_UP = 1.25;

    /**
     * Escala un radio, con piso 1.
     *
     * @param original radio anterior a la escala
     * @return radio aumentado, al menos 1
     */
    public static int scaleUp(int original) {
        // For example, 10 becomes 12.5 and rounds to 13. Zero or a negative radius gives 1.
        return Math.max(1, (int) Math.round(original * SCALE_UP));
    }

    public static final double SCALE_LARGE = 1.5;

    /**
     * Escala un radio y lo acota a dos menos que el permitido, con piso 3.
     *
     * @param original radio base de la ronda
     * @param allowed radio máximo permitido
     * @return radio escalado y acotado
     */
    public static int scaleClamped(int original, int allowed) {
        int scaled = (int) Math.round(original * SCALE_UP);
        // The result is the scaled radius, capped at allowed minus 2 and floored at 3. For
        // example, 20 with allowed 30 gives 25, 20 with allowed 20 gives 18, and any allowed of 5
        // or less gives 3.
        return Math.max(3, Math.min(Math.max(3, allowed - 2), scaled));
    }
}
