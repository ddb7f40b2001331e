/*
 * Maps elapsed milliseconds to a difficulty level and shrinks a base value by a factor of 0.85 per
 * level, never below half.
 */
package app.arena;

public final class DifficultyScaling {

    public static final int FIRST_TIER_MS = 1_200;

    public static final int TIER_STEP_MS = 400;

    public static final double DECAY_STEP = 0.15;

    public static final double DECAY_FLOOR = 0.5;

    private DifficultyScaling() {}

    public static int levelFor(long ms) {
        if (ms < FIRST_TIER_MS) return 0;
        // 2000 ms gives 1 + 800/400 = 3; levels cap at 64.
        return (int) Math.min(64L, 1L + (ms - (long) FIRST_TIER_MS) / (long) TIER_STEP_MS);
    }

    public static double decayFactor(int level) {
        return Math.max(DECAY_FLOOR, Math.pow(1.0 - DECAY_STEP, Math.max(0, level)));
    }

    public static int scaledValue(int base, long ms) {
        return Math.max(1, (int) Math.round(base * decayFactor(levelFor(ms))));
    }

    public static boolean exceedsThreshold(int par, int value) {
        if (value <= par) return false;
        // 0.85^4 ≈ 0.52 stays above the floor, but 0.85^5 ≈ 0.44 hits it, so only a par of at most
        // 4 can be exceeded.
        return decayFactor(par) > DECAY_FLOOR;
    }
}
