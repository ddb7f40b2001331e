package app.arena;

/**
 * Numeros y reglas del arena: pisos, caida, aterrizaje y limite de eliminacion.
 */
public final class ArenaMath3 {

    /** Piso mas alto del arena. */
    public static final int MAX_TIER = 5;
    /** Desde este piso se cuenta como arriba del todo. */
    public static final int MID_TIER = 4;
    /** Velocidad que se resta a la caida en cada paso (bloques/tick). */
    public static final double STEP = 0.08;
    /** Velocidad maxima de caida en bloques/tick. */
    public static final double MAX_DROP = 0.65;
    /** Margen pequeno de tolerancia. */
    public static final double EPSILON = 0.1;

    /** Altura de un bloque. */
    public static final double UNIT = 1.0;

    /** Filas bajo el piso que marcan el limite de eliminacion. */
    public static final int LIMIT_ROW = 6;

    /** Holgura sumada al limite de eliminacion. */
    public static final double ROW_SLACK = 1.02;

    private ArenaMath3() {}

    /** Cuantos de los valores dados son verdaderos. */
    public static int countTrue(boolean... flags) {
        int count = 0;
        for (boolean flag : flags) {
            if (flag) {
                count++;
            }
        }
        return count;
    }

    /** Un piso en lo mas alto (MID_TIER o mas). */
    public static boolean isMaxTier(int tier) {
        // This uses MID_TIER, not MAX_TIER, so tiers 4 and 5 both count.
        return tier >= MID_TIER;
    }

    /** Un piso intermedio: ni la base ni los de arriba del todo. */
    public static boolean isMidTier(int tier) {
        // Tier 0 and negative tiers are neither mid nor max.
        return tier > 0 && tier < MID_TIER;
    }

    /**
     * Aterrizo: el primer valor es 0, no esta en el aire, toca suelo y no va
     * bajando.
     */
    public static boolean isLanded(int tier, boolean airborne, boolean onGround, double dy) {
        // The -1e-4 threshold tolerates a tiny downward dy.
        return tier == 0 && !airborne && onGround && dy > -1e-4;
    }

    /**
     * Resta STEP a la velocidad sin bajar de -MAX_DROP.
     */
    public static double descendStep(double velocity) {
        // For example, 0.0 becomes -0.08, and -0.6 is capped at -0.65.
        return Math.max(-MAX_DROP, velocity - STEP);
    }

    /**
     * Como {@link #descendStep}, pero nunca devuelve una velocidad positiva.
     */
    public static double clampVelocity(double velocity) {
        // For example, 0.5 becomes 0.42 and then 0.0.
        return Math.min(0.0, descendStep(velocity));
    }

    public static boolean isPositiveFinite(double value) {
        return Double.isFinite(value) && value > 0.0;
    }

    /**
     * Sube {@code current} hasta min(UNIT, target) + STEP. Un destino no finito o
     * no positivo deja {@code current} igual; un {@code current} no finito se
     * reemplaza por el destino.
     */
    public static double liftTo(double current, double target) {
        if (!Double.isFinite(target) || target <= 0.0) {
            return current;
        }
        // For example, a target of 0.5 gives 0.58, and a target of 3 gives 1.08.
        double centered = Math.min(UNIT, target) + STEP;
        return Double.isFinite(current) ? Math.max(current, centered) : centered;
    }

    /**
     * Cruza hacia abajo el tope del piso {@code floor} en este paso, partiendo
     * desde muy cerca de ese tope.
     */
    public static boolean crossesFloor(double y, double dy, int floor, boolean active) {
        // For example, with floor 2: y must be at least 2.99 and y + dy at most 3.0.
        return dy < 0.0 && y >= floor + 0.99 && y + dy <= floor + UNIT && active;
    }

    /**
     * Esta a la altura del limite de eliminacion del piso o por debajo.
     */
    public static boolean isBelowEliminationLimit(double y, int floor) {
        // For example, floor 2 gives a limit of 2 - 6 + 1.02 = -2.98.
        return y <= floor - LIMIT_ROW + UNIT * ROW_SLACK;
    }
}
