package app.arena;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Zonas de spawn de enemigos en la caverna. Dos reglas:
 *  1. Área de spawn: la forma más un margen en XZ, de 3 bloques bajo a
 *     14 sobre el suelo del escenario.
 *  2. Caja que envuelve los 3 lugares del escenario, con 7 bloques de
 *     margen en XZ, 5 por debajo y 8 por encima.
 */
public final class CaveSpawnGuard {

    private CaveSpawnGuard() {}

    private static final Set<UUID> flaggedIds = ConcurrentHashMap.newKeySet();

    /** Alterna la marca del id; devuelve true si quedó marcado. */
    public static boolean toggle(UUID id) {
        // remove returns true if the id was present, so one call both tests and clears it.
        if (flaggedIds.remove(id)) {
            return false;
        }
        flaggedIds.add(id);
        return true;
    }

    public static boolean isFlagged(UUID id) {
        return flaggedIds.contains(id);
    }

    public static boolean canSpawnAt(Scenario scenario, FloorShape shape,
                                     int x, int y, int z) {
        // Passing either rule is enough.
        return inSpawnArea(scenario, shape, x, y, z) || inPlayerBox(scenario, x, y, z);
    }


    static final double REACH_MARGIN = 3.0;
    static final int Y_BELOW = 3;
    static final int Y_ABOVE = 14;

    /** <p>
     *     <strong>1. Área de spawn</strong>: forma + margen en XZ alrededor
     *     del centro del escenario, 3 bajo/14 sobre su suelo.
     *  </p>
     */
    static boolean inSpawnArea(Scenario scenario, FloorShape shape, int x, int y, int z) {
        // Inclusive range from floorY - 3 to floorY + 14, checked before any XZ math.
        if (y < scenario.floorY() - Y_BELOW || y > scenario.floorY() + Y_ABOVE) {
            return false;
        }
        // Measured from the block's centre.
        double dx = x + 0.5 - scenario.centerX();
        double dz = z + 0.5 - scenario.centerZ();
        return shape.distanceToCenterLine(dx, dz) <= shape.radius() + REACH_MARGIN;
    }

    static final int XZ_MARGIN = 7;
    static final int Y_MARGIN_LOW = 5;
    static final int Y_MARGIN_HIGH = 8;

    /** 
     * <p>
     *     2. Cercanía a los lugares del escenario.
     *     Caja que envuelve los lugares presentes, con 7 bloques de margen
     *     en XZ, 5 bajo el más bajo y 8 sobre el más alto.
     * </p> 
     */
    static boolean inPlayerBox(Scenario scenario, int x, int y, int z) {
        Scenario.Pose2 firstPlace = scenario.firstPlace();
        Scenario.Pose2 secondPlace = scenario.secondPlace();
        Scenario.Pose2 thirdPlace = scenario.thirdPlace();
        double minX = Double.MAX_VALUE;
        // -Double.MAX_VALUE is the lowest finite double. Double.MIN_VALUE is positive and would
        // not work as a starting maximum.
        double maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (Scenario.Pose2 place : new Scenario.Pose2[]{firstPlace, secondPlace, thirdPlace}) {
            if (place == null) {
                continue;
            }
            minX = Math.min(minX, place.x());
            maxX = Math.max(maxX, place.x());
            minZ = Math.min(minZ, place.z());
            maxZ = Math.max(maxZ, place.z());
            minY = Math.min(minY, place.y());
            maxY = Math.max(maxY, place.y());
        }
        // minX only keeps its start value when all three places are null.
        if (minX == Double.MAX_VALUE) {
            return false;
        }
        double px = x + 0.5;
        double py = y + 0.5;
        double pz = z + 0.5;
        // Block centres against inclusive bounds. Example: places at x 10 and 20 accept blocks 3
        // to 26.
        return px >= minX - XZ_MARGIN && px <= maxX + XZ_MARGIN
                && pz >= minZ - XZ_MARGIN && pz <= maxZ + XZ_MARGIN
                && py >= minY - Y_MARGIN_LOW && py <= maxY + Y_MARGIN_HIGH;
    }
}
