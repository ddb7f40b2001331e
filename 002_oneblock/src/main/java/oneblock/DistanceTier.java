package oneblock;

// Bandas de distancia: 0 por debajo de 400, bandas de 120 hasta 1600 y de 40 a partir de ahí.
final class DistanceTier {

    private static final double NEAR_DIST = 400.0;
    private static final double BAND_WIDTH = 120.0;
    private static final double FAR_DIST = 1600.0;
    private static final double FAR_BAND = 40.0;

    private DistanceTier() {
    }

    static int tierOf(double distance) {
        if (distance < NEAR_DIST) {
            return 0;
        }
        if (distance < FAR_DIST) {
            // For example, 1000 gives 1 + 5 = 6, and just under 1600 gives 10.
            return 1 + (int) ((distance - NEAR_DIST) / BAND_WIDTH);
        }
        // 1600 gives 11 and 1700 gives 13. Negative distances fall in tier 0.
        return 11 + (int) ((distance - FAR_DIST) / FAR_BAND);
    }
}
