package app.arena;

/**
 * Cálculos puros del empuje: amortiguación por tick, suma y mezcla de
 * velocidades, topes de velocidad y conteo de ticks.
 */
public final class KnockbackMath {

    private KnockbackMath() {}

    /** Techo de los ticks de empuje. */
    public static final int maxTicks = 8;

    /** Factor de amortiguación por tick en suelo. */
    public static final double groundFriction = 0.546;
    /** Factor de amortiguación por tick en el aire. */
    public static final double airFriction = 0.91;

    /** Piso de la velocidad base. */
    public static final double minSpeed = 0.25;

    /** Techo de la velocidad base. */
    public static final double maxSpeed = 0.4;

    /** Tipo de movimiento en curso. */
    public enum MoveKind { CAMINAR, GOLPE, EXPLOSION }

    public record GroundState(boolean grounded, int ticks) {}

    /**
     * Ticks de empuje: al caminar (o sin tipo) los dados, acotados a
     * 0..maxTicks; con cualquier otro tipo, maxTicks.
     */
    public static int effectiveTicks(int ticks, MoveKind kind) {
        // For example, walking with 12 gives 8 and with -3 gives 0. GOLPE or EXPLOSION give 8
        // whatever was passed.
        int t = clampTicks(ticks);
        return kind == null || kind == MoveKind.CAMINAR ? t : maxTicks;
    }

    /**
     * Avanza un tick el contador: baja uno si queda alguno; en el aire nunca
     * queda por debajo de 1.
     */
    public static GroundState groundedState(int carryTicks, boolean onGround) {
        int t = clampTicks(carryTicks);
        // On ground with 0 left: not grounded, next 0. In the air with 0: grounded, next 1. On
        // ground with 3: grounded, next 2.
        boolean grounded = t > 0 || !onGround;
        int next = t > 0 ? t - 1 : 0;
        if (!onGround) next = Math.max(1, next);
        return new GroundState(grounded, next);
    }

    // --- velocidad ---

    /** Una iteración del amortiguador: x0.546 (terrestre) / x0.91 (aérea), con corte a 0 bajo 0.003. */
    public static MotionMath.Velocity dampVelocity(MotionMath.Velocity velocity) {
        return dampVelocity(velocity, true);
    }

    public static MotionMath.Velocity dampVelocity(MotionMath.Velocity velocity, boolean terrestre) {
        double factor = terrestre ? groundFriction : airFriction;
        double vx = finiteOrZero(velocity.x()) * factor;
        double vy = finiteOrZero(velocity.z()) * factor;
        // On ground, 0.004 becomes 0.002184 and is cut to 0. In the air, 0.004 becomes 0.00364 and
        // is kept.
        if (Math.abs(vx) < 0.003) vx = 0;
        if (Math.abs(vy) < 0.003) vy = 0;
        return new MotionMath.Velocity(vx, vy);
    }

    /**
     * Suma componente a componente; los valores no finitos cuentan como 0.
     */
    public static MotionMath.Velocity addVelocity(MotionMath.Velocity a, MotionMath.Velocity b) {
        return new MotionMath.Velocity(finiteOrZero(a.x()) + finiteOrZero(b.x()), finiteOrZero(a.z()) + finiteOrZero(b.z()));
    }

    /**
     * Mitad de la velocidad medida más la actual, componente a componente.
     */
    public static MotionMath.Velocity blendVelocity(MotionMath.Velocity measured, MotionMath.Velocity current) {
        // For example, measured 0.4 and current 0.1 give 0.4 × 0.5 + 0.1 = 0.3.
        return new MotionMath.Velocity(finiteOrZero(measured.x()) * 0.5 + finiteOrZero(current.x()), finiteOrZero(measured.z()) * 0.5 + finiteOrZero(current.z()));
    }

    /**
     * Techo de la velocidad: 0 si no es finita o no es positiva; si no,
     * topada en maxSpeed.
     */
    public static double clampSpeed(double speed) {
        // For example, 0.6 gives 0.4; NaN or -0.1 give 0.
        if (!Double.isFinite(speed) || speed <= 0) return 0;
        return Math.min(maxSpeed, speed);
    }

    /** Devuelve el flag tal cual. */
    public static boolean flagOf(boolean latch) {
        return latch;
    }

    /**
     * Una explosión sigue mandando mientras queden ticks; si no, manda el
     * tipo pedido (CAMINAR si es null).
     */
    public static MoveKind moveKindFor(MoveKind mirroredMemory, MoveKind memManda, int terminalTicks) {
        // The ticks are clamped to 0..8 first, so an explosion with 0 or negative ticks left
        // yields to memManda.
        if (mirroredMemory == MoveKind.EXPLOSION && clampTicks(terminalTicks) > 0) {
            return MoveKind.EXPLOSION;
        }
        return memManda == null ? MoveKind.CAMINAR : memManda;
    }

    /**
     * Piso de la velocidad: no finita → minSpeed; si no, al menos minSpeed.
     */
    public static double clampMinSpeed(double speed) {
        // For example, -1 gives 0.25, 0.3 gives 0.3, and NaN gives 0.25.
        return !Double.isFinite(speed) ? minSpeed : Math.max(minSpeed, Math.max(0, speed));
    }

    private static double finiteOrZero(double value) {
        return Double.isFinite(value) ? value : 0.0;
    }

    private static int clampTicks(int ticks) {
        // Out-of-range counts are forced into 0..maxTicks: 12 gives 8, -3 gives 0.
        return Math.max(0, Math.min(maxTicks, ticks));
    }
}
