/*
 * Runs the lightning event in steps: start picks two or three strike points and marks them. For
 * WARNING_TICKS, tick redraws a ring of marks every other tick, then strikes every point once and
 * places the tile of each spawn inside STRIKE_RADIUS. It finishes SPAWN_TICKS later. tick copies
 * its elapsed time into elapsed, so tasks lists APARTARSE areas from MARK_TICKS until the strikes
 * land.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class LightningEvent implements PhotoChannel {

    static final int MIN_STRIKES = 2;

    static final int MAX_STRIKES = 3;

    static final int WARNING_TICKS = 30;

    static final int SPAWN_TICKS = 20;

    static final double STRIKE_RADIUS = 1.5;

    private final List<double[]> strikes = new ArrayList<>();
    private long startTime;
    private boolean charged;
    private long elapsed;

    static final int MARK_TICKS = 12;

    @Override
    public Effect kind() { return Effect.RAYOS; }

    static List<double[]> chooseStrikePoints(ArenaHost arena) {
        // nextInt(2) adds 0 or 1, so count is 2 or 3.
        int count = MIN_STRIKES + arena.random().nextInt(MAX_STRIKES - MIN_STRIKES + 1);
        List<ArenaHost.Spawn> ordered = new ArrayList<>(arena.spawns());
        ordered.sort((a, b) -> Double.compare(b.weight(), a.weight()));
        // The pool is the heavier half of the spawns by weight, rounded up, but never smaller than
        // count: 7 spawns and count 3 give a pool of 4.
        int pool = Math.max(count, (ordered.size() + 1) / 2);
        List<ArenaHost.Spawn> candidates = ordered.size() > pool
            ? new ArrayList<>(ordered.subList(0, pool)) : ordered;
        List<double[]> points = new ArrayList<>();
        // Draws candidates at random without repeats and skips any outside the arena with a margin
        // of 1.0.
        while (points.size() < count && !candidates.isEmpty()) {
            ArenaHost.Spawn spawn = candidates.remove(
                arena.random().nextInt(candidates.size()));
            if (!ArenaSpawnUtil.isInsideArena(arena, spawn.x(), spawn.z(), 1.0)) continue;
            points.add(new double[]{spawn.x(), spawn.z()});
        }
        // Tops up with at most 10 findSpawnPoint tries, so the result can still hold fewer than
        // count points, or none.
        for (int attempt = 0; attempt < 10 && points.size() < count; attempt++) {
            double[] point = ArenaSpawnUtil.findSpawnPoint(arena, 2.0, 0.0);
            if (point != null) points.add(point);
        }
        return points;
    }

    @Override
    public boolean start(ArenaHost arena) {
        strikes.clear();
        strikes.addAll(chooseStrikePoints(arena));
        // With no points the event does not start.
        if (strikes.isEmpty()) return false;
        startTime = arena.now();
        charged = false;
        elapsed = 0;
        arena.sendMessage("panetonlive_arena.evento.rayos");
        for (double[] s : strikes) {
            arena.placeTile(ArenaHost.Tile.MARCA_DEL_RAYO, s[0], arena.y() + 1, s[1]);
        }
        return true;
    }

    @Override
    public boolean tick(ArenaHost arena) {
        long t = arena.now() - startTime;
        elapsed = t;
        if (!charged) {
            // On every even tick of the warning, each strike gets a 16-point ring at
            // STRIKE_RADIUS, spaced 22.5 degrees, and one tile 2.5 above the floor level.
            if (t % 2 == 0) {
                for (double[] s : strikes) {
                    for (int j = 0; j < 16; j++) {
                        double a = j * Math.PI * 2 / 16;
                        arena.placeTile(ArenaHost.Tile.MARCA_DEL_RAYO,
                            s[0] + Math.cos(a) * STRIKE_RADIUS, arena.y() + 1.05,
                            s[1] + Math.sin(a) * STRIKE_RADIUS, 1, 0);
                    }
                    arena.placeTile(ArenaHost.Tile.MARCA_DEL_RAYO, s[0], arena.y() + 2.5, s[1], 4, 0.15);
                }
            }
            if (t < WARNING_TICKS) return false;
            // Cae cada rayo y alcanza a todo lo que esté dentro de su radio.
            for (double[] s : strikes) {
                arena.strike(s[0], arena.y() + 1, s[1]);
                for (ArenaHost.Spawn spawn : arena.spawns()) {
                    if (Math.hypot(spawn.x() - s[0], spawn.z() - s[1]) <= STRIKE_RADIUS) {
                        arena.placeTile(spawn.tile());
                    }
                }
            }
            // Set right after striking so the strikes land exactly once, on the first tick at or
            // past WARNING_TICKS.
            charged = true;
            return false;
        }
        // Finishes once t reaches 30 + 20 = 50.
        return t >= WARNING_TICKS + SPAWN_TICKS;
    }

    List<double[]> getStrikes() { return strikes; }

    @Override
    public List<Task> tasks() {
        // Tasks exist only from elapsed 12 until the strikes land; start resets elapsed to 0, so
        // the list begins empty.
        if (charged || elapsed < MARK_TICKS) return List.of();
        List<Task> tasks = new ArrayList<>(strikes.size());
        for (double[] s : strikes) {
            tasks.add(new Task(Task.TaskKind.APARTARSE, s[0], s[1], STRIKE_RADIUS));
        }
        return tasks;
    }

    @Override
    public void stop(ArenaHost arena) { strikes.clear(); }
}
