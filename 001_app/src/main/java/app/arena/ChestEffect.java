/*
 * Runs a timed capture event. start picks a free spot and a random power kind and places a
 * pedestal there. tick is called each tick afterwards; it tracks which fighter stands closest
 * within RADIUS and for how many ticks in a row, and feeds that progress to the pedestal. tick
 * returns true when the chest is claimed or has timed out, and stop removes the pedestal and
 * clears the capture state. tasks shows a search target only while a pedestal exists.
 */
package app.arena;

import java.util.List;

/**
 * Cofre: aparece un pedestal con un premio al azar en un punto libre de la
 * arena. Los luchadores corren a buscarlo; quien se quede parado encima
 * CAPTURE_TICKS ticks se lo lleva. Si nadie lo toma en DURATION_TICKS, se va.
 */
public final class ChestEffect implements PhotoChannel {
    static final double RADIUS = 1.5;
    static final int CAPTURE_TICKS = 40;
    static final int DURATION_TICKS = 400;
    static final double MARGIN = 3.0;
    static final double MIN_DISTANCE = 4.0;

    private double centerX;
    private double centerZ;
    private long startTime;
    private PowerKind kind;
    private Object pedestal;
    private String holder;
    private int held;

    @Override
    public Effect kind() {
        return Effect.COFRE;
    }

    @Override
    public boolean start(ArenaHost arena) {
        // A null spot means no place with the required margin and distance was found, and the
        // event does not start.
        final double[] spot = ArenaSpawnUtil.findSpawnPoint(arena, MARGIN, MIN_DISTANCE);
        if (spot == null) return false;
        centerX = spot[0];
        centerZ = spot[1];
        kind = PowerKind.pickRandom(arena.random());
        pedestal = arena.placePedestal(centerX, arena.floorY() + 1, centerZ, kind);
        // Without a pedestal in the world there is nothing to run to.
        if (pedestal == null) return false;
        // Timing and holder state are set only after the pedestal exists, so a failed start leaves
        // the previous values untouched.
        startTime = arena.time();
        holder = null;
        held = 0;
        arena.announce("panetonlive_arena.evento.cofre");
        arena.spawnEffect(ArenaHost.Tile.COFRE, centerX, arena.floorY() + 1, centerZ);
        return true;
    }

    @Override
    public boolean tick(ArenaHost arena) {
        final long now = arena.time();
        // The closest fighter inside the radius holds the chest; a change of holder restarts the
        // count.
        ArenaHost.Spawn closest = null;
        // The search starts at RADIUS and uses <=, so a fighter exactly 1.5 blocks away still
        // counts. At equal distance a later spawn in the list replaces an earlier one.
        double best = RADIUS;
        for (final ArenaHost.Spawn spawn : arena.spawns()) {
            final double d = Math.hypot(spawn.x() - centerX, spawn.z() - centerZ);
            if (d <= best) {
                best = d;
                closest = spawn;
            }
        }
        if (closest == null) {
            holder = null;
            held = 0;
        } else if (closest.id().equals(holder)) {
            held++;
        } else {
            holder = closest.id();
            held = 1;
        }
        // Progress is held/40, so 20 ticks held gives 0.5 and 40 gives 1.0.
        arena.tickPedestal(pedestal, now, held / (double) CAPTURE_TICKS);
        // Particles appear only on ticks divisible by 4, three at a time.
        if (now % 4 == 0) {
            arena.spawnParticles(ArenaHost.Tile.COFRE, centerX, arena.floorY() + 1.2, centerZ, 3, 0.3);
        }
        if (holder != null && held >= CAPTURE_TICKS) {
            // A reward that could not be given keeps the chest in play.
            if (arena.grantReward(holder, kind) != null) {
                arena.spawnEffect(ArenaHost.Tile.FUERZA, centerX, arena.floorY() + 1, centerZ);
                return true;
            }
            // The holder is kept but the count restarts, so the next attempt to grant the reward
            // comes 40 ticks later.
            held = 0;
        }
        // The timeout counts from start, not from the last capture attempt: after 400 ticks the
        // event ends either way.
        return now - startTime >= DURATION_TICKS;
    }

    @Override
    public List<Task> tasks() {
        return pedestal == null ? List.of() : List.of(new Task(Task.TaskKind.BUSCAR, centerX, centerZ, RADIUS));
    }

    @Override
    public void stop(ArenaHost arena) {
        // Clearing the fields after removal lets stop be called more than once without removing
        // the pedestal twice.
        if (pedestal != null) {
            arena.removePedestal(pedestal);
        }
        pedestal = null;
        holder = null;
        held = 0;
    }
}
