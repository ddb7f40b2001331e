package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Timers for a tagged main effect and a separate burst effect, plus helpers
 * that build randomized spawn specs. Starting either effect clears the other.
 */
public final class ParticleEmitter {

    /**
     * Measured in tick calls: a fresh timer allows spawns on 599 calls and expires on the 600th.
     */
    public static final int MAX_TIME          = 600;

    private final RandomGenerator random;

    private String currentTag          = "";
    private int    mainTimer;
    private int    mainFlicker;

    private int    burstTimer;
    private int    burstFlicker;

    public ParticleEmitter(RandomGenerator random) {
        this.random = random;
    }

    // --- Main emitter (per-tag) ---

    /**
     * Starts the main emitter on {@code tag} (null becomes empty) at full
     * duration and stops the burst.
     */
    public void start(String tag) {
        this.currentTag = tag == null ? "" : tag;
        this.mainTimer   = MAX_TIME;
        // Flicker 0 makes the first tick spawn at once.
        this.mainFlicker = 0;
        this.burstTimer  = 0;
        this.burstFlicker = 0;
    }

    // --- Burst ---

    public void startBurst() {
        // Starting a burst stops the main emitter.
        clearAll();
        burstTimer  = MAX_TIME;
        // The first burst spawns on the 8th tick.
        burstFlicker = 8;
    }

    public void stopBurst() {
        // Stopping the burst also stops the main emitter.
        clearAll();
        burstTimer  = 0;
        burstFlicker = 0;
    }

    private void clearAll() {
        currentTag = "";
        mainTimer  = 0;
        mainFlicker = 0;
    }

    // --- Queries ---

    public String getCurrentTag() {
        return currentTag;
    }

    // --- Per-tick advancement ---

    /** Advance the main emitter's countdown + flicker. Returns {@code true} if a new effect should be spawned this tick. */
    public boolean tickMainFlicker() {
        // Idle emitters return false without touching state.
        if (mainTimer <= 0) return false;
        mainTimer--;
        if (mainTimer <= 0) {
            // On expiry the tag is cleared as well.
            clearAll();
            return false;
        }
        mainFlicker--;
        if (mainFlicker > 0) return false;
        // The next spawn comes 10 to 18 ticks later.
        mainFlicker = 10 + random.nextInt(9);
        return true;
    }

    /** Advance the burst emitter's countdown + flicker. Returns {@code true} if a burst effect should be spawned this tick. */
    public boolean tickBurstFlicker() {
        if (burstTimer <= 0) return false;
        burstTimer--;
        if (burstTimer <= 0) {
            // Expiry leaves the main emitter untouched.
            burstFlicker = 0;
            return false;
        }
        burstFlicker--;
        if (burstFlicker > 0) return false;
        // Bursts repeat every 28 to 51 ticks.
        burstFlicker = 28 + random.nextInt(24);
        return true;
    }

    public boolean isActive() {
        return mainTimer > 0 || burstTimer > 0;
    }

    // ===== Particle spawning helpers =====

    public static final int[] FIRE_COLORS  = {16766720, 16738816, 16777215};
    public static final int[] PINK_CYAN_COLORS     = {16733695, 5636095};
    public static final int[] CYAN_GOLD_COLORS     = {5636095, 16766720, 16733695};
    public static final int[] WHITE_GREY_COLORS    = {16777215, 11206570};

    public static final double SPAWN_HEIGHT = 1.2;

    /** Spawn spec: position, a random value in [0, 5), two color palettes and a random flag. */
    public record Particle(double posX, double posY, double posZ, int lifetime,
                        int[] primaryColors, int[] secondaryColors, boolean bright) {}

    /** One spec above the origin, plus a second, wider one with a 1 in 4 chance. */
    public List<Particle> createSparks(double originX, double originY, double originZ) {
        List<Particle> result = new ArrayList<>(2);
        result.add(makeParticle(originX, originY + SPAWN_HEIGHT, originZ, 1.2, true));
        if (random.nextInt(4) == 0) {
            result.add(makeParticle(originX, originY + SPAWN_HEIGHT, originZ, 1.8, true));
        }
        return result;
    }

    /** One or two specs above randomly picked positions from the list. */
    public List<Particle> createSparksAt(List<double[]> positions) {
        // Each position needs at least three values: x, y, z.
        if (positions.isEmpty()) return List.of();
        // A single position always yields one spec. Positions are picked with replacement, so both
        // specs may share one.
        int wave = positions.size() == 1 ? 1 : 1 + random.nextInt(2);
        List<Particle> result = new ArrayList<>(wave);
        for (int i = 0; i < wave; i++) {
            double[] pos = positions.get(random.nextInt(positions.size()));
            result.add(makeParticle(pos[0], pos[1] + SPAWN_HEIGHT, pos[2], 1.3, false));
        }
        return result;
    }

    /**
     * spread must be positive, since nextDouble with an empty range throws. Y is raised 0 to 0.8
     * and x and z shift within plus or minus spread.
     */
    private Particle makeParticle(double originX, double originY, double originZ, double spread, boolean bright) {
        return new Particle(
                originX + random.nextDouble(-spread, spread),
                originY + random.nextDouble(0, 0.8),
                originZ + random.nextDouble(-spread, spread),
                random.nextInt(0, 5),
                bright ? FIRE_COLORS : CYAN_GOLD_COLORS,
                bright ? PINK_CYAN_COLORS : WHITE_GREY_COLORS,
                random.nextBoolean());
    }
}
