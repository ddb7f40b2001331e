/*
 * Builds an island of grid cells around the spawn points and then marks cells through the
 * ZonePlanner, turn by turn, to shrink the playable area toward it. generate picks the
 * best-scoring centre over the near-reach grid, carves a sine-shaped trail with side branches and
 * links to the spawns, and keeps the 4-connected part that holds the centre. Each step call runs
 * the current phase's cutters and then cutLayers, returning how many cells were marked. Phases
 * only move forward: ENCERRANDO becomes LAGO after two empty rounds, and LAGO becomes ACHICANDO
 * after one round with no edge cuts. lastCell steers the next segment cut, while idleTicks,
 * status, warned and pendingMessage track stalls in cutShore.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.random.RandomGenerator;

/** Una isla: región de celdas alrededor de las tarimas que se va achicando por fases. */
final class IslandRegion {
    /**
     * Order of the phases as stepPhase moves through them; there is no transition back to an
     * earlier one.
     */
    enum IslandPhase {ENCERRANDO, LAGO, ACHICANDO}

    /** los cuatro vecinos ortogonales. */
    private static final int[][] NEIGHBOR_OFFSETS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /**
     * Centre of the chosen cell (cell index plus 0.5); centerY holds the z coordinate and is
     * compared with spawn.z() throughout.
     */
    final double centerX;
    final double centerY;
    final double radius;
    /**
     * The 4-connected set built by generate; it is not changed later, and expandRegion filters it
     * against the current reach on each use.
     */
    final Set<Long> cells;
    /**
     * Random value in [0, 1000) passed as the third argument to every ZonePlanner.noise call here,
     * so all of this island's noise lookups share it.
     */
    private final double spikeDensity;
    private IslandPhase phase = IslandPhase.ENCERRANDO;
    /**
     * Last cell of the most recent segment cut; pickNearestCell aims at it when hasLastCell is
     * true.
     */
    private long lastCell;
    private boolean hasLastCell;
    /**
     * Consecutive ENCERRANDO rounds that marked nothing; any cut resets it to 0.
     */
    private int stallRounds;
    /**
     * Count of stepPhase calls; it is incremented before the switch, so the first call sees 1 and
     * cutShore runs in ACHICANDO only on even counts.
     */
    private int turns;
    /**
     * Consecutive cutShore calls that chose nothing; it is doubled to compare with
     * STALL_SECONDS_LIMIT, so 5 idle calls count as 10 seconds.
     */
    private int idleTicks;
    /** por qué no se achica esta isla. */
    private String status = "";
    /** aviso a difundir, se lee una sola vez. */
    private String pendingMessage;
    /**
     * Set once by recordStall and never cleared; once true, cutShore skips the wouldStrand checks
     * and uses canPlaceAll instead of canPlaceKeepingCorridors.
     */
    private boolean warned;
    /** cada corte hecho. */
    private final List<List<Long>> cuts = new ArrayList<>();
    /** los dos grosores posibles del trazo que pinta la isla. */
    static final double NARROW_WIDTH = 2.1, WIDE_WIDTH = 2.6;

    /**
     * MAX_CUT_SIZE caps the cells taken from one border segment in cutSegment; MAX_SHORE_CELLS
     * caps the cells cutEdgeCells marks per call.
     */
    static final int MAX_CUT_SIZE = 12, MAX_SHORE_CELLS = 90, DEAD_END_DEPTH = 2;
    /**
     * Lower bound applied by radiusFor.
     */
    static final int MIN_RADIUS = 5;
    /** tope de celdas por corte de orilla. */
    static final int MAX_TARGETS = 20;
    /** hondura de la franja que rodea la región. */
    static final int BORDER_DEPTH = 2;
    /** segundos sin achicarse tras los que se avisa y se sueltan las puntas de los pasillos sin salida. */
    static final int STALL_SECONDS_LIMIT = 10;
    /**
     * Maximum number of border components cutSegment tries before it gives up and returns 0.
     */
    private static final int MAX_SEGMENT_ATTEMPTS = 64;
    /**
     * Caps the per-cell trials in cutSegment's fallback and, shared across all components, in
     * cutShore.
     */
    private static final int MAX_TRIES = 60;

