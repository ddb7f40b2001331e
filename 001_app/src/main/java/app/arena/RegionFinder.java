package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Busca las regiones conexas de celdas "Firme" dentro de una forma (en coordenadas
 * relativas) y, si las celdas dadas caen en varias regiones, calcula las celdas que
 * hay que rellenar para unirlas con la región principal.
 */
public final class RegionFinder {
    private RegionFinder() {}

    public static final int DEFAULT_RADIUS = 3;

    /** Indica si la celda relativa es Firme. */
    public interface CellPredicate {
        boolean firme(int rel, int rowRel);
    }

    /**
     * Resultado del análisis: cantidad de regiones tocadas por las celdas dadas y, si hay
     * más de una, la lista de celdas que hay que rellenar para unirlas.
     */
    public record Result(int count, List<int[]> points) {}

    /**
     * Flood-fill de las celdas firmes dentro de la forma y, si las celdas dadas caen en más
     * de una región, devuelve las celdas a rellenar. La pasada es en dos fases: primero se
     * etiquetan todas las regiones, y solo después se calculan los puentes de cada región
     * a la principal.
     */
    public static Result extractBoundary(FloorShape shape, int radius, CellPredicate predicate, List<int[]> cells) {
        // The grid spans one cell past the shape's extent on each axis. For example, radius 3
        // gives rowRel from -4 to 4, so height is 9.
        int ex = shape.extend(radius) + 1;
        int ey = radius + 1;
        int width = 2 * ex + 1;
        int height = 2 * ey + 1;
        // matriz densa para localizar cualquier celda por su par de enteros sin hashing.
        int[] grid = new int[width * height];
        // A value of -1 means unlabelled or not Firme. Labels are region indices starting at 0.
        Arrays.fill(grid, -1);

        // fase 1: etiquetar TODAS las regiones (celdas dentro de la forma y firmes).
        List<List<int[]>> regions = new ArrayList<>();
        for (int rel = -ex; rel <= ex; rel++) {
            for (int rowRel = -ey; rowRel <= ey; rowRel++) {
                // The layout is column by column. With ex=5 and ey=4, cell (0,0) lands at
                // 5*9+4=49.
                int ci = (rel + ex) * height + (rowRel + ey);
                if (grid[ci] >= 0 || !matches(shape, radius, predicate, rel, rowRel)) continue;
                regions.add(floodFill(shape, radius, predicate, grid, ex, ey, height, rel, rowRel, regions.size()));
            }
        }

        // contar cuántas de las celdas dadas caen en cada región.
        Map<Integer, Integer> regionHits = new LinkedHashMap<>();
        for (int[] cell : cells) {
            int rel = cell[0], rowRel = cell[1];
            // Given cells outside the grid are ignored and count toward no region.
            if (Math.abs(rel) > ex || Math.abs(rowRel) > ey) continue;
            int ri = grid[(rel + ex) * height + (rowRel + ey)];
            if (ri >= 0) regionHits.merge(ri, 1, Integer::sum);
        }
        // If no given cell is Firme, count is 0. Zero or one region needs no fill.
        if (regionHits.size() <= 1) return new Result(regionHits.size(), List.of());

        // principal = la que contiene más celdas dadas, desempate por tamaño.
        int mainRegion = regionHits.entrySet().stream()
                .max((a, b) -> a.getValue().equals(b.getValue()) ? Integer.compare(regions.get(a.getKey()).size(), regions.get(b.getKey()).size()) : Integer.compare(a.getValue(), b.getValue()))
                .orElseThrow().getKey();

        // fase 2: cada otra región se une a la principal cogiendo los puntos MÁS CERCANOS
        // (con todas las regiones ya etiquetadas) y rasterizando la línea entre ambos.
        List<int[]> fill = new ArrayList<>();
        // This set shares dedup across all bridges, so overlapping 3x3 strokes emit each cell
        // once.
        Set<Long> added = new HashSet<>();
        for (int ri : regionHits.keySet()) {
            if (ri == mainRegion) continue;
            int[][] bridge = closestPair(regions.get(ri), regions.get(mainRegion));
            rasterLine(shape, radius, predicate, bridge[0], bridge[1], fill, added);
        }
        return new Result(regionHits.size(), fill);
    }

