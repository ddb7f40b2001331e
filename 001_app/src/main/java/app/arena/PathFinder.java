package app.arena;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Tools over a 64x64 column grid: a flood fill over the ground
 * ({@link #floodRegion}) and a field derived from it by raycasting toward a
 * target ({@link #computeDistanceField}).
 */
public final class PathFinder {

    private PathFinder() {}

    /**
     * The grid spans centre - 32 to centre + 31 on each axis. Every array here has GRID_SIZE *
     * GRID_SIZE cells.
     */
    public static final int GRID_SIZE = 64;
    
    // 2 blocks clearance
    public static final int CLEARANCE = 2;   

    public static final int MAX_STEP_UP = 3;

    public static final int MAX_CLIMB = 2;

    public static final int MAX_DROP = 5;

    static final int MAX_HOPS = 2;

    /** Radius of the sphere around the target that caps costs (see computeDistanceField). */
    static final double AWARENESS_RADIUS = 8.0;

    /** Per-cell grid data: step count, cost height, and two flags set by computeDistanceField. */
    public record DistanceField(int[] steps, int[] costs, boolean[] visited, boolean[] edges) {
        /**
         * Outside the grid this reads as unreached: steps 0, or cost Integer.MAX_VALUE.
         */
        public int stepsAt(int worldX, int worldZ, int centerX, int centerZ) {
            int index = toIndex(worldX, worldZ, centerX, centerZ);
            return index < 0 ? 0 : steps[index];
        }

        public int costAt(int worldX, int worldZ, int centerX, int centerZ) {
            int index = toIndex(worldX, worldZ, centerX, centerZ);
            return index < 0 ? Integer.MAX_VALUE : costs[index];
        }

        public boolean isVisitedAt(int worldX, int worldZ, int centerX, int centerZ) {
            int index = toIndex(worldX, worldZ, centerX, centerZ);
            return index >= 0 && visited[index];
        }

        public boolean isEdgeAt(int worldX, int worldZ, int centerX, int centerZ) {
            int index = toIndex(worldX, worldZ, centerX, centerZ);
            return index >= 0 && edges[index];
        }
    }

    /** Maps world coords to a flat GRID_SIZE x GRID_SIZE index centered on (centerX, centerZ), or -1 outside. */
    public static int toIndex(int worldX, int worldZ, int centerX, int centerZ) {
        // Example: the centre itself maps to 32 + 32 * 64 = 2080.
        int localX = worldX - centerX + GRID_SIZE / 2;
        int localZ = worldZ - centerZ + GRID_SIZE / 2;
        if (localX < 0 || localZ < 0 || localX >= GRID_SIZE || localZ >= GRID_SIZE) {
            return -1;
        }
        return localX + localZ * GRID_SIZE;
    }

    /** Passability test for a block position. */
    public interface Passable {
        boolean pasable(int x, int y, int z);
    }

    // Four XZ neighbours: +X, -X, +Z, -Z.
    private static final int[][] NEIGHBORS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** <p>
     *  BFS over the ground from the player's column, one cell per step,
     *  bounded by rangeSteps (both the max step count and the max horizontal
     *  distance from the centre). Each reached cell stores its step count
     *  (origin = 1) and, in costs, its floor height + 2. Floors must stay
     *  within maxDrop below and maxRise above the player's Y. Cells reached
     *  over a drop too deep are recorded at the current floor but not expanded.
     * </p>
     */
    public static DistanceField floodRegion(int playerX, int playerY, int playerZ,
                                             int rangeSteps, int maxDrop, int maxRise,
                                             Passable pass) {

        int[] steps = new int[GRID_SIZE * GRID_SIZE];
        int[] floor = new int[GRID_SIZE * GRID_SIZE];

        // Floor under the player
        int floorY = playerY;
        // Sinks at most maxDrop blocks, to the lowest passable block in that run.
        while (floorY - 1 >= playerY - maxDrop && pass.pasable(playerX, floorY - 1, playerZ)) {
            floorY--;
        }

        int originIndex = toIndex(playerX, playerZ, playerX, playerZ); // Centre cell
        floor[originIndex] = floorY;
        steps[originIndex] = 1;   // 0 marks unvisited, so the origin counts as 1

        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{playerX, playerZ});

        while (!queue.isEmpty()) {
            int[] current = queue.poll();
            int currentIndex = toIndex(current[0], current[1], playerX, playerZ);
            // A cell at rangeSteps still stores its neighbours at rangeSteps + 1. Those neighbours
            // are queued and then skipped here, so the largest stored count is rangeSteps + 1.
            if (steps[currentIndex] > rangeSteps) {
                continue;
            }
            for (int[] offset : NEIGHBORS) {
                int neighborX = current[0] + offset[0];
                int neighborZ = current[1] + offset[1];
                long deltaX = neighborX - playerX;
                long deltaZ = neighborZ - playerZ;
                int neighborIndex = toIndex(neighborX, neighborZ, playerX, playerZ);
                // Also a circular bound of radius rangeSteps around the player. The grid bound
                // only matters when rangeSteps exceeds 31.
                if (deltaX * deltaX + deltaZ * deltaZ > (long) rangeSteps * rangeSteps
                        || neighborIndex < 0 || steps[neighborIndex] != 0) {
                    continue;
                }
                // Starting from the current cell's floor lets height changes chain from cell to
                // cell.
                int neighborFloor = findFloorY(pass, neighborX, floor[currentIndex], neighborZ);
                if (neighborFloor == UNREACHABLE) {
                    continue;
                }

                // A cell over a deep drop gets a floor and a step count but is never queued, so
                // the fill does not pass it.
                boolean sealed = neighborFloor == BLOCKED;
                if (sealed) {
                    neighborFloor = floor[currentIndex];
                }
                // Bounds are taken from the player's Y, not from the current cell.
                if (neighborFloor < playerY - maxDrop || neighborFloor > playerY + maxRise) {
                    continue;
                }

                floor[neighborIndex] = neighborFloor;
                steps[neighborIndex] = Math.min(255, steps[currentIndex] + 1);
                if (!sealed) {
                    queue.add(new int[]{neighborX, neighborZ});
                }
            }
        }

        int[] costs = new int[GRID_SIZE * GRID_SIZE];
        for (int index = 0; index < costs.length; index++) {
            // floor + 2; callers subtract 2 to get the floor back.
            costs[index] = steps[index] == 0 ? Integer.MAX_VALUE : floor[index] + 2;
        }
        return new DistanceField(steps, costs, new boolean[GRID_SIZE * GRID_SIZE], new boolean[GRID_SIZE * GRID_SIZE]);
    }

    static final int UNREACHABLE = Integer.MIN_VALUE;  // no standable floor
    static final int BLOCKED = Integer.MIN_VALUE + 1; // drop deeper than 3 blocks

    /**
     * <p>
     *     Finds a standable Y for a column starting from startY: if startY is
     *     passable, sinks up to 3 blocks ({@link #BLOCKED} if it could sink
     *     further); otherwise climbs up to MAX_CLIMB blocks to the first
     *     passable block that has another passable one above
     *     ({@link #UNREACHABLE} if none).
     * </p>
     */
    static int findFloorY(Passable pass, int worldX, int startY, int worldZ) {
        if (pass.pasable(worldX, startY, worldZ)) {
            int floor = startY;
            // Example: with startY 64 and 63, 62 and 61 passable, the floor is 61. If 60 is also
            // passable, the result is BLOCKED.
            while (floor > startY - 3 && pass.pasable(worldX, floor - 1, worldZ)) {
                floor--;
            }
            return pass.pasable(worldX, floor - 1, worldZ) ? BLOCKED : floor;
        }
        // Only the first passable height counts. If the block above it does not pass, the column
        // is UNREACHABLE even when higher blocks would pass.
        for (int height = 1; height <= MAX_CLIMB; height++) {
            if (pass.pasable(worldX, startY + height, worldZ)) {
                if (pass.pasable(worldX, startY + height + 1, worldZ)) {
                    return startY + height;
                }
                return UNREACHABLE;
            }
        }
        return UNREACHABLE;
    }   

    /** <p>
     *      Field toward a target built from a floodRegion result. Cells with
     *      steps up to maxCost + 1 are seeds and keep their values. Their
     *      floors spread to neighbours (inside radius 31 when wholeRadius,
     *      else up to 2 cells within radius maxCost). Spread cells cost their
     *      floor + 1 on the target's side and + 5 on the other side.
     *
     *      Rays from each seed toward the target then fill unreached cells and
     *      lower costs where the line runs below them. Finally, cells closer
     *      than AWARENESS_RADIUS to the target are capped by a sphere below
     *      targetY.
     * </p>
     */
    public static DistanceField computeDistanceField(int centerX, int centerZ, int maxCost,
                                                      DistanceField region, double targetX, double targetY, double targetZ,
                                                      boolean wholeRadius) {
        int gridArea = GRID_SIZE * GRID_SIZE;
        int[] steps = new int[gridArea];
        int[] costs = new int[gridArea];
        Arrays.fill(costs, Integer.MAX_VALUE);
        boolean[] visited = new boolean[gridArea];
        boolean[] edges = new boolean[gridArea];
        boolean[] anchored = new boolean[gridArea]; // seeded from the region
        int[] floor = new int[gridArea];            // floor spread from the seeds
        int[] hops = new int[gridArea];             // cells from the nearest seed

        // Initializations
        Arrays.fill(floor, Integer.MAX_VALUE);

        // Seeds
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int index = 0; index < gridArea; index++) {
            int spawnSteps = region.steps()[index];
            // Region steps 0 means unreached, so seeds are cells with steps from 1 to maxCost + 1.
            if (spawnSteps != 0 && spawnSteps <= maxCost + 1) {
                anchored[index] = true;
                steps[index] = spawnSteps;
                costs[index] = region.costs()[index];
                // Assumes the region holds costs as floor + 2, as floodRegion writes them.
                floor[index] = region.costs()[index] - 2;
                queue.add(index);
            }
        }

        while (!queue.isEmpty()) {
            int current = queue.poll();
            for (int[] offset : NEIGHBORS) {
                int neighborX = current % GRID_SIZE + offset[0];
                int neighborZ = current / GRID_SIZE + offset[1];
                if (neighborX < 0 || neighborZ < 0 || neighborX >= GRID_SIZE || neighborZ >= GRID_SIZE) {
                    continue;
                }
                int neighbor = neighborX + neighborZ * GRID_SIZE;
                // Integer.MAX_VALUE in floor marks a cell not yet reached. The radius is measured
                // from the grid centre, not from the target. Seeds have 0 hops.
                if (floor[neighbor] != Integer.MAX_VALUE
                        || Math.hypot(neighborX - GRID_SIZE / 2, neighborZ - GRID_SIZE / 2)
                        > (wholeRadius ? GRID_SIZE / 2 - 1 : maxCost)
                        // without wholeRadius, spread at most 2 cells from the seeds
                        || !wholeRadius && hops[current] + 1 > 2) {
                    continue;
                }

                floor[neighbor] = floor[current];
                hops[neighbor] = hops[current] + 1;
                queue.add(neighbor);
            }
        }

        // Unit vector from the centre toward the target
        double directionX = targetX - (centerX + 0.5);
        double directionZ = targetZ - (centerZ + 0.5);
        // The 1.0e-6 avoids division by zero. When the target is at the centre cell's middle, the
        // unit vector is (0, 0), and every spread cell costs floor + 5.
        double directionLength = Math.max(1.0e-6, Math.hypot(directionX, directionZ));
        double unitX = directionX / directionLength;
        double unitZ = directionZ / directionLength;

        for (int index = 0; index < gridArea; index++) {
            if (anchored[index]) {
                continue;
            }
            if (floor[index] == Integer.MAX_VALUE) {
                continue; // not reached by the spread
            }

            int offsetX = index % GRID_SIZE - GRID_SIZE / 2;
            int offsetZ = index / GRID_SIZE - GRID_SIZE / 2;
            double alongPlayer = offsetX * unitX + offsetZ * unitZ;
            // Positive alongPlayer means the cell lies on the target's side of the line through
            // the centre, perpendicular to the direction.
            int cellCost = floor[index] + (alongPlayer > 0 ? 1 : 5);
            // Example: offset (3, 4) gives 5 + 1 = 6, capped at maxCost.
            steps[index] = Math.min(maxCost, (int) Math.hypot(offsetX, offsetZ) + 1);
            costs[index] = cellCost;
            
            
            if (wholeRadius)
            {
                visited[index] = true;
                // Edges are marked only with wholeRadius, for cells more than 2 hops from every
                // seed.
                edges[index] = hops[index] > 2;
            }
        }

        // Rays from every seed toward the target
        for (int index = 0; index < gridArea; index++) {
            if (!anchored[index]) {
                continue;
            }

            // Rays run after the spread, so they only give floors to cells still unreached. The
            // first ray to reach such a cell sets its floor, so seed order matters.
            raycastUpdate(index, region.costs()[index] - 2, targetX, targetY, targetZ,
                    centerX, centerZ, maxCost, anchored, floor, steps, costs, visited, wholeRadius);
        }

        for (int index = 0; index < gridArea; index++) {
            if (steps[index] == 0) {
                continue;
            }

            double distanceToPlayer = Math.hypot(centerX - GRID_SIZE / 2 + index % GRID_SIZE + 0.5 - targetX,
                                                 centerZ - GRID_SIZE / 2 + index / GRID_SIZE + 0.5 - targetZ);
            if (distanceToPlayer >= AWARENESS_RADIUS) {
                continue;
            }

            // Sphere below the target
            int awayCost = (int) Math.floor(targetY - Math.sqrt(AWARENESS_RADIUS * AWARENESS_RADIUS
                    - distanceToPlayer * distanceToPlayer));
            costs[index] = Math.min(costs[index], awayCost);
        }

        return new DistanceField(steps, costs, visited, edges);
    }



    /** <p>
    *  Walks the grid cells (DDA in XZ) from the source cell toward the target,
    *  stopping when the ray parameter reaches 1 or the ray leaves the grid.
    *  Cells with no floor yet take the source floor, a step count from the
    *  centre and visited = wholeRadius. Where the line from the source floor
    *  to targetY runs below a cell's cost, the cost is lowered.
    * </p>
    */
    private static void raycastUpdate(int sourceCell, int sourceFloorY,
                                       double targetX, double targetY, double targetZ,
                                       int centerX, int centerZ, int maxCost,
                                       boolean[] anchored, int[] floor, int[] steps, int[] costs,
                                       boolean[] visited, boolean wholeRadius) {

        // World XZ of the source cell's centre.
        double originX = centerX - GRID_SIZE / 2 + sourceCell % GRID_SIZE + 0.5;
        double originZ = centerZ - GRID_SIZE / 2 + sourceCell / GRID_SIZE + 0.5;
        double originY = sourceFloorY;
        double deltaX = targetX - originX;
        double deltaZ = targetZ - originZ;

        int cellX = (int) Math.floor(originX);
        int cellZ = (int) Math.floor(originZ);
        int stepX = deltaX > 0 ? 1 : -1;
        int stepZ = deltaZ > 0 ? 1 : -1;

        // t grows by 1/|delta| per cell crossed and reaches 1 at the target. An axis with almost
        // no movement gets Double.MAX_VALUE, so it never advances.
        double deltaMaxX = Math.abs(deltaX) < 1.0e-9 ? Double.MAX_VALUE : Math.abs(1 / deltaX);
        double deltaMaxZ = Math.abs(deltaZ) < 1.0e-9 ? Double.MAX_VALUE : Math.abs(1 / deltaZ);
        // The ray starts at the cell centre, so the first boundary is half a cell away.
        double tMaxX = deltaMaxX * 0.5;
        double tMaxZ = deltaMaxZ * 0.5;

        while (true) {
            double currentT;
            // advance along whichever axis crosses its next cell boundary first
            if (tMaxX < tMaxZ) {
                currentT = tMaxX;
                tMaxX += deltaMaxX;
                cellX += stepX;
            } else {
                currentT = tMaxZ;
                tMaxZ += deltaMaxZ;
                cellZ += stepZ;
            }

            // The source cell is never updated, and cells past the target are never touched.
            if (currentT >= 1.0) {
                return;
            }
            int index = toIndex(cellX, cellZ, centerX, centerZ);
            if (index < 0) {
                return;
            }

            // Height of the straight line from the source floor to targetY at this t.
            int lineY = (int) Math.floor(originY + currentT * (targetY - originY));
            if (floor[index] == Integer.MAX_VALUE) {
                floor[index] = sourceFloorY;
                steps[index] = Math.min(maxCost, (int) Math.hypot(cellX - centerX, cellZ - centerZ) + 1);
                visited[index] = wholeRadius;
            }

            // Costs are only ever lowered.
            if (lineY >= costs[index]) {
                continue;
            }
            if (!anchored[index]) {
                costs[index] = Math.min(floor[index], sourceFloorY) + 1;
            } else if (lineY < floor[index]) {
                costs[index] = Math.min(costs[index], Math.max(sourceFloorY + 1, lineY));
            }
        }
    }

}
