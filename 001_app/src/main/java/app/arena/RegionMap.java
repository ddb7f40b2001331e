/*
 * Splits the free cells of a grid, as reported by FreeSpaceTest.libre, into connected regions
 * grown from seed points, then answers whether two points lie in the same region. build floods
 * once for each seed whose nearest free cell is still unclaimed. It fills cellRegions with a
 * region id and regionOpen with whether that flood finished within its limit. Queries map a point
 * to its nearest free cell and read both maps; unclaimed cells and floods that stopped early give
 * negative codes, which both comparison methods treat as agreement.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RegionMap {
    /**
     * The negative codes never clash with region ids, which start at 0.
     */
    static final int NO_REGION = -1;
    static final int BLOCKED_REGION = -2;

    private final GridPathfinder.FreeSpaceTest grid;
    private final Map<Long, Integer> cellRegions = new HashMap<>();
    private final Map<Integer, Boolean> regionOpen = new HashMap<>();

    private RegionMap(GridPathfinder.FreeSpaceTest grid) {
        this.grid = grid;
    }

    public static RegionMap build(GridPathfinder.FreeSpaceTest grid, List<double[]> seeds,
                                  int floodLimit) {
        RegionMap map = new RegionMap(grid);
        // A seed whose cell was already claimed by an earlier flood adds no region, so two seeds
        // in one area share one id.
        for (double[] seed : seeds) {
            int[] start = map.nearestFreeCell(seed[0], seed[1]);
            if (start == null) {
                continue;
            }
            if (map.cellRegions.containsKey(GridPathfinder.packPos(start[0], start[1]))) {
                continue;
            }
            map.floodRegion(start[0], start[1], floodLimit);
        }
        return map;
    }

    // Regions whose flood hit the limit are reported as BLOCKED_REGION.
    public int regionAt(double x, double z) {
        int[] cell = nearestFreeCell(x, z);
        if (cell == null) {
            return NO_REGION;
        }
        Integer id = cellRegions.get(GridPathfinder.packPos(cell[0], cell[1]));
        if (id == null) {
            return NO_REGION;
        }
        // regionOpen has an entry for every id stored in cellRegions, because floodRegion records
        // one on each way out, so this unboxing never meets null.
        return regionOpen.get(id) ? id : BLOCKED_REGION;
    }

    public boolean isSameRegionOrFree(double fromX, double fromZ, double toX, double toZ) {
        int from = regionAt(fromX, fromZ);
        // A start with no region, or a blocked one, accepts any destination; otherwise the
        // destination must carry the same id, so an unmapped or blocked destination returns false.
        if (from < 0) {
            return true;
        }
        int to = regionAt(toX, toZ);
        return to == from;
    }

    public boolean regionsAgree(double ax, double az, double bx, double bz) {
        int a = regionAt(ax, az);
        int b = regionAt(bx, bz);
        // Symmetric form: either side being negative counts as agreement.
        if (a < 0 || b < 0) {
            return true;
        }
        return a == b;
    }

    private int[] nearestFreeCell(double x, double z) {
        int cx = (int) Math.floor(x);
        int cz = (int) Math.floor(z);
        // Example: (5.9, 3.2) lands in cell (5, 3); if that cell is not free, a free neighbour (6,
        // 3) has its centre at (6.5, 3.5), about 0.67 away.
        if (grid.libre(cx, cz)) {
            return new int[]{cx, cz};
        }
        int[] best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                if (!grid.libre(cx + dx, cz + dz)) {
                    continue;
                }
                double centerX = cx + dx + 0.5;
                double centerZ = cz + dz + 0.5;
                double dist = Math.hypot(centerX - x, centerZ - z);
                // The strict comparison keeps the first of equally close neighbours in loop order;
                // null is returned when all eight neighbours are blocked.
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new int[]{cx + dx, cz + dz};
                }
            }
        }
        return best;
    }

    private void floodRegion(int startX, int startZ, int floodLimit) {
        // Each flood adds exactly one regionOpen entry, so ids run 0, 1, 2 in build order.
        int id = regionOpen.size();
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        stack.add(new int[]{startX, startZ});
        cellRegions.put(GridPathfinder.packPos(startX, startZ), id);
        int flooded = 1;
        int[][] deltas = {
                {1, 0}, {-1, 0}, {0, 1}, {0, -1},
                {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
        };
        while (!stack.isEmpty()) {
            // add appends and poll takes from the head, so cells are expanded in breadth-first
            // order.
            int[] cell = stack.poll();
            for (int[] delta : deltas) {
                int nx = cell[0] + delta[0];
                int nz = cell[1] + delta[1];
                long packed = GridPathfinder.packPos(nx, nz);
                Integer existing = cellRegions.get(packed);
                if (existing != null && existing == id) {
                    continue;
                }
                if (!grid.libre(nx, nz)) {
                    continue;
                }
                // Diagonal steps need both orthogonal neighbours free.
                if (delta[0] != 0 && delta[1] != 0) {
                    if (!grid.libre(cell[0] + delta[0], cell[1])
                            || !grid.libre(cell[0], cell[1] + delta[1])) {
                        continue;
                    }
                }
                // A cell with another id belongs to a connected area whose flood hit the limit.
                if (existing != null) {
                    regionOpen.put(id, false);
                    return;
                }
                // The limit counts claimed cells including the start: with floodLimit 3 the third
                // claim succeeds and a fourth free neighbour closes the region, while the cells
                // claimed so far keep the id.
                if (flooded >= floodLimit) {
                    regionOpen.put(id, false);
                    return;
                }
                cellRegions.put(packed, id);
                flooded++;
                stack.add(new int[]{nx, nz});
            }
        }
        // Reached only when the area ran out of free cells without hitting the limit or another
        // region.
        regionOpen.put(id, true);
    }
}
