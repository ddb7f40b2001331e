package app.arena;

/**
 * Matematica chica del movimiento: hacia donde se mueve un paso y
 * cuando vuelve a estar listo el lanzamiento.
 */
public final class MovementMath {

    public static final double SPEED_FACTOR = 1.1;

    public static final int HALF_TICKS = 30;

    public static final int FAST_TICKS = 60;

    static final int MIN_GAP = 4;

    static final int WINDUP_TICKS = 30;

    static final int HIGH_HEALTH = 50;

    /** Avance maximo por tick (bloques). */
    static final double MAX_STEP = 0.25;

    private MovementMath() {
    }

    /**
     * Un tick de avance hacia la meta, acotado a MAX_STEP. Ya en la meta
     * devuelve cero.
     */
    public static double[] stepToward(double x, double y, double[] goal) {
        // goal needs at least two elements; only [0] and [1] are read.
        double dx = goal[0] - x;
        double dy = goal[1] - y;
        double dist = Math.hypot(dx, dy);
        // Por debajo se entiende que ya llego: evita dividir por casi cero.
        if (dist < 1.0e-4) return new double[]{0, 0};
        double step = Math.min(dist, MAX_STEP);
        // Example: from (0,0) toward (3,4) the distance is 5, so the step is (0.15, 0.2). Within
        // 0.25 of the goal, the full remainder is returned.
        return new double[]{dx / dist * step, dy / dist * step};
    }

    /**
     * El lanzamiento vuelve cuando los ticks quedan en cero o por debajo.
     */
    public static boolean isReady(int ticks) {
        // Negative counts are ready too, so a counter that goes below zero needs no clamping.
        return ticks <= 0;
    }

    /** Espera del lanzamiento: FAST_TICKS si es rapido, 24 si no. */
    public static int cooldownFor(boolean fast) {
        return fast ? FAST_TICKS : 24;
    }

    /** Fuerza de empujon: poca abajo de HIGH_HEALTH, bastante desde ahi
     *  arriba. */
    public static double knockbackFor(int healthAtTrigger) {
        // The boundary is the same as in isHighTier: 49 gives 0.006 and 50 gives 0.055.
        return healthAtTrigger < HIGH_HEALTH ? 0.006 : 0.055;
    }

    /** Desde HIGH_HEALTH para arriba. */
    public static boolean isHighTier(int healthAtTrigger) {
        return healthAtTrigger >= HIGH_HEALTH;
    }

    /**
     * Listo y cerca de la meta: el margen es 0.25 y se achica a la mitad
     * pasados 30 ticks de espera.
     */
    public static boolean isCloseEnough(int ticks, int waitedTicks, double distance) {
        if (ticks > 0) {
            return false;
        }
        double threshold = 0.25;
        // Halving starts at 31 waited ticks: 30 still uses 0.25, while 31 uses 0.125. The
        // comparison below is strict, so a distance exactly at the threshold doesn't count.
        if (waitedTicks > 30) {
            threshold /= 2.0;
        }
        return distance < threshold;
    }


    /** Suerte de quedar clavado: la parte de las cargas de la pieza sobre el total en juego. */
    public static boolean inRange(int charges, int total, double roll) {
        return charges > 0 && total > 0 && roll < (double) charges / total;
    }
}
