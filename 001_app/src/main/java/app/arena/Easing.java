package app.arena;

/** Curva con la que se interpola entre dos poses.
 * <p>
 * Cada una guarda la pendiente con la que sale (en {@code t = 0}) y con la que
 * llega (en {@code t = 1}).
 * <p>
 * Sobre ellas {@link #ease} da la posici&#243;n exacta: 0 en el punto de
 * partida, 1 en el de llegada, y entre medio lo que cada una trace. */
public enum Easing {

    /** Peso igual los dos lados: a velocidad constante. */
    LINEAL(1.0, 1.0) {
        @Override
        double easeCurve(double t) {
            return t;
        }
    },
    /** Arranca y termina despacio (smoothstep). */
    SUAVE(0.0, 0.0) {
        @Override
        double easeCurve(double t) {
            return t * t * (3 - 2 * t);
        }
    },

    /** Sale con lentitud y termina r&#225;pido (c&#250;bica). */
    ACELERA(0.0, 3.0) {

        @Override
        double easeCurve(double t) {
            return t * t * t;
        }
    },
    /** Sale r&#225;pido y termina con lentitud. */
    FRENA(3.0, 0.0) {
        @Override
        double easeCurve(double t) {
            double x = 1 - t;
            return 1 - x * x * x;
        }
    },

    /** Sale muy r&#225;pido y frena fuerte al final (qu&#237;ntica). */
    LATIGAZO(5.0, 0.0) {
        @Override
        double easeCurve(double t) {
            double x = 1 - t;
            return 1 - x * x * x * x * x;
        }
    },

    /** Rebasa el punto de la llegada y vuelve. */
    RESORTE(4.70158, 0.0) {
        @Override
        double easeCurve(double t) {
            // The start slope 4.70158 equals 3·2.70158 − 2·1.70158, the derivative at t = 0. Near
            // t = 1 the curve rises above 1, then lands exactly on 1.
            double overshoot = 1.70158;
            double gu = overshoot + 1;
            double x1 = t - 1;
            return 1 + gu * x1 * x1 * x1 + overshoot * x1 * x1;
        }
    };

    /**
     * Each slope must match its curve's derivative at the ends. For example, ACELERA's t³ has
     * slope 0 at t = 0 and 3 at t = 1.
     */
    private final double alSalir;
    private final double alLlegar;

    Easing(double alSalir, double alLlegar) {
        this.alSalir = alSalir;
        this.alLlegar = alLlegar;
    }

    /** La curva en s&#237;, para {@code t} entre 0 y 1. */
    abstract double easeCurve(double t);

    /** Pendiente de la curva en {@code t = 0}. */
    double getAlSalir() {
        return alSalir;
    }

    /** Pendiente de la curva en {@code t = 1}. */
    double getAlLlegar() {
        return alLlegar;
    }

    /** Por donde va recorrida la mezcla en {@code t}: 0 si {@code t} no es
     * mayor que 0, 1 desde {@code t = 1}, y la curva entre medio. */
    public double ease(double t) {
        // Written as !(t > 0) so that NaN also returns 0 instead of reaching the curve.
        if (!(t > 0)) return 0;
        else if (t >= 1) return 1;
        else return easeCurve(t);
    }


}
