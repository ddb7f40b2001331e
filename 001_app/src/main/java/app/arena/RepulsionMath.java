/*
 * Computes a horizontal push that separates two bodies nearer than a target distance, scaled by
 * the overlap and capped at MAX_PUSH.
 */
package app.arena;

final class RepulsionMath {

    private RepulsionMath() {
    }

    static final double BODY_RADIUS = 0.45;
    static final double SEPARATION_FACTOR = 0.35;
    static final double MAX_PUSH = 0.12;

    static double midpointOffset(double halfA, double halfB) {
        return (halfA + halfB) / 2.0 + BODY_RADIUS;
    }

    static MotionMath.Velocity repulsionVector(double x, double z, double ox, double oz, double targetDist) {
        double dx = x - ox;
        double dz = z - oz;
        double dist = Math.hypot(dx, dz);
        if (dist >= targetDist) return MotionMath.Velocity.ZERO;
        // A target of 0.85 at distance 0.5 gives 0.35 × 0.35 = 0.1225, capped to 0.12.
        double strength = Math.min(MAX_PUSH, (targetDist - dist) * SEPARATION_FACTOR);
        // Coincident bodies have no direction, so they are pushed along +x.
        if (dist < 0.0001) return new MotionMath.Velocity(strength, 0.0);
        return new MotionMath.Velocity(dx / dist * strength, dz / dist * strength);
    }
}
