/*
 * Runs a timed healing zone. `findHealCenter` scores spawns to choose a center, and `start` stores
 * that center and the start time, then marks the zone active. `tick` then draws rotating ring
 * particles every 4 ticks, heals spawns within `RADIUS` on each pulse, and reports completion once
 * 160 ticks have elapsed. `tasks` exposes a CURARSE task only between `start` and `stop`.
 */
package app.arena;

import java.util.List;

/**
 * Zona de curacion. Su centro se elige en el punto con mas necesidad de
 * curacion alrededor (menos fuerza dentro del radio) y se acerca al centro
 * de la arena hasta caber en ella. Durante 160 ticks cura cada 20 ticks a
 * quien este dentro del radio.
 */
public final class HealAbility implements PhotoChannel {
    static final double RADIUS = 4.0;
    static final int DURATION_TICKS = 160;
    static final int PULSE_INTERVAL = 20;
    static final double HEAL_PER_PULSE = 0.02;

    private double centerX;
    private double centerZ;
    private long startTime;
    private boolean active;

    @Override
    public Effect kind() {
        return Effect.CURACION;
    }

    /**
     * Returns null when there are no spawns, or when the chosen spot still doesn't fit inside the
     * arena after being pulled toward the center.
     */
    static double[] findHealCenter(ArenaHost arena) {
        ArenaHost.Spawn best = null;
        double bestScore = -1;
        for (final ArenaHost.Spawn candidate : arena.spawns()) {
            double score = 0;
            for (final ArenaHost.Spawn other : arena.spawns()) {
                if (Math.hypot(other.x() - candidate.x(), other.z() - candidate.z()) <= RADIUS) {
                    // A neighbour with strength 0.4 adds 0.6 + 0.05 = 0.65. Strength is clamped to
                    // [0, 1], and the extra 0.05 means even full-strength neighbours raise the
                    // score, so crowded spots win ties.
                    score += 1 - Math.max(0, Math.min(1, other.strength())) + 0.05;
                }
            }
            // A strict comparison keeps the earlier spawn when scores tie. Starting from -1 means
            // the first candidate is always accepted.
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        if (best == null) return null;
        double x = best.x();
        double z = best.z();
        // Each step keeps 90% of the offset from the arena center, so after 40 steps about 1.5%
        // remains.
        for (int i = 0; i < 40 && !ArenaSpawnUtil.isInsideArena(arena, x, z, RADIUS); i++) {
            x += (arena.centerX() - x) * 0.1;
            z += (arena.centerZ() - z) * 0.1;
        }
        return ArenaSpawnUtil.isInsideArena(arena, x, z, RADIUS) ? new double[] {x, z} : null;
    }

    @Override
    public boolean start(ArenaHost arena) {
        final double[] spot = findHealCenter(arena);
        if (spot == null) return false;
        centerX = spot[0];
        centerZ = spot[1];
        startTime = arena.time();
        active = true;
        arena.announce("panetonlive_arena.evento.curacion");
        arena.spawnEffect(ArenaHost.Tile.CURACION, centerX, arena.floorY() + 1, centerZ);
        return true;
    }

    @Override
    public boolean tick(ArenaHost arena) {
        final long elapsed = arena.time() - startTime;
        // The angle offset `elapsed * 0.05` rotates the 24-point ring over time.
        if (elapsed % 4 == 0) {
            for (int k = 0; k < 24; k++) {
                final double angle = k * Math.PI * 2.0 / 24.0 + elapsed * 0.05;
                arena.spawnParticles(ArenaHost.Tile.CURACION, centerX + Math.cos(angle) * RADIUS,
                        arena.floorY() + 1.1, centerZ + Math.sin(angle) * RADIUS, 1, 0);
            }
            arena.spawnParticles(ArenaHost.Tile.CURACION, centerX, arena.floorY() + 1.5, centerZ, 6, 2.0);
        }
        // Skipping elapsed 0 makes pulses land at 20, 40, … 160, which is 8 heals when tick runs
        // once per time unit.
        if (elapsed > 0 && elapsed % PULSE_INTERVAL == 0) {
            for (final ArenaHost.Spawn spawn : arena.spawns()) {
                if (isInRadius(spawn)) arena.applyTile(spawn.tile(), HEAL_PER_PULSE);
            }
        }
        return elapsed >= DURATION_TICKS;
    }

    boolean isInRadius(ArenaHost.Spawn spawn) {
        return Math.hypot(spawn.x() - centerX, spawn.z() - centerZ) <= RADIUS;
    }

    double getCenterX() {
        return centerX;
    }

    double getCenterZ() {
        return centerZ;
    }

    @Override
    public List<Task> tasks() {
        return active ? List.of(new Task(Task.TaskKind.CURARSE, centerX, centerZ, RADIUS)) : List.of();
    }

    @Override
    public void stop(ArenaHost arena) {
        active = false;
    }
}
