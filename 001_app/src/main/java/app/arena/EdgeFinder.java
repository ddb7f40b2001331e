/*
 * Chooses a knockback direction toward a nearby hazard cell in front of the hit. Hazards are given
 * as x and z pairs.
 */
package app.arena;

import java.util.List;

/** Hacia donde empujar a una pieza golpeada para echarla a la lava o a una grieta cercana. */
final class EdgeFinder {

    /** Mas lejos que esto el peligro no cuenta. */
    static final double MAX_DISTANCE = 3.0;

    private EdgeFinder() {
    }

    /**
     * Direccion unitaria desde la victima hacia el peligro mas cercano que quede por delante del
     * golpe (a menos de 90 grados de la linea atacante-victima); null si no hay ninguno.
     */
    static double[] pushDirection(double attackerX, double attackerZ, double victimX, double victimZ,
                                  List<double[]> hazards) {
        // The hit direction runs from attacker to victim. If the two stand at the same spot there
        // is no direction and the result is null.
        double hitX = victimX - attackerX;
        double hitZ = victimZ - attackerZ;
        double hitLength = Math.hypot(hitX, hitZ);
        if (hitLength < 1.0E-4) {
            return null;
        }
        double[] best = null;
        double bestDistance = MAX_DISTANCE;
        for (double[] cell : hazards) {
            double dx = cell[0] - victimX;
            double dz = cell[1] - victimZ;
            double distance = Math.hypot(dx, dz);
            // Cells farther than the best distance so far, starting at 3.0, are skipped. Because
            // only greater distances are skipped, a later cell at equal distance replaces an
            // earlier one.
            if (distance < 1.0E-4 || distance > bestDistance) continue;
            // A zero or negative dot product means the cell lies 90 degrees or more off the hit,
            // so the victim would be pushed backward or sideways. For an attacker at (0,0), a
            // victim at (1,0) and a cell at (3,0), the product is 2 and the result is (1,0).
            if (dx * hitX + dz * hitZ <= 0.0) continue;
            bestDistance = distance;
            best = new double[]{dx / distance, dz / distance};
        }
        return best;
    }
}