    /** @param radius radio en celdas (5..9). */
    private IslandRegion(double centerX, double centerY, double radius, Set<Long> cells, double spikeDensity) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.cells = cells;
        this.spikeDensity = spikeDensity;
    }

    /** radio de la isla según la cantidad de tarimas, entre 5 y 9. */
    static double radiusFor(int spawnCount) {
        // Grows with the square root of the spawn count and is clamped: 1 spawn gives 4 + 1 = 5, 4
        // spawns give 6, 16 give 8, and 25 or more give 9.
        return Math.max(MIN_RADIUS, Math.min(9.0, 4.0 + Math.sqrt(spawnCount)));
    }

    /**
     * Returns null when there are no spawns or no candidate cell passes the reach checks;
     * otherwise it scores every cell in the search window, carves around the winner and keeps only
     * what connects to it.
     */
    static IslandRegion generate(ArenaHost host, ZonePlanner planner) {
        CellGrid reach = planner.getNearReach(host);
        List<ArenaHost.Spawn> spawns = host.spawns();
        if (spawns.isEmpty()) {
            return null;
        }
        double radius = radiusFor(spawns.size());

        // Bounding box of the spawns; the search window below extends it by ceil(radius) on every
        // side.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (ArenaHost.Spawn spawn : spawns) {
            minX = Math.min(minX, spawn.x());
            maxX = Math.max(maxX, spawn.x());
            minZ = Math.min(minZ, spawn.z());
            maxZ = Math.max(maxZ, spawn.z());
        }
        int limit = (int) Math.ceil(radius);
        double bestScore = -Double.MAX_VALUE;
        int bestX = 0, bestZ = 0;
        boolean found = false;
        for (int cx = (int) Math.floor(minX) - limit; cx <= (int) Math.ceil(maxX) + limit; cx++) {
            for (int cz = (int) Math.floor(minZ) - limit; cz <= (int) Math.ceil(maxZ) + limit; cz++) {
                // A candidate centre must pass both fitsNear and contains on the near-reach grid.
                if (!reach.fitsNear(cx, cz) || !reach.contains(cx, cz)) {
                    continue;
                }
                // area counts the reachable cells inside the disc of the radius around the
                // candidate; for radius 5 the 11x11 box holds at most 81 such cells.
                int area = 0;
                for (int dx = -limit; dx <= limit; dx++) {
                    for (int dz = -limit; dz <= limit; dz++) {
                        if (dx * dx + dz * dz <= radius * radius && reach.contains(cx + dx, cz + dz)) {
                            area++;
                        }
                    }
                }
                int inside = 0;
                double dist = 0;
                for (ArenaHost.Spawn spawn : spawns) {
                    double dAgent = Math.hypot(spawn.x() - cx - 0.5, spawn.z() - cz - 0.5);
                    // A spawn only counts as inside when it lies at least one cell within the
                    // radius.
                    if (dAgent <= radius - 1) {
                        inside++;
                    }
                    dist += dAgent;
                }
                // Each spawn inside is worth 4, each 10 reachable cells are worth 1, and the mean
                // spawn distance is subtracted; for example 2 inside, area 80 and mean distance 3
                // give 8 + 8 - 3 = 13. The strict comparison keeps the first cell in scan order
                // (lowest x, then lowest z) on ties.
                double score = 4 * inside + area / 10.0 - dist / spawns.size();
                if (score > bestScore) {
                    bestScore = score;
                    bestX = cx;
                    bestZ = cz;
                    found = true;
                }
            }
        }
        if (!found) {
            return null;
        }
        // Drawn before carveCells uses the same generator, so reordering these calls changes every
        // later draw for a given generator state.
        double spikeDensity = host.random().nextDouble(0, 1000);
        // The carved set can contain pieces that do not touch the centre, which the flood fill
        // below discards.
        Set<Long> reachable = carveCells(reach, bestX, bestZ, radius, host.random(), spawns);
        // se queda solo con las celdas conectadas a la celda central
        Set<Long> cellSet = new LinkedHashSet<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        // The centre cell is added unconditionally as the flood seed.
        long start = Agent.packCell(bestX, bestZ);
        cellSet.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            long cellKey = queue.poll();
            // Keys are unpacked here as x from the high 32 bits and z from the low 32 bits.
            int cx = (int) (cellKey >> 32);
            int cz = (int) cellKey;
            for (int[] offset : NEIGHBOR_OFFSETS) {
                long neighborKey = Agent.packCell(cx + offset[0], cz + offset[1]);
                if (!cellSet.contains(neighborKey) && reachable.contains(neighborKey)) {
                    cellSet.add(neighborKey);
                    queue.add(neighborKey);
                }
            }
        }
        // Stored at the cell centre, matching the +0.5 used when scoring.
        return new IslandRegion(bestX + 0.5, bestZ + 0.5, radius, cellSet, spikeDensity);
    }

    /** la isla la pinta un trazo sinusoidal con ramificaciones y dos grosores; cada tarima se une al trazo principal. */
    static Set<Long> carveCells(CellGrid reach, int centerX, int centerZ, double radius, RandomGenerator random, List<ArenaHost.Spawn> spawns) {
        // Half-length of the trunk in cells; for radius 5: pi*25 = 78.54, times 1.5 = 117.8,
        // divided by 4.6 = 25.6, divided by 2.8 = 9.15, so t runs from -9.15 to 9.15 in steps of
        // 0.5, giving 37 trunk points.
        double half = Math.PI * radius * radius * 1.5 / 4.6 / 2.8;
        // Wave amplitude is 2.5 to 5 cells, frequency 0.22 to 0.34; widthFreq and widthPhase drive
        // a second wave that switches the brush between the two widths.
        double amplitude = 2.5 + 2.5 * random.nextDouble();
        double freq = 0.22 + 0.12 * random.nextDouble();
        double phase = random.nextDouble(0, 2 * Math.PI);
        double widthFreq = 0.6 + 0.3 * random.nextDouble();
        double widthPhase = random.nextDouble(0, 2 * Math.PI);
        List<double[]> points = new ArrayList<>();
        for (double t = -half; t <= half; t += 0.5) {
            double x = centerX + 0.5 + t;
            // Subtracting sin(phase) makes the z offset zero at t = 0, so the trunk passes through
            // the centre of the chosen cell.
            double z = centerZ + 0.5 + amplitude * (Math.sin(freq * t + phase) - Math.sin(phase));
            // The third element of each point is the brush radius used when stamping cells.
            points.add(new double[]{x, z, Math.sin(widthFreq * t + widthPhase) > 0 ? WIDE_WIDTH : NARROW_WIDTH});
        }
        // Points before this index form the trunk; branch and link points are appended after it,
        // and only trunk points are searched when linking spawns.
        int trunkSize = points.size();
        // ramificaciones que nacen en el tramo central del trazo
        int side = (radius >= 7) ? 3 : 2;
        for (int i = 0; i < side; i++) {
            // Branches start from a trunk point between 20% and 80% of its length.
            double[] origin = points.get((int) (trunkSize * (0.2 + 0.6 * random.nextDouble())));
            double px = origin[0], pz = origin[1];
            // Start roughly perpendicular to the trunk (plus or minus pi/2) with up to 0.5 rad of
            // jitter; each step advances 0.5 cell and drifts up to 0.175 rad. With half = 9.15 a
            // branch takes (int)(12.81) = 12 steps, about 6 cells.
            double dir = (random.nextBoolean() ? 1 : -1) * Math.PI / 2 + (random.nextDouble() - 0.5);
            for (int step = 0, max = (int) (half * 1.4); step < max; step++) {
                px += Math.cos(dir) * 0.5;
                pz += Math.sin(dir) * 0.5;
                dir += (random.nextDouble() - 0.5) * 0.35;
                points.add(new double[]{px, pz, NARROW_WIDTH});
            }
        }
        // une cada tarima con el punto más cercano del trazo principal
        for (ArenaHost.Spawn spawn : spawns) {
            double[] nearest = null;
            double nearestDist = Double.MAX_VALUE;
            for (int i = 0; i < trunkSize; i++) {
                double d = Math.hypot(points.get(i)[0] - spawn.x(), points.get(i)[1] - spawn.z());
                if (d < nearestDist) {
                    nearestDist = d;
                    nearest = points.get(i);
                }
            }
            // una tarima a más del doble del radio no se une
            if (nearest == null || nearestDist > radius * 2) {
                continue;
            }
            // Points every 0.5 cell from the spawn toward its nearest trunk point; the max with
            // 1e-6 avoids dividing by zero when the spawn sits on that point, in which case only
            // the spawn point is added.
            for (double t = 0; t <= nearestDist; t += 0.5) {
                points.add(new double[]{spawn.x() + (nearest[0] - spawn.x()) * t / Math.max(nearestDist, 1e-6),
                        spawn.z() + (nearest[1] - spawn.z()) * t / Math.max(nearestDist, 1e-6), NARROW_WIDTH});
            }
        }
        Set<Long> cells = new HashSet<>();
        for (double[] point : points) {
            // Each point stamps a disc: width 2.1 or 2.6 both give reachCells 3, a 7x7 scan where
            // a cell counts if its centre lies within the width and it is in reach.
            int reachCells = (int) Math.ceil(point[2]);
            int worldX = (int) Math.floor(point[0]);
            int worldZ = (int) Math.floor(point[1]);
            for (int dx = -reachCells; dx <= reachCells; dx++) {
                for (int dz = -reachCells; dz <= reachCells; dz++) {
                    int cx = worldX + dx, cz = worldZ + dz;
                    if (Math.hypot(cx + 0.5 - point[0], cz + 0.5 - point[1]) <= point[2] && reach.contains(cx, cz)) {
                        cells.add(Agent.packCell(cx, cz));
                    }
                }
            }
        }
        return cells;
    }

    IslandPhase getPhase() {
        return phase;
    }

    String getStatus() {
        return status;
    }

    boolean isWarned() {
        return warned;
    }

    /** el aviso pendiente (se lee una sola vez). */
    String takePendingMessage() {
        String message = pendingMessage;
        pendingMessage = null;
        return message;
    }

    List<List<Long>> getCuts() {
        return cuts;
    }

    int step(ArenaHost host, ZonePlanner planner) {
        // The phase cutters run first, then cutLayers, and the result is the total number of cells
        // marked this turn.
        return stepPhase(host, planner) + cutLayers(host, planner);
    }

    private int stepPhase(ArenaHost host, ZonePlanner planner) {
        turns++;
        return switch (phase) {
            case ENCERRANDO -> {
                // In ENCERRANDO each round runs both the edge cut and one border-segment cut.
                int cut = cutEdgeCells(host, planner) + cutSegment(host, planner);
                if (cut > 0) {
                    stallRounds = 0;
                    yield cut;
                }
                // dos rondas seguidas sin cortes pasan a la fase de lago
                stallRounds++;
                // Since any cut resets the counter, only two consecutive empty rounds move the
                // island on to LAGO.
                if (stallRounds >= 2) {
                    phase = IslandPhase.LAGO;
                }
                yield 0;
            }
            case LAGO -> {
                int cut = cutEdgeCells(host, planner);
                // LAGO ends on the first round in which the edge cut marks nothing; that round
                // returns 0.
                if (cut == 0) {
                    phase = IslandPhase.ACHICANDO;
                }
                yield cut;
            }
            case ACHICANDO -> {
                int cut = cutEdgeCells(host, planner);
                if (turns % 2 == 0) {   // en turnos pares también se corta la orilla
                    cut += cutShore(host, planner);
                }
                yield cut;
            }
        };
    }

    /** celdas de la isla todavía alcanzables, más puentes de 5x5 hacia las tarimas que quedaron lejos de ella. */
    Set<Long> expandRegion(ArenaHost host, CellGrid reach) {
        // Starts from the island cells that are still in the near reach.
        Set<Long> region = new HashSet<>();
        for (long cellKey : cells) {
            if (reach.contains((int) (cellKey >> 32), (int) cellKey)) {
                region.add(cellKey);
            }
        }
        for (ArenaHost.Spawn spawn : host.spawns()) {
            int footX = (int) Math.floor(spawn.x()), footZ = (int) Math.floor(spawn.z());
            // A spawn is already joined if any region cell lies in the 3x3 block around its foot
            // cell.
            if (hasCellNear(region, footX, footZ, 1)) {
                continue;
            }
            // Every cell of the shortest path is widened to a 5x5 block limited to reach; the
            // region grows while looping, so later spawns can join through earlier bridges. An
            // empty path adds nothing.
            for (long cellKey : findPathToSet(reach, footX, footZ, region)) {
                int baseX = (int) (cellKey >> 32), baseZ = (int) cellKey;
                for (int ox = -2; ox <= 2; ox++) {
                    for (int oz = -2; oz <= 2; oz++) {
                        if (reach.contains(baseX + ox, baseZ + oz)) {
                            region.add(Agent.packCell(baseX + ox, baseZ + oz));
                        }
                    }
                }
            }
        }
        return region;
    }

    /**
     * count is the half-width of the square checked: 1 means a 3x3 block.
     */
    private static boolean hasCellNear(Set<Long> region, int centerX, int centerZ, int count) {
        for (int dx = -count; dx <= count; dx++) {
            for (int dz = -count; dz <= count; dz++) {
                if (region.contains(Agent.packCell(centerX + dx, centerZ + dz))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** camino más corto desde alrededor de la celda de partida hasta el conjunto destino. */
    private static List<Long> findPathToSet(CellGrid reach, int startX, int startZ, Set<Long> target) {
        // Seeds are mapped to themselves, which marks where a path ends when it is walked back.
        Map<Long, Long> parent = new HashMap<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        // Breadth-first search from every reachable cell in the 3x3 around the start, moving
        // through 4-neighbours that are in reach, so the first target cell dequeued is one with
        // the fewest steps.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (reach.contains(startX + dx, startZ + dz)) {
                    long seed = Agent.packCell(startX + dx, startZ + dz);
                    parent.put(seed, seed);
                    queue.add(seed);
                }
            }
        }
        while (!queue.isEmpty()) {
            long cellKey = queue.poll();
            if (target.contains(cellKey)) {
                // The path is built from the target cell back to its seed, both included; a seed
                // already in the target set yields a one-cell path.
                List<Long> path = new ArrayList<>();
                long walk = cellKey;
                while (true) {
                    path.add(walk);
                    long prev = parent.get(walk);
                    if (prev == walk) {
                        break;
                    }
                    walk = prev;
                }
                return path;
            }
            int cx = (int) (cellKey >> 32);
            int cz = (int) cellKey;
            for (int[] offset : NEIGHBOR_OFFSETS) {
                int nx = cx + offset[0], nz = cz + offset[1];
                long neighborKey = Agent.packCell(nx, nz);
                if (!parent.containsKey(neighborKey) && reach.contains(nx, nz)) {
                    parent.put(neighborKey, cellKey);
                    queue.add(neighborKey);
                }
            }
        }
        return List.of();
    }

    /** franja de hasta BORDER_DEPTH celdas alrededor del área; un paso más allá, solo donde el ruido es bajo. */
    Set<Long> findFrontier(ArenaHost host, CellGrid reach, Set<Long> allowedArea, Set<Long> exclude) {
        // Breadth-first search from every allowed cell at distance 0, moving through all 8
        // neighbours; allowed cells themselves never enter the frontier.
        Map<Long, Integer> distance = new HashMap<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        for (long cellKey : allowedArea) {
            distance.put(cellKey, 0);
            queue.add(cellKey);
        }
        Set<Long> frontier = new LinkedHashSet<>();
        while (!queue.isEmpty()) {
            long cellKey = queue.poll();
            int dist = distance.get(cellKey);
            // Cells at distance 3 are recorded but not expanded, so the search reaches at most
            // BORDER_DEPTH + 1 steps out.
            if (dist >= BORDER_DEPTH + 1) {
                continue;
            }
            int cx = (int) (cellKey >> 32), cz = (int) cellKey;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    long neighborKey = Agent.packCell(cx + dx, cz + dz);
                    if (distance.containsKey(neighborKey)) {
                        continue;
                    }
                    // Distance is recorded and the cell is queued before the reach and exclude
                    // checks, so the search also passes through unreachable or excluded cells.
                    distance.put(neighborKey, dist + 1);
                    queue.add(neighborKey);
                    if (!reach.contains(cx + dx, cz + dz) || exclude.contains(neighborKey)) {
                        continue;
                    }
                    // Cells at distance 1 or 2 are always kept; cells at distance 3 are kept only
                    // where the noise is below 0.4.
                    if (dist + 1 <= BORDER_DEPTH || ZonePlanner.noise(cx + dx, cz + dz, spikeDensity) < 0.4) {
                        frontier.add(neighborKey);
                    }
                }
            }
        }
        return frontier;
    }

    /**
     * Corta el tramo de franja más cercano al foco, de a lo sumo MAX_CUT_SIZE celdas, y marca una grieta en la última celda
     * cortada.
     */
    private int cutSegment(ArenaHost host, ZonePlanner planner) {
        CellGrid reach = planner.getNearReach(host);
        // The border excludes these spawn cells, so a segment cut never takes them directly.
        Set<Long> spawnCells = reach.freeCells(host.spawns());
        Set<Long> region = expandRegion(host, reach);
        Set<Long> border = findFrontier(host, reach, region, spawnCells);
        Set<Long> tried = new HashSet<>();
        for (int attempt = 0; attempt < MAX_SEGMENT_ATTEMPTS; attempt++) {
            // tried is shared with floodComponent, which marks each whole component as visited, so
            // every attempt starts on a component not seen before.
            Long start = pickNearestCell(host, border, tried);
            if (start == null) {
                return 0;
            }
            List<Long> segment = floodComponent(border, start, tried);
            List<Long> placeable = new ArrayList<>();
            for (long cellKey : segment) {
                if (planner.canPlaceAt(host, (int) (cellKey >> 32), (int) cellKey)) {
                    placeable.add(cellKey);
                }
            }
            if (placeable.isEmpty()) {
                continue;
            }
            // Takes up to the first 12 placeable cells in flood order and lets the planner expand
            // them, excluding the region.
            List<Long> group = planner.expandCellsExcluding(host, new ArrayList<>(placeable.subList(0, Math.min(MAX_CUT_SIZE, placeable.size()))), region);
            if (!planner.canPlaceAll(host, group)) {
                group.clear();
                // si el grupo entero no vale, se arma celda a celda con un tope de pruebas
                int tries = 0;
                // Fallback: adds one placeable cell at a time and keeps the expanded group only
                // when canPlaceAll accepts it; tries counts every cell looked at, including
                // skipped ones.
                for (long cellKey : placeable) {
                    if (group.size() >= MAX_CUT_SIZE || tries++ >= MAX_TRIES) {
                        break;
                    }
                    if (group.contains(cellKey)) {
                        continue;
                    }
                    List<Long> candidate = new ArrayList<>(group);
                    candidate.add(cellKey);
                    List<Long> expanded = planner.expandCellsExcluding(host, candidate, region);
                    if (planner.canPlaceAll(host, expanded)) {
                        group = expanded;
                    }
                }
                if (group.isEmpty()) {
                    continue;
                }
            }
            planner.markCells(host, group);
            // The last cell of the group becomes the aim for the next call and gets the GRIETA
            // tile, placed at the cell centre one above the floor.
            lastCell = group.get(group.size() - 1);
            hasLastCell = true;
            // getCuts returns this internal list itself, so a caller that changes it changes the
            // recorded cuts.
            cuts.add(group);
            host.placeTile(ArenaHost.Tile.GRIETA, (int) (lastCell >> 32) + 0.5, host.getFloorY() + 1, (int) lastCell + 0.5);
            return group.size();
        }
        return 0;
    }

    /**
     * Candidata no probada más cercana al foco: la última celda cortada, la tarima más lejana si queda fuera del radio, o el
     * borde de la isla.
     */
    private Long pickNearestCell(ArenaHost host, Set<Long> candidates, Set<Long> tried) {
        double destX, destZ;
        // The last cut cell is the aim only on the first attempt of a call; later attempts fall
        // through to the spawn-based rules.
        if (hasLastCell && tried.isEmpty()) {
            destX = (int) (lastCell >> 32) + 0.5;
            destZ = (int) lastCell + 0.5;
        } else {
            ArenaHost.Spawn farthest = null;
            double farthestDist = -1;
            for (ArenaHost.Spawn spawn : host.spawns()) {
                double toCenter = Math.hypot(spawn.x() - centerX, spawn.z() - centerY);
                if (toCenter > farthestDist) {
                    farthestDist = toCenter;
                    farthest = spawn;
                }
            }
            // With no spawns, or with every spawn within the radius, the aim is the point radius
            // cells east of the centre, unless there is a last cut cell, which then takes
            // precedence.
            if (farthest == null || farthestDist <= radius) {
                destX = centerX + radius;
                destZ = centerY;
                if (hasLastCell) {
                    destX = (int) (lastCell >> 32) + 0.5;
                    destZ = (int) lastCell + 0.5;
                }
            } else {
                destX = farthest.x();
                destZ = farthest.z();
            }
        }
        Long best = null;
        double bestDist = Double.MAX_VALUE;
        // The strict comparison keeps the first nearest cell in iteration order, which for
        // findFrontier's set is the order its search added them.
        for (long cellKey : candidates) {
            if (tried.contains(cellKey)) {
                continue;
            }
            double dist = Math.hypot((int) (cellKey >> 32) + 0.5 - destX, (int) cellKey + 0.5 - destZ);
            if (dist < bestDist) {
                bestDist = dist;
                best = cellKey;
            }
        }
        return best;
    }

    /** celdas conectadas entre sí (8 vecinos) alcanzables desde start. */
    private static List<Long> floodComponent(Set<Long> allowedCells, long start, Set<Long> visited) {
        // Breadth-first over 8 neighbours restricted to allowedCells; start is added even if it is
        // not allowed, and visited is filled in place so the caller sees every cell taken.
        List<Long> component = new ArrayList<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);
        while (!queue.isEmpty()) {
            long cellKey = queue.poll();
            component.add(cellKey);
            int cx = (int) (cellKey >> 32), cz = (int) cellKey;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    long neighborKey = Agent.packCell(cx + dx, cz + dz);
                    if (allowedCells.contains(neighborKey) && visited.add(neighborKey)) {
                        queue.add(neighborKey);
                    }
                }
            }
        }
        return component;
    }

    /** corta hasta MAX_SHORE_CELLS celdas de las tarimas, primero las más cercanas al borde (con algo de ruido). */
    private int cutEdgeCells(ArenaHost host, ZonePlanner planner) {
        CellGrid reach = planner.getNearReach(host);
        Set<Long> spawnCells = reach.freeCells(host.spawns());
        if (spawnCells.isEmpty()) {
            return 0;
        }
        Map<Long, Integer> depth = new HashMap<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        // Seeds are spawn cells with at least one 4-neighbour outside the reach, at depth 0; depth
        // then grows through 4-neighbours inside the spawn cells.
        for (long cellKey : spawnCells) {
            int cx = (int) (cellKey >> 32);
            int cz = (int) cellKey;
            boolean edge = false;
            for (int[] offset : NEIGHBOR_OFFSETS) {
                edge |= !reach.contains(cx + offset[0], cz + offset[1]);
            }
            if (edge) {
                depth.put(cellKey, 0);
                queue.add(cellKey);
            }
        }
        while (!queue.isEmpty()) {
            long cellKey = queue.poll();
            int cx = (int) (cellKey >> 32);
            int cz = (int) cellKey;
            for (int[] offset : NEIGHBOR_OFFSETS) {
                long neighborKey = Agent.packCell(cx + offset[0], cz + offset[1]);
                if (spawnCells.contains(neighborKey) && !depth.containsKey(neighborKey)) {
                    depth.put(neighborKey, depth.get(cellKey) + 1);
                    queue.add(neighborKey);
                }
            }
        }
        List<double[]> ranked = new ArrayList<>();
        for (long cellKey : spawnCells) {
            // Rank is depth plus 3 times the noise, and cells that no edge reaches get depth 99.
            // For example, a depth-0 cell with noise 0.9 scores 2.7 and sorts after a depth-1 cell
            // with noise 0.2, which scores 1.6.
            ranked.add(new double[]{cellKey,
                    depth.getOrDefault(cellKey, 99)
                    + 3.0 * ZonePlanner.noise((int) (cellKey >> 32), (int) cellKey, spikeDensity)});
        }
        ranked.sort((first, second) -> Double.compare(first[1], second[1]));
        List<Long> chosen = new ArrayList<>();
        for (double[] entry : ranked) {
            if (chosen.size() >= MAX_SHORE_CELLS) {
                break;
            }
            long cellKey = (long) entry[0];
            if (planner.canPlaceAt(host, (int) (cellKey >> 32), (int) cellKey)) {
                chosen.add(cellKey);
            }
        }
        // Called even when nothing was chosen.
        planner.markCells(host, chosen);
        return chosen.size();
    }

    /** hasta 12 pasadas cortando las celdas descubiertas que se puedan cortar. */
    private static int cutLayers(ArenaHost host, ZonePlanner planner) {
        int placed = 0;
        // Each pass fetches the near reach again and marks every placeable uncovered cell; it
        // stops early after a pass finds none, or after 12 passes.
        for (int layer = 0; layer < 12; layer++) {
            List<Long> bridge = new ArrayList<>();
            for (long cellKey : planner.getNearReach(host).uncoveredKeys(host.spawns())) {
                if (planner.canPlaceAt(host, (int) (cellKey >> 32), (int) cellKey)) {
                    bridge.add(cellKey);
                }
            }
            if (bridge.isEmpty()) {
                break;
            }
            planner.markCells(host, bridge);
            placed += bridge.size();
        }
        return placed;
    }

    /** anota por qué la orilla no se achicó; a los STALL_SECONDS_LIMIT segundos avisa una vez. */
    private int recordStall(String reason) {
        // The equality fires the warning exactly on the fifth consecutive stall (5 * 2 = 10);
        // warned keeps it from firing again even after idleTicks is reset.
        idleTicks++;
        status = reason;
        if (idleTicks * 2 == STALL_SECONDS_LIMIT && !warned) {
            warned = true;
            pendingMessage = "[final] la isla no se achica hace 10 s (" + reason
                    + "): se sueltan las puntas de los pasillos sin salida";
        }
        // Returns 0 so callers can return it as the number of cells cut.
        return 0;
    }

    /** ¿cortar estas celdas dejaría algún pincho vecino sin tierra alrededor?. */
    private static boolean wouldStrand(ZonePlanner planner, CellGrid reach, Collection<Long> water) {
        // For each cell to be cut, every 4-neighbour that has a tier entry must keep one
        // 4-neighbour that is outside the cut set and in reach; the first one that does not makes
        // the answer true.
        for (long cellKey : water) {
            int cx = (int) (cellKey >> 32), cz = (int) cellKey;
            for (int[] off : NEIGHBOR_OFFSETS) {
                long neighbor = Agent.packCell(cx + off[0], cz + off[1]);
                if (!planner.getTierByCell().containsKey(neighbor)) {
                    continue;
                }
                boolean ground = false;   // ¿le queda tierra al pincho por algún lado?
                for (int[] off2 : NEIGHBOR_OFFSETS) {
                    long beyond = Agent.packCell(cx + off[0] + off2[0], cz + off[1] + off2[1]);
                    ground |= !water.contains(beyond) && reach.contains((int) (beyond >> 32), (int) beyond);
                }
                if (!ground) {
                    return true;
                }
            }
        }
        return false;
    }

    /** corta un grupo de celdas de la orilla, empezando por las más lejanas al centro. */
    private int cutShore(ArenaHost host, ZonePlanner planner) {
        CellGrid reach = planner.getNearReach(host);
        Set<Long> spawnCells = reach.freeCells(host.spawns());
        List<double[]> candidates = new ArrayList<>();
        int shoreCount = 0;
        int underFoot = 0;
        int nearSpike = 0;
        int rejected = 0;
        // Candidates are shore cells: non-spawn reach cells that pass fitsNear and have a
        // 4-neighbour outside the reach; the counters only feed the stall message.
        for (long cellKey : reach.allKeys()) {
            if (!spawnCells.contains(cellKey) && reach.fitsNear((int) (cellKey >> 32), (int) cellKey)) {
                int cx = (int) (cellKey >> 32);
                int cz = (int) cellKey;
                boolean edge = false;
                for (int[] offset : NEIGHBOR_OFFSETS) {
                    edge |= !reach.contains(cx + offset[0], cz + offset[1]);
                }
                if (!edge) {
                    continue;
                }
                shoreCount++;
                if (!planner.canPlaceAt(host, cx, cz)) {
                    underFoot++;
                    continue;
                }
                if (!this.warned && wouldStrand(planner, reach, List.of(cellKey))) {
                    nearSpike++;
                    continue;
                }
                // The score is the negative distance to the centre minus 1.5 times the noise, so
                // an ascending sort puts far cells first. For example, distance 9 with noise 0
                // scores -9 and comes before distance 8 with noise 0.5, which scores -8.75.
                candidates.add(new double[]{cellKey,
                        -Math.hypot(cx + 0.5 - centerX, cz + 0.5 - centerY) - 1.5 * ZonePlanner.noise(cx, cz, spikeDensity)});
            }
        }
        if (candidates.isEmpty()) {
            return recordStall(String.format(Locale.ROOT,
                    "sin candidatas (orilla %d: %d bajo los pies o ya rompiendose, %d junto a un pincho)",
                    shoreCount, underFoot, nearSpike));
        }
        // Reads the field once for the whole selection below.
        boolean warned = this.warned;
        // Group limit is (reach size minus spawn cells) / 50, clamped to 5..20: 600 - 100 gives
        // 10, while 300 - 100 gives 4, raised to 5.
        int max = Math.max(5, Math.min(MAX_TARGETS, (reach.allKeys().size() - spawnCells.size()) / 50));
        candidates.sort((first, second) -> Double.compare(first[1], second[1]));
        Set<Long> candidateCells = new HashSet<>();
        for (double[] entry : candidates) {
            candidateCells.add((long) entry[0]);
        }
        List<Long> chosen = new ArrayList<>();
        int tested = 0;
        for (double[] entry : candidates) {
            // Stops as soon as one component produced a group, so a call grows at most one group;
            // tested is shared across components and capped at MAX_TRIES.
            if (!chosen.isEmpty() || tested >= MAX_TRIES) {
                break;
            }
            // Tries each cell of the 8-connected candidate component that holds the current
            // best-ranked cell, extending the chosen group one cell at a time.
            for (long cellKey : floodComponent(candidateCells, (long) entry[0], new HashSet<>())) {
                if (chosen.size() >= max || tested++ >= MAX_TRIES) {
                    break;
                }
                if (chosen.contains(cellKey)) {
                    continue;
                }
                List<Long> group = new ArrayList<>(chosen);
                group.add(cellKey);
                boolean allPlaceable = true;
                // Cells from reach.frontier are added to the group; if any of them cannot be
                // placed, the group is dropped, but the loop still runs to the end.
                for (long linked : reach.frontier(group)) {
                    if (!planner.canPlaceAt(host, (int) (linked >> 32), (int) linked)) {
                        allPlaceable = false;
                        continue;
                    }
                    if (!group.contains(linked)) {
                        group.add(linked);
                    }
                }
                // A group may exceed the limit by 2 because of the linked cells just added.
                if (allPlaceable && group.size() <= max + 2) {
                    if (!warned && wouldStrand(planner, reach, group)) {
                        nearSpike++;
                        continue;
                    }
                    // An accepted group replaces chosen, so chosen always holds the last group the
                    // planner accepted.
                    if (warned ? planner.canPlaceAll(host, group) : planner.canPlaceKeepingCorridors(host, group)) {
                        chosen.clear();
                        chosen.addAll(group);
                        continue;
                    }
                    // Only planner refusals count here; oversized groups and groups with
                    // unplaceable linked cells are not counted.
                    rejected++;
                }
            }
        }
        if (chosen.isEmpty()) {
            return recordStall(String.format(Locale.ROOT,
                    "%d candidatas, %d probadas: %d cortarian un pasillo de 2 o soltarian un trozo, %d dejarian un pincho suelto",
                    candidates.size(), tested, rejected, nearSpike));
        }
        // After a stall of 5 or more idle calls, a resume notice is set; it replaces any unread
        // warning.
        if (idleTicks * 2 >= STALL_SECONDS_LIMIT) {
            pendingMessage = String.format(Locale.ROOT, "[final] la isla vuelve a achicarse tras %d s", idleTicks * 2);
        }
        // Clears the stall state but not warned, so the relaxed checks stay on for good.
        idleTicks = 0;
        status = "";
        planner.markCells(host, chosen);
        return chosen.size();
    }
}
