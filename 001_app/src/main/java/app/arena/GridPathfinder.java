/*
 * Answers movement questions on an integer x/z cell grid, where a caller's FreeSpaceTest says
 * which cells can be entered. Straight-line checks sample segments every 0.25 blocks, and
 * findPathAllowPartial is a capped eight-way breadth-first search keyed by packPos.
 * findStandPointWithMargin uses both to pick a detour point when the direct line is blocked.
 * findEscapeStep weighs pushing through movable cells against the walking route from pathLength.
 * Nothing is kept between calls.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GridPathfinder {

    private GridPathfinder() {
    }

    /**
     * Once this many cells are recorded the search stops, giving null or, when allowed, the
     * closest cell so far.
     */
    public static final int MAX_NODES = 12_000;
    public static final int SEARCH_SAMPLES = 8;
    public static final double BASE_CLEARANCE = 0.46;
    public static final int MIN_ESCAPE_STEPS = 2;
    public static final int ESCAPE_STEP_LIMIT = 3;
    public static final int MAX_ESCAPE_EXTRA = 6;

    /**
     * z is masked so a negative value cannot spill into x's high 32 bits: x=1, z=-1 packs to
     * 0x00000001FFFFFFFF, which is unpacked by >> 32 and an int cast.
     */
    static long packPos(int x, int z) {
        return (((long) x) << 32) ^ (z & 0xffffffffL);
    }

    public static FreeSpaceTest withClearance(FreeSpaceTest free, double radius) {
        if (radius <= 0.45) return free;
        // Radius 0.5 and radius 1.0 both give r = 1, so a cell passes only if its whole 3×3 square
        // is free.
        int r = (int) Math.ceil(radius - 0.45);
        return (x, z) -> {
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (!free.libre(x + dx, z + dz)) return false;
            return true;
        };
    }

    public static boolean isClearPathWide(double x0, double z0, double x1, double z1, FreeSpaceTest free, double radius) {
        if (radius <= 0.45) return isClearPath(x0, z0, x1, z1, free);
        // At least two samples, ends included; each tests the four corner cells of a square of
        // half-width w, e.g. radius 0.46 gives w = 0.41.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, z1 - z0) / 0.25));
        double w = Math.min(radius - 0.05, 0.95);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = x0 + (x1 - x0) * t;
            double z = z0 + (z1 - z0) * t;
            if (!free.libre((int) Math.floor(x - w), (int) Math.floor(z - w))
                    || !free.libre((int) Math.floor(x + w), (int) Math.floor(z - w))
                    || !free.libre((int) Math.floor(x - w), (int) Math.floor(z + w))
                    || !free.libre((int) Math.floor(x + w), (int) Math.floor(z + w))) return false;
        }
        return true;
    }

    public static boolean isClearPath(double x0, double z0, double x1, double z1, FreeSpaceTest free) {
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, z1 - z0) / 0.25));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            if (!free.libre((int) Math.floor(x0 + (x1 - x0) * t), (int) Math.floor(z0 + (z1 - z0) * t)))
                return false;
        }
        return true;
    }

    /**
     * Scans at most 5 blocks toward the target, each cell once. Movable cells count as obstacle;
     * more than ESCAPE_STEP_LIMIT of them, or a cell that is neither movable nor free, gives null.
     * The result is the unit direction plus the obstacle count, or null for targets under 1.5
     * blocks away or when no free cell follows the obstacle.
     */
    public static double[] findEscapeStep(double x0, double z0, double x1, double z1, FreeSpaceTest free, FreeSpaceTest movable) {
        double dx = x1 - x0;
        double dz = z1 - z0;
        double length = Math.hypot(dx, dz);
        if (length < 1.5) return null;
        double ux = dx / length;
        double uz = dz / length;

        int obstacleCells = 0;
        long lastCell = Long.MIN_VALUE;
        boolean inObstacle = false;
        for (double d = 0.25; d <= Math.min(length, 5.0); d += 0.25) {
            int cellX = (int) Math.floor(x0 + ux * d);
            int cellZ = (int) Math.floor(z0 + uz * d);
            long cell = packPos(cellX, cellZ);
            if (cell == lastCell) continue;
            lastCell = cell;
            if (movable.libre(cellX, cellZ)) {
                inObstacle = true;
                if (++obstacleCells > ESCAPE_STEP_LIMIT) return null;
            } else if (free.libre(cellX, cellZ)) {
                if (inObstacle) {
                    // First free cell behind the obstacle: only worth it when walking around is missing or much longer
                    int dist = (int) Math.ceil(length);
                    int path = pathLength(x0, z0, x1, z1, free);
                    // Three obstacle cells are accepted only when no walking path exists.
                    if (obstacleCells > MIN_ESCAPE_STEPS && path >= 0) return null;
                    // Length 4 gives limit max(10, 8) = 10 and length 8 gives 16; a walking path
                    // of at most that many cells is preferred.
                    int limit = Math.max(dist + MAX_ESCAPE_EXTRA, dist * 2);
                    if (path >= 0 && path <= limit) return null;
                    return new double[]{ux, uz, obstacleCells};
                }
            } else {
                return null;
            }
        }
        return null;
    }

    public static int countReachable(int startX, int startZ, FreeSpaceTest free, int limit) {
        Set<Long> visited = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{startX, startZ});
        visited.add(packPos(startX, startZ));
        // The size is checked once per polled cell, so the count may exceed limit by up to three;
        // the start is counted without a free check.
        while (!queue.isEmpty() && visited.size() < limit) {
            int[] cur = queue.poll();
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int nx = cur[0] + d[0];
                int nz = cur[1] + d[1];
                if (!free.libre(nx, nz) || !visited.add(packPos(nx, nz))) continue;
                queue.add(new int[]{nx, nz});
            }
        }
        return visited.size();
    }

    public static int pathLength(double x0, double z0, double x1, double z1, FreeSpaceTest free) {
        int[][] path = findPath((int) Math.floor(x0), (int) Math.floor(z0), (int) Math.floor(x1), (int) Math.floor(z1), free);
        // Number of cells after the start, -1 without a path, and 0 when the start is already
        // within one cell of the goal.
        return path == null ? -1 : path.length;
    }

    public static double[] findStandPoint(double x0, double z0, double x1, double z1, FreeSpaceTest free) {
        return findStandPointWithMargin(x0, z0, x1, z1, free, 0.0);
    }

    public static double[] findStandPointWithMargin(double x0, double z0, double x1, double z1, FreeSpaceTest free, double margin) {
        double clearance = Math.max(margin, BASE_CLEARANCE);
        // null here means the direct wide line is clear.
        if (isClearPathWide(x0, z0, x1, z1, free, clearance)) return null;

        FreeSpaceTest solid = withClearance(free, margin);
        int[][] path = findPathAllowPartial((int) Math.floor(x0), (int) Math.floor(z0), (int) Math.floor(x1), (int) Math.floor(z1), solid, true);
        // withClearance returns the same object for margins up to 0.45, so this retry runs only
        // when a margin was applied.
        if (path == null && solid != free)
            path = findPathAllowPartial((int) Math.floor(x0), (int) Math.floor(z0), (int) Math.floor(x1), (int) Math.floor(z1), free, true);
        if (path == null || path.length == 0) return null;

        int pick = 0;
        // Keeps the last of the first SEARCH_SAMPLES cells whose centre is reachable by a wide
        // straight line, else the first path cell.
        for (int i = 0; i < Math.min(SEARCH_SAMPLES, path.length); i++)
            if (isClearPathWide(x0, z0, path[i][0] + 0.5, path[i][1] + 0.5, free, clearance)) pick = i;
        return new double[]{path[pick][0] + 0.5, path[pick][1] + 0.5};
    }

    static int[][] findPath(int startX, int startZ, int goalX, int goalZ, FreeSpaceTest free) {
        return findPathAllowPartial(startX, startZ, goalX, goalZ, free, false);
    }

    /**
     * Straight and diagonal moves each count as one step, so paths have the fewest moves, and a
     * diagonal needs both orthogonal neighbours free. cameFrom is also the visited set, with
     * Long.MIN_VALUE marking the start. The result runs from the first step to the reached cell.
     */
    static int[][] findPathAllowPartial(int startX, int startZ, int goalX, int goalZ, FreeSpaceTest free, boolean allowPartial) {
        Map<Long, Long> cameFrom = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{startX, startZ});
        cameFrom.put(packPos(startX, startZ), Long.MIN_VALUE);
        int[] reached = null;
        int[] closest = null;
        double bestScore = Double.MAX_VALUE;
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        while (!queue.isEmpty() && cameFrom.size() < MAX_NODES) {
            int[] cur = queue.poll();
            // Arrival is anywhere within one cell of the goal on both axes, so the goal itself
            // need not be free.
            if (Math.abs(cur[0] - goalX) <= 1 && Math.abs(cur[1] - goalZ) <= 1) {
                reached = cur;
                break;
            }
            double d = Math.hypot(cur[0] - goalX, cur[1] - goalZ);
            if (d < bestScore) {
                bestScore = d;
                closest = cur;
            }
            for (int[] dir : dirs) {
                int nx = cur[0] + dir[0];
                int nz = cur[1] + dir[1];
                if (cameFrom.containsKey(packPos(nx, nz)) || !free.libre(nx, nz)) continue;
                if (dir[0] != 0 && dir[1] != 0 && (!free.libre(cur[0] + dir[0], cur[1]) || !free.libre(cur[0], cur[1] + dir[1])))
                    continue;
                cameFrom.put(packPos(nx, nz), packPos(cur[0], cur[1]));
                queue.add(new int[]{nx, nz});
            }
        }
        if (reached == null && allowPartial && closest != null && (closest[0] != startX || closest[1] != startZ))
            reached = closest;
        if (reached == null) return null;

        List<int[]> result = new ArrayList<>();
        long cur = packPos(reached[0], reached[1]);
        while (cur != packPos(startX, startZ)) {
            result.add(0, new int[]{(int) (cur >> 32), (int) cur});
            cur = cameFrom.get(cur);
        }
        return result.toArray(new int[0][]);
    }

    /**
     * Decide se nas coordenadas do bloco há espaço livre para se mover.
     */
    @FunctionalInterface
    public interface FreeSpaceTest {
        boolean libre(int x, int z);
    }
}
