package app.arena;

/**
 * Barrido de una caja contra casillas de bloque (slab test), con un margen de
 * {@link #EPSILON} en cada cara.
 */
public final class BoxMath {

    private BoxMath() {}

    /** Margen que se añade a cada cara al comprobar el choque. */
    public static final double EPSILON = 1.0 / 16.0;

    /** Desplazamiento máximo por eje que todavía se barre. */
    public static final double UNIT = 1.0;

    /** Caja barrida: extremos, centro, mitades y desplazamiento. */
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                      double cx, double cy, double cz,
                      double hx, double hy, double hz,
                      double dx, double dy, double dz) {}

    /** Monta la caja que cubre el origen y el destino tras el desplazamiento. */
    public static Box sweep(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                            double dx, double dy, double dz) {
        // Going past UNIT on any one axis cancels the sweep on all three axes. The box then covers
        // only the origin.
        boolean split = Math.abs(dx) > UNIT || Math.abs(dy) > UNIT || Math.abs(dz) > UNIT;
        if (split) {
            // Con más de un bloque en algún eje no se barre: el desplazamiento queda en cero.
            dx = dy = dz = 0;
        }
        // Example: minX 0, maxX 1, dx 0.5 gives 0..1.5, and dx -0.5 gives -0.5..1. Center and
        // halves come from the unswept box.
        return new Box(
                Math.min(minX, minX + dx), Math.min(minY, minY + dy), Math.min(minZ, minZ + dz),
                Math.max(maxX, maxX + dx), Math.max(maxY, maxY + dy), Math.max(maxZ, maxZ + dz),
                (minX + maxX) * 0.5, (minY + maxY) * 0.5, (minZ + maxZ) * 0.5,
                (maxX - minX) * 0.5, (maxY - minY) * 0.5, (maxZ - minZ) * 0.5,
                dx, dy, dz);
    }

    /** Casilla del valor restándole {@link #EPSILON}. */
    public static int snapDown(double value) {
        // With EPSILON 0.0625, snapDown(2.0) is floor(1.9375) = 1 and snapUp(2.0) is 2. A face
        // lying on a block edge therefore takes in both cells.
        return (int) Math.floor(value - EPSILON);
    }

    /** Casilla del valor sumándole {@link #EPSILON}. */
    public static int snapUp(double value) {
        return (int) Math.floor(value + EPSILON);
    }

    /** ¿La caja toca esta casilla? */
    public static boolean hitsBlock(Box box, int bx, int by, int bz) {
        return collides(box, bx, by, bz, bx + UNIT, by + UNIT, bz + UNIT);
    }

    /**
     * Intersección en trayecto recto (slab test) del centro de la caja con la región
     * ampliada por sus mitades y por {@link #EPSILON}.
     */
    public static boolean collides(Box box, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // End position of the center. t runs from here (0) back to the start center (1).
        double sx = box.cx + box.dx;
        double sy = box.cy + box.dy;
        double sz = box.cz + box.dz;
        double gxMin = minX - box.hx - EPSILON;
        double gyMin = minY - box.hy - EPSILON;
        double gzMin = minZ - box.hz - EPSILON;
        double gxMax = maxX + box.hx + EPSILON;
        double gyMax = maxY + box.hy + EPSILON;
        double gzMax = maxZ + box.hz + EPSILON;

        // An axis without motion rejects at once if the start lies outside the widened slab.
        if (outsideSlab(sx, box.cx, gxMin, gxMax)
                || outsideSlab(sy, box.cy, gyMin, gyMax)
                || outsideSlab(sz, box.cz, gzMin, gzMax)) {
            return false;
        }

        // Example: cx 0.5, hx 0.5, dx 1 against block 2..3. The slab is 1.4375..3.5625, so entry
        // is 0.0625. t then spans 0..0.0625, which counts as a hit.
        double t0 = Math.max(0.0, Math.max(entryTime(sx, box.cx, gxMin, gxMax),
                Math.max(entryTime(sy, box.cy, gyMin, gyMax), entryTime(sz, box.cz, gzMin, gzMax))));
        double t1 = Math.min(1.0, Math.min(exitTime(sx, box.cx, gxMin, gxMax),
                Math.min(exitTime(sy, box.cy, gyMin, gyMax), exitTime(sz, box.cz, gzMin, gzMax))));
        return t0 <= t1;
    }

    private static boolean outsideSlab(double vel, double start, double minG, double maxG) {
        if (vel != start) {
            return false;
        }
        return start < minG || start > maxG;
    }

    private static double entryTime(double vel, double start, double minG, double maxG) {
        // No motion on this axis sets no limit, and the division below is never reached.
        if (vel == start) {
            return 0.0;
        }
        return Math.min((minG - vel) / (start - vel), (maxG - vel) / (start - vel));
    }

    private static double exitTime(double vel, double start, double minG, double maxG) {
        if (vel == start) {
            return 1.0;
        }
        return Math.max((minG - vel) / (start - vel), (maxG - vel) / (start - vel));
    }
}