    private static boolean matches(FloorShape shape, int radius, CellPredicate predicate, int rel, int rowRel) {
        return shape.contains(rel, rowRel, radius) && predicate.firme(rel, rowRel);
    }

    /** Flood-fill 4-conexo de Firme empezando en (startRel,startRow); pinta {@code label}. */
    private static List<int[]> floodFill(FloorShape shape, int radius, CellPredicate predicate,
                                         int[] grid, int ex, int ey, int height,
                                         int startRel, int startRow, int label) {
        List<int[]> region = new ArrayList<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        // The label is set when a cell is queued, not when it is polled, so no cell is queued
        // twice.
        grid[(startRel + ex) * height + (startRow + ey)] = label;
        queue.add(new int[]{startRel, startRow});
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty()) {
            int[] cur = queue.poll();
            region.add(cur);
            for (int[] d : dirs) {
                int nr = cur[0] + d[0], nro = cur[1] + d[1];
                // The bounds check comes before indexing. Otherwise an out-of-range row would
                // alias into a neighbouring column.
                if (Math.abs(nr) > ex || Math.abs(nro) > ey) continue;
                int ci = (nr + ex) * height + (nro + ey);
                if (grid[ci] >= 0 || !matches(shape, radius, predicate, nr, nro)) continue;
                grid[ci] = label;
                queue.add(new int[]{nr, nro});
            }
        }
        return region;
    }

    /** Pareja de celdas con la menor distancia cuadrada entre dos regiones. */
    private static int[][] closestPair(List<int[]> a, List<int[]> b) {
        // Regions are never empty because floodFill always adds its start cell.
        int[] bestA = a.get(0), bestB = b.get(0);
        long bestDist = Long.MAX_VALUE;
        for (int[] p : a) {
            for (int[] q : b) {
                long dx = p[0] - q[0], dy = p[1] - q[1];
                long d = dx * dx + dy * dy;
                if (d < bestDist) { bestDist = d; bestA = p; bestB = q; }
            }
        }
        return new int[][]{bestA, bestB};
    }

    /**
     * Rasteriza el segmento entre {@code from} y {@code to} y emite las celdas que están
     * DENTRO de la forma pero no son Firme. El trazo tiene un grosor de 3x3.
     */
    private static void rasterLine(FloorShape shape, int radius, CellPredicate predicate,
                                   int[] from, int[] to, List<int[]> out, Set<Long> added) {
        // Steps equal the larger axis distance, so consecutive centres move at most one cell per
        // axis. For example, (0,0) to (4,2) gives 5 centres.
        int steps = Math.max(Math.abs(to[0] - from[0]), Math.abs(to[1] - from[1]));
        int half = 1; // grosor = 2*half + 1 = 3x3
        for (int i = 0; i <= steps; i++) {
            double t = (steps == 0) ? 0 : (double) i / steps;
            int cr = (int) Math.round(from[0] + (to[0] - from[0]) * t);
            int crow = (int) Math.round(from[1] + (to[1] - from[1]) * t);
            for (int dr = -half; dr <= half; dr++) {
                for (int dro = -half; dro <= half; dro++) {
                    int rel = cr + dr, rowRel = crow + dro;
                    // Only non-Firme cells inside the shape are emitted. The Firme endpoints
                    // themselves are never output.
                    if (!shape.contains(rel, rowRel, radius) || predicate.firme(rel, rowRel)) continue;
                    // rowRel is masked to 32 bits so that negative values do not overwrite rel in
                    // the high half of the key.
                    if (added.add(((long) rel << 32) ^ (rowRel & 0xFFFFFFFFL))) out.add(new int[]{rel, rowRel});
                }
            }
        }
    }
}
