package app.arena;

import java.util.function.DoublePredicate;

public final class ArenaMath {
    static final double STEP = 0.1;

    private ArenaMath() {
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
