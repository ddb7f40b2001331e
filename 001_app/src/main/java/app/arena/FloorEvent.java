/*
 * Builds the floor event: it picks up to two or three spaced points near the densest spawns, asks
 * the ZonePlanner to build at each and once near the shore, then applies the built cells. start
 * fails when nothing is placed. While running, tick calls reuseGroup every CHECK_INTERVAL ticks
 * and reports done after EXPIRE_TICKS.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class FloorEvent implements PhotoChannel {

    static final int MIN_SPOTS = 2;

    static final int MAX_SPOTS = 3;

    static final int LARGE_THRESHOLD = 10;

    static final int EXPIRE_TICKS = 200;

    static final int CHECK_INTERVAL = 30;

    private long startTime;
    private boolean active;

    @Override
    public Effect kind() { return Effect.PISO; }

    /**
     * Spawns are sorted densest first (the count includes the spawn itself). A spawn is skipped
     * when it lies within 6 of an already chosen point. Otherwise a point 6 to 8 away at a random
     * angle is floored; spawn (10, 20), angle 0 and distance 7 give (17, 20).
     */
    static List<int[]> pickSpots(ArenaHost arena, int max) {
        List<int[]> spots = new ArrayList<>();
        List<ArenaHost.Spawn> ordered = new ArrayList<>(arena.spawns());
        ordered.sort((a, b) -> Integer.compare(countNearby(arena, b), countNearby(arena, a)));
        for (ArenaHost.Spawn spawn : ordered) {
            if (spots.size() >= max) break;
            boolean spaced = true;
            for (int[] s : spots) {
                spaced &= Math.hypot(s[0] - spawn.x(), s[1] - spawn.z()) >= 6;
            }
            if (!spaced) continue;
            double angle = arena.random().nextDouble(0, 2 * Math.PI);
            double dist = arena.random().nextDouble(6, 8);
            spots.add(new int[]{
                (int) Math.floor(spawn.x() + Math.cos(angle) * dist),
                (int) Math.floor(spawn.z() + Math.sin(angle) * dist)});
        }
        return spots;
    }

    private static int countNearby(ArenaHost arena, ArenaHost.Spawn spawn) {
        int count = 0;
        for (ArenaHost.Spawn s : arena.spawns()) {
            if (Math.hypot(s.x() - spawn.x(), s.z() - spawn.z()) <= 6) count++;
        }
        return count;
    }

    @Override
    public boolean start(ArenaHost arena) {
        ZonePlanner plan = arena.zonePlanner();
        // 10 or more spawns raise the target from 2 to 3 points.
        int target = arena.spawns().size() >= LARGE_THRESHOLD ? MAX_SPOTS : MIN_SPOTS;
        int placed = 0;
        for (int[] s : pickSpots(arena, target)) {
            // The +0.5 centers each try on its integer cell.
            if (plan.tryPlaceRandom(arena, s[0] + 0.5, s[1] + 0.5,
                arena.random().nextDouble(0, 2 * Math.PI))) placed++;
        }
        // The shore try counts toward placed, so it alone can start the event.
        if (plan.tryPlaceNearShore(arena)) placed++;
        if (placed == 0) return false;
        startTime = arena.now();
        active = true;
        arena.applyCells(plan.getBuiltCells());
        arena.sendMessage("panetonlive_arena.evento.piso");
        arena.placeTile(ArenaHost.Tile.GRIETA, arena.x(), arena.y() + 1, arena.z());
        return true;
    }

    @Override
    public boolean tick(ArenaHost arena) {
        long elapsed = arena.now() - startTime;
        // elapsed > 0 skips the start tick; reuse runs at 30, 60, … 180, and tick reports done
        // from 200.
        if (elapsed > 0 && elapsed % CHECK_INTERVAL == 0) {
            arena.zonePlanner().reuseGroup(arena);
        }
        return elapsed >= EXPIRE_TICKS;
    }

    @Override
    public void stop(ArenaHost arena) { active = false; }

    boolean isActive() { return active; }
}
