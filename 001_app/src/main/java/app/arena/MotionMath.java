package app.arena;

/**
 * Pure steering math for arena pieces (chase, spin, approach spacing, braking, per-piece values derived from the
 * name hash), testable without a live level.
 *
 * <p>All functions are deterministic: given the same inputs they return identical results.
 */
public final class MotionMath {
    public static final double WEIGHT_STEP = 0.1;
    public static final double FINE_STEP = 0.07;
    /** Highest value of {@link #computeWeight} before the profile bonus. */
    public static final double MAX_BASE_WEIGHT = 2.55;

    private MotionMath() {}

    /**
     * Steering velocity toward the target: chase beyond range, back off when too close, otherwise {@code holdSpeed};
     * orbit sideways while near range.
     */
    public static Velocity computeStep(double tdx, double tdz, double dist,
                               double range, double speed, double spin,
                               double pulse, int direction, double weight, double holdSpeed) {
        // Returns no movement when the piece sits on the target.
        if (dist < 0.001) return Velocity.ZERO;
        // These bands sit around range. For range 3: chase at speed * pulse beyond 3.55, back off
        // at -0.48 * speed below 2.66, and use holdSpeed in between.
        double burst = dist > range + 0.55 ? speed * pulse : dist < range - 0.34 ? -speed * 0.48 : holdSpeed;
        // Orbit applies up to range + 1.25 (4.25 for range 3) along the perpendicular (-tdz, tdx),
        // and direction flips it. tdx/tdz are not normalized here, so the result scales with their
        // length.
        double orbit = dist <= range + 1.25 ? direction * spin * weight : 0;
        return new Velocity(
                tdx * burst + -tdz * orbit,
                tdz * burst + tdx * orbit
        );
    }

    /** Scales a direction to the given length. */
    public static Velocity scaleToSpeed(double dx, double dz, double targetSpeed) {
        double d = Math.hypot(dx, dz);
        if (d < 0.001 || targetSpeed <= 0) return Velocity.ZERO;
        return new Velocity(dx / d * targetSpeed, dz / d * targetSpeed);
    }

    /** Shortens the vector to at most {@code maxSpeed}, and to its length minus 0.12. */
    public static Velocity capSpeed(double dx, double dz, double maxSpeed) {
        double d = Math.hypot(dx, dz);
        // Vectors of length 0.16 or less stop outright. A length of 0.5 with maxSpeed 1 becomes
        // 0.38, and a length of 0.2 becomes 0.08.
        if (d <= 0.16 || maxSpeed <= 0) return Velocity.ZERO;
        double capped = Math.min(maxSpeed, d - 0.12);
        return new Velocity(dx / d * capped, dz / d * capped);
    }

    /** Push toward the target while it is just beyond range (up to 2 blocks past it). */
    public static Velocity computeApproach(double tdx, double tdz, double dist, double range, double weight) {
        // The push is active only for dist in (range + 0.05, range + 2].
        if (dist <= range + 0.05 || dist > range + 2) return Velocity.ZERO;
        // Push grows with overshoot and is clamped to [0.04, 0.16] before weight. With range 3,
        // dist 3.1 gives 0.14, and dist 3.2 already reaches 0.16.
        double push = Math.min(0.16, Math.max(0.04, dist - range + 0.04)) * weight;
        return new Velocity(tdx / Math.max(0.001, dist) * push,
                            tdz / Math.max(0.001, dist) * push);
    }

    /** Backs away from the target while moving sideways around it. */
    public static Velocity computeSpin(double tdx, double tdz, double dist, int direction, double weight) {
        // Clamped to avoid division by zero when dist is 0.
        double safeDist = Math.max(0.001, dist);
        double strength = 0.072 * weight;
        double orbit = 0.040600000000000004 * direction * weight;
        return new Velocity(
                -(tdx / safeDist) * strength + -tdz / safeDist * orbit,
                -(tdz / safeDist) * strength + tdx / safeDist * orbit
        );
    }

