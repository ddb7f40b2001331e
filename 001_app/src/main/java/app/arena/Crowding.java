package app.arena;

/** Separacion de dos piezas que se pisan: cada una se aparta la mitad de lo que sobra. */
final class Crowding {

    private Crowding() {
    }

    /** Distancia minima entre centros: la media de los anchos. */
    static double minGap(double widthA, double widthB) {
        return (widthA + widthB) / 2.0;
    }

    /**
     * Empuje para la primera pieza (la segunda recibe el opuesto); cero si ya estan a
     * {@code minGap} o mas. Dos piezas en el mismo punto se separan sobre x.
     */
    static MotionMath.Velocity separation(double ax, double az, double bx, double bz, double minGap) {
        double dx = ax - bx;
        double dz = az - bz;
        double distance = Math.hypot(dx, dz);
        if (distance >= minGap) {
            return MotionMath.Velocity.ZERO;
        }
        double half = (minGap - distance) / 2.0;
        if (distance < 1.0E-4) {
            return new MotionMath.Velocity(half, 0.0);
        }
        return new MotionMath.Velocity(dx / distance * half, dz / distance * half);
    }
}
