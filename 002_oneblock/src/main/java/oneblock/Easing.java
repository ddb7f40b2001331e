package oneblock;

/**
 * Easing curves. Each has the slope of the curve at the start (alSalir) and at the end
 * (alLlegar).
 */
public enum Easing {

    LINEAL(1, 1) {
        @Override double ease(double t) { return t; }
    },
    /** Smoothstep. */
    SUAVE(0, 0) {
        @Override double ease(double t) { return t * t * (3 - 2 * t); }
    },
    /** Cubic ease-in. */
    ACELERA(0, 3) {
        @Override double ease(double t) { return t * t * t; }
    },
    /** Cubic ease-out. */
    FRENA(3, 0) {
        @Override double ease(double t) { double u = 1 - t; return 1 - u * u * u; }
    },
    /** Quintic ease-out. */
    LATIGAZO(5, 0) {
        @Override double ease(double t) { double u = 1 - t; return 1 - u * u * u * u * u; }
    },
    /** Back ease-out: overshoots before settling at 1. */
    RESORTE(4.70158, 0) {
        @Override double ease(double t) {
            // The slope at t = 0 is 3(s + 1) - 2s = s + 3 = 4.70158, matching alSalir; at t = 1 it
            // is 0.
            double s = 1.70158, u = t - 1;
            return 1 + (s + 1) * u * u * u + s * u * u;
        }
    };

    private final double alSalir;
    private final double alLlegar;

    /**
     * The slopes are not derived from ease, so they must be kept in step with it by hand.
     */
    Easing(double alSalir, double alLlegar) {
        this.alSalir = alSalir;
        this.alLlegar = alLlegar;
    }

    /** The curve for progress t strictly between 0 and 1. */
    abstract double ease(double t);

    double getExitValue() { return alSalir; }

    double getEntryValue() { return alLlegar; }

    public double apply(double t) {
        // Written as !(t > 0) so NaN also maps to 0.
        if (!(t > 0)) return 0;
        if (t >= 1) return 1;
        return ease(t);
    }
}
