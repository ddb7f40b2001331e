package app.arena;

/** Las cuentas de un golpe, sin Minecraft encima. */
final class StrikeMath {
    private StrikeMath() {}

    /** Lo que se avanza mas alla del blanco. */
    static final double STEP_LENGTH = 1.4;
    static final double SLIDE = 0.08;
    static final int FRAMES = 100;
    static final double HIT_RANGE = 3.0;
    static final double MAX_RANGE = 14.0;
    static final double DRIFT = 0.04;
    static final int SHORT_FRAMES = 50;
    /** Distancia al borde del circulo que el punto tiene que respetar. */
    static final double EDGE_MARGIN = 1.5;

    /**
     * El punto un paso mas alla del blanco, siguiendo la linea desde el origen. null si origen y blanco
     * casi coinciden o si el punto queda fuera del circulo de centro y radio dados, menos el margen.
     */
    static double[] stepPast(double fromX, double fromZ, double toX, double toZ,
                             double centerX, double centerZ, double radius) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        double length = Math.hypot(dx, dz);
        // Guards the division below when origin and target are the same point.
        if (length < 0.001) return null;
        // From (0,0) to (3,4) the unit direction is (0.6, 0.8), giving (3.84, 5.12).
        double x = toX + dx / length * STEP_LENGTH;
        double z = toZ + dz / length * STEP_LENGTH;
        // With a radius at or under EDGE_MARGIN, no point can pass.
        if (Math.hypot(x - centerX, z - centerZ) > radius - EDGE_MARGIN) return null;
        return new double[]{x, z};
    }
}
