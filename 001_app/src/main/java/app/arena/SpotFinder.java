package app.arena;

import java.util.List;

/** Calcula dos puntos opuestos a 112 bloques del centro del mapa, a una altura
 * por encima del terreno cercano, cada uno mirando hacia el centro. */
public final class SpotFinder {

    public static final float SPREAD_DEGREES = 30f;

    static final int CLEARANCE = 42;
    static final int MARGIN = 6;

    private SpotFinder() { }

    public record Spot(double x, double y, double z, float yaw) {}

    /** Devuelve dos puntos, uno a cada lado del centro. */
    public static List<Spot> findSpots(ArenaMap arena) {
        double baseAngle = arena.getAngle();
        Spot teamAlpha = findSpot(arena, baseAngle);
        Spot teamBeta = findSpot(arena, baseAngle + Math.PI);
        return List.of(teamAlpha, teamBeta);
    }

    /** Halla el punto en la direccion dada, por encima del terreno mas alto de
     * alrededor, orientado hacia el centro. */
    private static Spot findSpot(ArenaMap arena, double angle) {
        // Radius 112 around the centre. The second spot adds pi, so it lies opposite the first.
        double x = arena.getCenterX() + Math.cos(angle) * 112.0;
        double z = arena.getCenterZ() + Math.sin(angle) * 112.0;
        int groundH = Integer.MIN_VALUE;
        // Finds the highest ground over a 17 by 17 square around the floored spot.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                int h = arena.heightAt((int) Math.floor(x) + dx, (int) Math.floor(z) + dz);
                groundH = Math.max(groundH, h);
            }
        }
        // For example, ground 80 and base 64 give max(86, 106) = 106.
        double y = Math.max(groundH + MARGIN, arena.getBaseHeight() + CLEARANCE);
        // The yaw faces the centre. A spot at centre x + 112 with the same z gets atan2(112, 0) =
        // 90 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(-(arena.getCenterX() - x), arena.getCenterZ() - z));
        return new Spot(x, y, z, yaw);
    }
}
