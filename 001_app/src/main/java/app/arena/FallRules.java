package app.arena;

/** Las constantes y cuentas de la caida tras un empujon. */
public final class FallRules {
    private FallRules() {}

    /** Desde este valor no hay caida. */
    public static final double FALL_THRESHOLD = 0.1;

    /** Por debajo: cae; desde aqui se salva. */
    public static final double SAVE_THRESHOLD = 0.45;

    /** Ticks minimos en el aire antes de contar la caida. */
    public static final int MIN_AIR_TICKS = 40;

    public static final double SAVE_FACTOR = 0.9;

    /** Se cae: conserva el 60% del empuje. */
    public static final double FALL_FACTOR = 0.6;

    /** El empujon de vuelta al que se salvo. */
    public static final double SAVE_PUSH = 0.7;

    public enum FallOutcome {NADA, SE_SALVA, CAE}

    /**
     * Si venia cayendo, lleva al menos {@link #MIN_AIR_TICKS} desde {@code airStart} y {@code hurtWall} no
     * llega al umbral, cae o se salva segun {@code outWall}; si no, nada.
     */
    public static FallOutcome classifyFall(boolean wasFalling, long ageInAir, long airStart,
                                           double hurtWall, double outWall) {
        // Exactly MIN_AIR_TICKS in the air already counts. A hurtWall of 0.1 or more always gives
        // NADA.
        if (!wasFalling || ageInAir - airStart < MIN_AIR_TICKS || hurtWall >= FALL_THRESHOLD) return FallOutcome.NADA;
        // After 40 ticks with hurtWall 0.05, an outWall of 0.3 falls and 0.45 saves.
        if (outWall < SAVE_THRESHOLD) return FallOutcome.CAE;
        return FallOutcome.SE_SALVA;
    }

    /** El empuje {x, z} que queda segun el resultado: reducido si cae, invertido si se salva, nulo si nada. */
    public static double[] scaleFor(FallOutcome outcome, double x, double z) {
        return switch (outcome) {
            // (1, 2) becomes (0.6, 1.2) on a fall and (-0.7, -1.4) on a save. Each call returns a
            // new array.
            case CAE -> new double[]{x * FALL_FACTOR, z * FALL_FACTOR};
            case SE_SALVA -> new double[]{-x * SAVE_PUSH, -z * SAVE_PUSH};
            case NADA -> new double[]{0, 0};
        };
    }
}
