package app.arena;

/**
 * Breathing squash and stretch for the golem, driven by its age in ticks.
 */
public final class SquashMath {

    /** Ticks per breath. */
    public static final double CYCLE_TICKS = 60.0;
    public static final double BOB_AMPLITUDE = 0.02;

    // Input at which the breathing has faded out completely.
    public static final double FATIGUE_LIMIT = 0.15;

    private SquashMath() {
    }

    /**
     * Horizontal and vertical scale; the horizontal one is 1/sqrt(vertical), so the volume
     * stays the same.
     */
    public record Squash(float horizontal, float vertical) {
        public static final Squash IDENTITY = new Squash(1f, 1f);
    }

    public static Squash scaleFor(double ageInTicks, double fatigue, boolean alive) {
        // No breathing once dead or dying.
        if (!alive || !Double.isFinite(ageInTicks)) return Squash.IDENTITY;
        double fatigueFactor = fatigueFactor(fatigue);
        if (fatigueFactor <= 0) return Squash.IDENTITY;
        // A negative age leaves a negative remainder, but the sine keeps the same period.
        double cyclePhase = ageInTicks % CYCLE_TICKS;
        // At full factor and phase 15, vertical is 1.02 and horizontal is 1/sqrt(1.02) ≈ 0.990.
        // horizontal² × vertical stays 1.
        double vertical = 1.0 + BOB_AMPLITUDE * fatigueFactor * Math.sin(2 * Math.PI * cyclePhase / CYCLE_TICKS);
        return new Squash((float) (1.0 / Math.sqrt(vertical)), (float) vertical);
    }

    /**
     * The bob fades out as the input grows to {@link #FATIGUE_LIMIT}; zero, negative or
     * non-finite input gives the full bob.
     */
    private static double fatigueFactor(double fatigue) {
        if (!Double.isFinite(fatigue) || fatigue <= 0) return 1.0;
        // Fatigue 0.075 halves the bob; from 0.15 upward the factor is 0 and scaleFor returns the
        // identity scale.
        return Math.max(0, 1.0 - fatigue / FATIGUE_LIMIT);
    }
}