    /** Pull toward the target once it is beyond 1.35 blocks, capped at 0.3 before weight. */
    public static Velocity computeBrace(double tdx, double tdz, double dist,
                                         double weight) {
        if (dist < 0.001) return Velocity.ZERO;
        // With dist 2.35 the raw value is 0.35, which is capped to 0.30; the cap is reached from
        // about 2.21 blocks.
        double brake = Math.min(0.30, Math.max(0, dist - 1.35) * 0.35) * weight;
        // Tiny pulls are dropped: with weight 1, anything under about 1.38 blocks gives zero.
        if (brake <= 0.01) return Velocity.ZERO;
        return new Velocity(tdx / dist * brake, tdz / dist * brake);
    }

    /** Deterministic personal weapon reach (per-name hash + preferred-distance bonus). */
    public static double baseReach(String deriveSeed, MobForm profile) {
        // floorMod keeps negative hashes in 0..57, so the base is 1.28…1.85 before the bonus.
        // deriveSeed must not be null.
        return 1.28 + Math.floorMod(deriveSeed.hashCode(), 58) / 100.0
               + profile.getBonoDeDistanciaPreferida();
    }

    /** Deterministic personal base speed (per-name hash, range 0.82…1.17). */
    public static double baseSpeed(String deriveSeed) {
        // The multiplication may overflow int, but floorMod still yields 0..35.
        return 0.82 + Math.floorMod(deriveSeed.hashCode() * 31, 36) / 100.0;
    }

    /** Deterministic block chance (20% get 0.18, the rest 0.45…0.79). */
    public static double computeBlockChance(String deriveSeed, int round) {
        // round / 8 truncates, so the result changes only every 8 rounds. Remainders 0 and 1 out
        // of 10 give the 20%.
        int block = Math.floorMod(deriveSeed.hashCode() + round / 8, 10);
        return block <= 1 ? 0.18 : 0.45 + Math.floorMod(deriveSeed.hashCode() + round / 17, 35) / 100.0;
    }

    /** Deterministic per-piece drift: 0.012, -0.008 or 0. */
    public static double computeDrift(String deriveSeed, int round) {
        int drift = Math.floorMod(deriveSeed.hashCode() + round / 11, 12);
        // Remainders 0-2 (3 of 12) give 0.012 and 3 gives -0.008. round / 11 makes the value
        // change every 11 rounds.
        return drift <= 2 ? 0.012 : drift == 3 ? -0.008 : 0.0;
    }

    /** Deterministic orbit direction (-1 or 1). */
    public static int directionSign(String deriveSeed) {
        return Math.floorMod(deriveSeed.hashCode(), 2) == 0 ? 1 : -1;
    }

    /** Deterministic base duration in ticks (20…49). */
    public static int baseDuration(String deriveSeed) {
        return 20 + Math.floorMod(deriveSeed.hashCode(), 30);
    }

    /** Deterministic wind-up ticks (26…61). */
    public static int computeWindup(String deriveSeed, int round) {
        // round is added undivided, so the value changes every round and repeats every 36 rounds.
        return 26 + Math.floorMod(deriveSeed.hashCode() + round, 36);
    }

    /** Per-piece weight multiplier (2.05 … 2.55, plus the profile bonus). */
    public static double computeWeight(String deriveSeed, int round, MobForm profile) {
        // The remainder 0..5 times 0.1 gives 2.05…2.55, whose top is MAX_BASE_WEIGHT. The value
        // changes every 13 rounds.
        return 2.05 + Math.floorMod(deriveSeed.hashCode() + round / 13, 6) * 0.1
               + profile.getBonoDeAlcance();
    }

    /** A 2D velocity vector (x, z). */
    public record Velocity(double x, double z) {
        public static final Velocity ZERO = new Velocity(0, 0);

        public double length() { return Math.hypot(x, z); }
        /**
         * Uses the same 0.001 threshold as the distance guards above.
         */
        public boolean isMoving() { return length() > 0.001; }
    }
}
