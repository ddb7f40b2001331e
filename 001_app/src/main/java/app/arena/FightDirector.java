package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Runs the arena fight: pressure, zones and the final, with a report every 5 seconds. */
public final class FightDirector {

    /**
     * Zones, tiers and the final strategy.
     */
    private final ZonePlanner zones = new ZonePlanner();

    private final CrowdTracker pressure = new CrowdTracker();

    /**
     * Running total of the blocked count reported by the planner.
     */
    private int isolated;
    /**
     * Seconds during which zones were placed but the floor was not complete.
     */
    private int brokenFloor;
    /**
     * Seconds the fight has been running.
     */
    private int tick;
    /**
     * Highest cell count and locked count seen in this fight.
     */
    private int maxBroken;
    private int maxSpikes;

    /** Last second a zone was laid. */
    private int lastSpawnTick = -1000;

    private boolean started;
    private boolean finalRequested;
    private boolean finalPending;

    /** Zone spawn attempts per step before the final is started. */
    static final int SCAN_ATTEMPTS = 6;
    static final int MAX_SPAWNS = 3;

    /** The zone planner. */
    public ZonePlanner getZones() {
        return zones;
    }

    /**
     * The pressure tracker.
     */
    CrowdTracker getPressure() {
        return pressure;
    }

    /**
     * Runs one update and returns a message to log, or null.
     * When combat stops, returns the final report and resets the fight.
     */
    public String update(ArenaHost host, boolean combatActive, HazardType hazard) {
        if (!combatActive) {
            // Stopping before any fight started reports nothing. After a fight, the report is
            // built before reset clears the counters it reads.
            if (!started) return null;
            String report = report(host, "pelea terminada");
            reset(host);
            return report;
        }
        started = true;
        zones.setAdaptiveTier(hazard.isSpikes());
        zones.advanceTimers(host);
        // The rest only runs on updates the tracker accepts; tick counts those and reports them as
        // seconds.
        if (!pressure.update(host.gameTime(), host.spawns())) {
            return null;
        }
        tick++;
        zones.setTierThreshold(tick);
        String event = null;


        // If activation fails, finalRequested stays set and the final is retried on the next
        // counted second.
        if (zones.getStrategy() == null && (finalRequested || pressure.isAlert())
                && zones.activateStrategy(host)) {
            finalRequested = false;
            IslandRegion strategy = zones.getStrategy();
            event = String.format(Locale.ROOT, "[final] zona elegida en %.1f %.1f, radio %.1f, %d celdas, %d vivos",
                    strategy.centerX, strategy.centerY, strategy.radius,
                    strategy.cells.size(), host.spawns().size());
        }
        // finalPending is set by advance. If both messages arise in one second, this one replaces
        // the one above.
        if (finalPending && zones.getStrategy() != null) {
            finalPending = false;
            IslandRegion strategy = zones.getStrategy();
            event = String.format(Locale.ROOT,
                    "[final] la L lo empezo (las manchas ya no crecian): zona en %.1f %.1f, radio %.1f, %d celdas, %d vivos",
                    strategy.centerX, strategy.centerY, strategy.radius,
                    strategy.cells.size(), host.spawns().size());
        }

        if (zones.getStrategy() != null) {
            IslandRegion.IslandPhase phase = zones.getStrategy().getPhase();
            // The phase is read before stepping so that a change can be reported.
            zones.stepStrategy(host);
            if (zones.getStrategy().getPhase() != phase) {
                event = "[final] " + phase + " -> " + zones.getStrategy().getPhase() + " a los " + tick + " s";
            }
            // A pending message only goes out when nothing else was reported this second.
            String pending = zones.getStrategy().takePendingMessage();
            if (pending != null && event == null) event = pending + " a los " + tick + " s";
        } else {
            // A zone at most every `level` seconds; the timer only restarts when one was laid.
            int level = pressure.getLevel();
            if (level > 0 && tick - lastSpawnTick >= level && spawnZone(host) > 0) {
                lastSpawnTick = tick;
            }
        }


        if (hazard.isSpikes()) zones.upgradeTiers(host);

        // This adds the blocked count every second, so it is a running sum, not a peak.
        isolated += zones.countBlocked(host);
        if (zones.hasPlaced() && !zones.isComplete(host)) brokenFloor++;
        maxBroken = Math.max(maxBroken, zones.cellCount());
        maxSpikes = Math.max(maxSpikes, zones.lockedCount());

        if (event != null) return event;
        // A report goes out every 5th counted second, but only when there was no event; an event
        // suppresses it.
        return tick % 5 == 0 ? report(host, "pelea") : null;
    }

    /**
     * Advances the map by one step: redoes a batch, else lays a new zone, else starts
     * and steps the final.
     *
     * @return the amount this step produced, 0 if nothing could be done.
     */
    public int advance(ArenaHost host) {

        if (zones.getStrategy() == null) {
            int redone = zones.redoBatch(host);
            if (redone > 0) return redone;
            // Try a few times to lay a new zone; only when none takes does the final start.
            for (int i = 0; i < SCAN_ATTEMPTS; i++) {
                // Success is judged by cell growth, not by spawnZone's return, because a reused
                // group may add no cells and should not end the attempts.
                int before = zones.cellCount();
                spawnZone(host);
                if (zones.cellCount() > before) return zones.cellCount() - before;
            }
            // Set so that the next update announces the final that this step started.
            if (!zones.activateStrategy(host)) return 0;
            finalPending = true;
        }
        return zones.stepStrategy(host);
    }

