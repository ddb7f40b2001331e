package app.arena;

/**
 * Keeps a fighter inside a circular range: outside it the fighter falls,
 * close to the edge it heads back towards the centre, otherwise it keeps
 * fighting.
 */
public final class ChaseLogic {

    /** Edge margin for the normal case. */
    public static final double NEAR_MARGIN = 0.35;
    /** Upper bound of the edge margin for the wide case. */
    public static final double FAR_MARGIN = 0.75;

    private ChaseLogic() {
    }

    public enum ChaseState {
        /** Well inside the range. */
        PELEA,
        /** Near the edge: move back towards the centre. */
        VUELVE,
        /** Outside the range or invalid input. */
        CAE
    }

    /** @param dx,dy unit direction back towards the centre (zero unless VUELVE). */
    public record ChaseResult(ChaseState state, double dx, double dy) {
    }

    public static ChaseResult decideChase(double a_b_dx, double a_b_dy,
            double range, boolean wideSwing) {
        // NaN or infinite input, or a range of zero or less, counts as falling.
        if (!Double.isFinite(a_b_dx) || !Double.isFinite(a_b_dy)
                || !Double.isFinite(range) || range <= 0) {
            return new ChaseResult(ChaseState.CAE, 0, 0);
        }
        double distance = Math.hypot(a_b_dx, a_b_dy);
        double faltaDist = range - distance;
        // Exactly on the edge (0 left) is not falling; it gives VUELVE.
        if (faltaDist < 0) return new ChaseResult(ChaseState.CAE, 0, 0);
        // Wide: range * 0.55 clamped to [0.55, 0.75], so range 1 gives 0.55 and range 2 gives
        // 0.75. Narrow: always 0.35 whatever the range.
        double near = wideSwing
                ? Math.min(FAR_MARGIN, Math.max(0.55, range * 0.55))
                : Math.min(NEAR_MARGIN, Math.max(NEAR_MARGIN, range * 0.35));
        if (faltaDist <= near) {
            // The 1e-3 floor avoids dividing by zero; at the exact centre the direction is (0, 0),
            // not a unit vector.
            double d = Math.max(1e-3, distance);
            return new ChaseResult(ChaseState.VUELVE, -a_b_dx / d, -a_b_dy / d);
        }
        return new ChaseResult(ChaseState.PELEA, 0, 0);
    }
}
