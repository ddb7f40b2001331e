package app.arena;

import java.util.Arrays;

/** Distancia de cada celda de una cuadricula a la celda con coste asignado mas
 * cercana. Las celdas sin coste quedan marcadas con UNSET. */
public final class DistanceField {

    public static final int UNSET = Integer.MIN_VALUE;

    private final int originX;
    private final int originY;
    private final int size;

    /** Coste minimo registrado en cada celda; UNSET si no se asigno ninguno. */
    private final int[] costs;

    private final float[] distances;

    public DistanceField(int originX, int originY, int size) {
        this.originX = originX;
        this.originY = originY;
        this.size = size;
        // Distances stay 0 until computeDistances runs, so call it after the last setCost.
        this.costs = new int[size * size];
        this.distances = new float[size * size];
        Arrays.fill(costs, UNSET);
    }

    public int getOriginX() { return originX; }
    public int getOriginY() { return originY; }
    public int getSize() { return size; }

    public void setCost(int absX, int absY, int cost) {
        int idx = indexOf(absX, absY);
        if (idx < 0) return;
        // Keeps the lowest cost per cell. Points outside the grid are ignored.
        if (costs[idx] == UNSET || cost < costs[idx]) costs[idx] = cost;
    }

    /** Devuelve UNSET fuera de la cuadricula o si la celda no tiene coste. */
    public int getCost(int absX, int absY) {
        int idx = indexOf(absX, absY);
        return idx < 0 ? UNSET : costs[idx];
    }

    public double getDistance(int absX, int absY) {
        int idx = indexOf(absX, absY);
        return idx < 0 ? Double.MAX_VALUE : distances[idx];
    }

    private int indexOf(int absX, int absY) {
        int lx = absX - originX;
        int ly = absY - originY;
        if (lx < 0 || ly < 0 || lx >= size || ly >= size) return -1;
        // Indexing is row-major. Size 10, origin (5,5) and point (7,8) give 3 * 10 + 2 = 32.
        return ly * size + lx;
    }

    /** Dos barridos, uno hacia adelante y otro hacia atras, por los 8 vecinos
     * (los diagonales cuestan aproximadamente raiz de dos). */
    public DistanceField computeDistances() {
        final float INF = 8.5070587E37f;
        final float STRAIGHT = 1f;
        final float DIAGONAL = 1.4142f;

        for (int i = 0; i < costs.length; i++) {
            // Only whether a cell has a cost matters; its value does not enter the distance. Cells
            // that no seed reaches keep INF, which means every cell when none was set.
            distances[i] = costs[i] == UNSET ? INF : 0f;
        }

        // The forward pass reads left, up, up-left and up-right, and the backward pass mirrors it,
        // so together they cover all 8 directions. A cell one right and two down from a seed ends
        // at 1.4142 + 1 = 2.4142.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int idx = y * size + x;
                float best = distances[idx];
                if (x > 0) best = Math.min(best, distances[idx - 1] + STRAIGHT);
                if (y > 0) {
                    best = Math.min(best, distances[idx - size] + STRAIGHT);
                    if (x > 0) best = Math.min(best, distances[idx - size - 1] + DIAGONAL);
                    if (x < size - 1) best = Math.min(best, distances[idx - size + 1] + DIAGONAL);
                }
                distances[idx] = best;
            }
        }

        for (int y = size - 1; y >= 0; y--) {
            for (int x = size - 1; x >= 0; x--) {
                int idx = y * size + x;
                float best = distances[idx];
                if (x < size - 1) best = Math.min(best, distances[idx + 1] + STRAIGHT);
                if (y < size - 1) {
                    best = Math.min(best, distances[idx + size] + STRAIGHT);
                    if (x < size - 1) best = Math.min(best, distances[idx + size + 1] + DIAGONAL);
                    if (x > 0) best = Math.min(best, distances[idx + size - 1] + DIAGONAL);
                }
                distances[idx] = best;
            }
        }
        return this;
    }
}
