package app.arena;

import java.util.List;
import java.util.function.DoublePredicate;

/**
 * Pure decision math for the arena: the trigger gate, the next-name pick,
 * tick clamping and hit bookkeeping.
 */
final class ArenaMath {

    static final double RATIO_LIMIT = 1.0 / 3.0;
    static final double RATIO_FACTOR = 3.0;
    static final int COOLDOWN_MS = 100;
    static final int MIN_HITS = 3;
    static final double HALF = 0.5;
    static final int MAX_TICKS = 45;
    static final double STEP = 0.1;

    private ArenaMath() {
    }

    /**
     * Trigger gate: not on cooldown, fewer than MIN_HITS recorded hits and
     * past the tracker's cooldown; then health must be below a third of
     * maxHealth and the damage at least three times the remaining health.
     */
    static boolean canTrigger(float lastDamage, float maxHealth, float health,
                              boolean onCooldown, long now, UnitState st) {
        // cooldownEnd is inclusive: a trigger is allowed when now equals it.
        if (!onCooldown && st.hitCount < MIN_HITS && now >= st.cooldownEnd) {
            if (lastDamage > 0 && health > 0) {
                // Example: maxHealth 30 needs health below 10; at health 6 the damage must be at
                // least 18. Zero or negative damage or health never triggers.
                return health < maxHealth * RATIO_LIMIT && lastDamage >= health * RATIO_FACTOR;
            }
            return false;
        }
        return false;
    }

    /**
     * Picks by seed among the pool's names other than {@code forbidden}; a
     * single-entry pool returns that entry, an empty or null pool gives null.
     */
    static String pickOther(List<String> pool, String forbidden, int seed) {
        if (pool == null || pool.isEmpty()) return null;
        if (pool.size() == 1) return pool.get(0);
        // At least one name must differ from forbidden, or available is empty and floorMod throws
        // ArithmeticException. floorMod keeps negative seeds in range: seed -1 over 3 names picks
        // index 2.
        List<String> available = pool.stream().filter(n -> !n.equals(forbidden)).toList();
        return available.get(Math.floorMod(seed, available.size()));
    }

    /** Rounds to whole ticks, clamped to [1, MAX_TICKS]. */
    static int clampTicks(float timeline) {
        // Math.round rounds half up: 0.4 becomes 1 after the clamp, 45.6 becomes 45, and NaN
        // becomes 1.
        return Math.max(1, Math.min(MAX_TICKS, Math.round(timeline)));
    }

    /** Records a hit: opens the window and cooldown and resets the combo state. */
    static void recordHit(UnitState st, String name, int windowTicks, long now) {
        st.windowEnd = now + windowTicks;
        st.cooldownEnd = now + COOLDOWN_MS;
        st.hitCount++;
        st.lastName = name;
        // Keeps the largest window recorded so far.
        st.score = Math.max(st.score, windowTicks);
        st.sequenceStep = 0;
        st.lastAttack = null;
        st.lastMove = null;
    }

    public static double firstPassingStep(double span, DoublePredicate valid, boolean allAtClose) {
        if (valid.test(0.0D)) {
            return allAtClose ? 1.0D : 0.0D;
        }

        // Ceil of span over STEP, at least one. Span 0.25 gives 3 steps, tried as 1/3, 2/3 and
        // 1.0.
        int steps = Math.max(1, (int) Math.ceil(span / STEP));

        for (int i = 1; i <= steps; i++) {
            double closeValue = (double) i / (double) steps;

            if (valid.test(closeValue)) {
                return closeValue;
            }
        }

        return 1.0D;
    }

    public static boolean withinHalfPlane(double x, double z, double[] boundary) {
        return boundary == null || x * boundary[0] + z * boundary[1] > 0.0D;
    }
}