    /**
     * Runs the planner's undo step.
     */
    public int countStains(ArenaHost host) {
        return zones.undoBatch(host);
    }

    /**
     * Asks for the final to start at the next update that can start it.
     */
    public void requestFinal() {
        finalRequested = true;
    }

    /**
     * Whether the final has started.
     */
    public boolean hasFinal() {
        return zones.getStrategy() != null;
    }

    /**
     * Lays a new zone while fewer than {@link #MAX_SPAWNS} groups exist, otherwise reuses one.
     */
    private int spawnZone(ArenaHost host) {
        List<ArenaHost.Spawn> groups = host.spawns();
        if (groups.isEmpty()) return 0;

        if (zones.groupCount() < MAX_SPAWNS) {
            // Sometimes near the shore, otherwise at a spot around a random fighter.
            boolean placed;
            // About 40% of placements try the shore.
            if (host.random().nextDouble() < 0.4) {
                placed = zones.tryPlaceNearShore(host);
            } else {
                double[] center = pickSpawnSpot(host, groups);
                // center is null when all ten spots fell too near the edge.
                placed = center != null && zones.tryPlaceRandom(host, center[0], center[1],
                        host.random().nextDouble(0, Math.PI * 2));
            }
            if (placed) return 1;
        }
        // A group is reused both at the group limit and when placement failed.
        return zones.reuseGroup(host);
    }

    /**
     * Tries ten spots around random fighters and keeps the one with the fewest built cells nearby.
     */
    private double[] pickSpawnSpot(ArenaHost host, List<ArenaHost.Spawn> groups) {
        double[] best = null;
        // Ties keep the earliest spot, since only a strictly lower count replaces it.
        int bestLocked = Integer.MAX_VALUE;
        for (int attempt = 0; attempt < 10; attempt++) {
            ArenaHost.Spawn group = groups.get(host.random().nextInt(groups.size()));
            double angle = host.random().nextDouble(0, Math.PI * 2);
            // Spots land 6 to 11 blocks from the chosen fighter.
            double dist = host.random().nextDouble(6, 11);
            double x = group.x() + Math.cos(angle) * dist;
            double y = group.z() + Math.sin(angle) * dist;
            // Spots too close to the arena's edge are skipped.
            if (ZonePlanner.fieldDistance(host, x, y) > host.arenaRadius() - 3) continue;
            int locked = 0;
            // Counts built cells in the 9×9 block around the floored spot, 81 cells in all.
            for (int i = -4; i <= 4; i++) {
                for (int j = -4; j <= 4; j++) {
                    if (zones.getBuiltCells().contains(Agent.packCell(
                            (int) Math.floor(x) + i, (int) Math.floor(y) + j))) {
                        locked++;
                    }
                }
            }
            if (locked < bestLocked) {
                bestLocked = locked;
                best = new double[]{x, y};
            }
        }
        return best;
    }

    String report(ArenaHost host, String tag) {
        return String.format(Locale.ROOT, "[director] %s: %d s, presion %.2f, "
                        + "sin dano el rato mas largo %.1f s, celdas rotas %d (max %d, tope %d, %d tramos, manchas %s), "
                        + "pinchos %d (%d rojos, max %d), aislados %d, piso partido %d, final %s, vivos %d",
                tag, pressure.idleTicks(host.gameTime()) / 20L, pressure.getDensity(),
                pressure.getLongestIdle() / 20.0,
                zones.cellCount(), maxBroken, zones.hasPlaced() ? zones.maxCells(host) : 0, zones.getBatchCount(), zones.getCountByKind(),
                zones.lockedCount(), zones.getHighTierCount(), maxSpikes, isolated, brokenFloor,
                zones.getStrategy() == null ? "no" : zones.getStrategy().getPhase(), host.spawns().size());
    }

    /**
     * Drops the whole fight back to a fresh map.
     */
    public void reset(ArenaHost host) {
        zones.reset(host);
        pressure.reset();
        isolated = 0;
        brokenFloor = 0;
        tick = 0;
        lastSpawnTick = -1000;
        finalRequested = false;
        finalPending = false;
        maxBroken = 0;
        maxSpikes = 0;
        started = false;
    }

    /**
     * Tasks for the agents: move off each deadline cell.
     */
    public List<Task> getTasks() {
        List<Task> tasks = new ArrayList<>();
        for (long cell : zones.getDeadlineCells()) {
            tasks.add(new Task(Task.TaskKind.APARTARSE,
                    (int) (cell >> 32) + 0.5, (int) cell + 0.5, 0.71));
        }
        return tasks;
    }

    /**
     * The planner's visible cells.
     */
    public Set<Long> getCellKeys() {
        return zones.getVisibleCells();
    }

    /**
     * The planner's saved tile data per cell.
     */
    public Map<Long, Object[]> getCellData() {
        return zones.getSavedTiles();
    }
}
