package app.arena;

import java.util.List;

/** Geometria comun para colocar nuevos participantes dentro de la arena. */
final class ArenaSpawnUtil {
    private ArenaSpawnUtil() {}

    static boolean isInsideArena(ArenaHost arena, double x, double z, double margin) {
        // The margin shrinks the usable radius. A margin at or above the radius leaves at most the
        // exact centre.
        return arena.shape().distance(x - arena.centerX(), z - arena.centerZ()) <= arena.radius() - margin;
    }

    static double nearestDistance(List<ArenaHost.Spawn> points, double x, double z) {
        // With no points the result is Double.MAX_VALUE, so any minimum distance passes.
        double best = Double.MAX_VALUE;
        for (final ArenaHost.Spawn point : points) best = Math.min(best, Math.hypot(point.x() - x, point.z() - z));
        return best;
    }

    /**
     * Busca al azar un punto dentro de la arena, separado de los demas y fuera
     * de las celdas visibles del planificador; null si no lo halla en 32 intentos.
     */
    static double[] findSpawnPoint(ArenaHost arena, double margin, double minimumDistance) {
        final int cellSize = arena.shape().cellSize();
        // The range is floored at 1 so sampling still has room when the margin uses up the radius.
        final double outer = Math.max(1.0, arena.radius() - margin);
        for (int attempt = 0; attempt < 32; attempt++) {
            final double x = arena.centerX() + arena.random().nextDouble(-cellSize - outer, cellSize + outer);
            final double z = arena.centerZ() + arena.random().nextDouble(-outer, outer);
            if (isInsideArena(arena, x, z, margin)
                    && !(nearestDistance(arena.spawns(), x, z) < minimumDistance)
                    && !(arena.planner() != null
                    && arena.planner().getVisibleCells().contains(Agent.packCell((int) Math.floor(x), (int) Math.floor(z)))))
                return new double[] {x, z};
        }
        return null;
    }
}
