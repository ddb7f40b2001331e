package app.arena;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mide el apiñamiento de la arena. Cada {@value #SAMPLE_INTERVAL} ticks compara la
 * presión y la velocidad de cada spawn con la muestra anterior y arma una densidad
 * en [0,1] con el tiempo sin movimiento, la separación entre spawns y una rampa por
 * tiempo de partida. Expone además un nivel discreto y una alerta.
 */
public final class CrowdTracker {

    /** Cada cuántos ticks se muestrea el estado de la arena. */
    static final int SAMPLE_INTERVAL = 20;

    static final int GROUP_LIMIT = 8;

    /** Cuántos deltas recientes se suman. */
    static final int HISTORY_SIZE = 5;

    /** Segundos de partida a partir de los que sube la rampa temporal. */
    static final int RAMP_START_SECONDS = 45;

    static final int LONG_IDLE_TICKS = 180;

    /** Cuánto sube la densidad tras un rato largo sin movimiento. */
    static final double IDLE_BONUS = 0.10;
    /** Cuánto sube la densidad cuando los spawns están separados. */
    static final double PROXIMITY_BONUS = 0.05;
    /** Cuánto baja la densidad cuando hay movimiento. */
    static final double MOTION_PENALTY = 0.25;
    /** Suma de deltas recientes por encima de la cual se considera que hay movimiento. */
    static final double MOTION_THRESHOLD = 0.6;
    /** Distancia media al vecino más cercano por encima de la cual se suma {@link #PROXIMITY_BONUS}. */
    static final double SPREAD_THRESHOLD = 7.0;

    /** Techo de la rampa temporal. */
    static final double MAX_RAMP = 0.85;

    /** Por debajo de esta densidad el nivel depende del movimiento y del tiempo. */
    static final double LOW_DENSITY = 0.25;

    /** Nivel que se da con densidad baja, sin movimiento y pasados {@link #STABLE_SECONDS}. */
    static final int ALERT_LEVEL = 3;

    /** Segundos de partida antes de dar {@link #ALERT_LEVEL} con densidad baja. */
    static final int STABLE_SECONDS = 10;

    /** Segundos de partida desde los que puede saltar la alerta. */
    static final int ALERT_SECONDS = 240;

    static final double ALERT_DENSITY = 0.75;

    static final int MIN_LEVEL = 1;

    /** Última presión y velocidad de cada spawn, por id. */
    private final Map<String, double[]> previousSamples = new HashMap<>();

    /** Deltas de las últimas muestras. */
    private final ArrayDeque<Double> recentDeltas = new ArrayDeque<>();

    /** Densidad actual en [0,1]. */
    private double density;

    private boolean congested;

    private long elapsedSeconds;

    /** Tick del mundo en el que se tomó la primera muestra de la partida en curso; -1 sin datos. */
    private long startTick = -1;

    /** Último tick de la partida con movimiento del público. */
    private long lastMotionTick = -1;

    /** Mayor tiempo sin movimiento visto, en ticks. */
    private long longestIdleTicks;

    /** Tick desde el que toca el próximo muestreo; -1 recién tras el reset. */
    private long nextSampleTick = -1;

    /** Refresca la curva si toca muestreo; devuelve true si muestreó. */
    boolean update(long gameTick, List<ArenaHost.Spawn> spawns) {
        // The first call sets the start, the last motion and the next sample to this tick, so it
        // always samples.
        if (startTick < 0) {
            startTick = gameTick;
            lastMotionTick = gameTick;
            nextSampleTick = gameTick;
        }
        if (gameTick < nextSampleTick) {
            return false;
        }
        // The next sample is counted from the current tick, so a late call pushes every later
        // sample back.
        nextSampleTick = gameTick + SAMPLE_INTERVAL;

        // Cuánto bajaron presión y velocidad desde la muestra anterior; un spawn
        // que ya no está cuenta con toda su presión.
        double delta = 0;
        // If two spawns share an id, the later one wins.
        Map<String, double[]> samples = new HashMap<>();
        for (ArenaHost.Spawn s : spawns) {
            samples.put(s.id(), new double[] {s.pressure(), s.speed()});
        }
        // Only spawns from the previous sample are compared, so a new spawn adds nothing the first
        // time, and increases count as 0.
        for (Map.Entry<String, double[]> prev : previousSamples.entrySet()) {
            double[] now = samples.get(prev.getKey());
            if (now == null) {
                // A spawn that left adds its pressure but not its speed.
                delta += prev.getValue()[0];
                continue;
            }
            delta += Math.max(0, prev.getValue()[0] - now[0])
                    + Math.max(0, prev.getValue()[1] - now[1]);
        }
        previousSamples.clear();
        previousSamples.putAll(samples);

        recentDeltas.addLast(delta);
        // Keeps the last 5 deltas, which is about 100 ticks.
        while (recentDeltas.size() > HISTORY_SIZE) {
            recentDeltas.removeFirst();
        }
        // Deltas of 0.01 or less do not count as motion.
        if (delta > 0.01) {
            lastMotionTick = gameTick;
        }

        long idleTicks = gameTick - lastMotionTick;
        longestIdleTicks = Math.max(longestIdleTicks, idleTicks);
        double historicalDelta = 0;
        for (Double recent : recentDeltas) {
            historicalDelta += recent;
        }
        if (idleTicks >= 160L) {
            density += IDLE_BONUS;
        }
        if (spawns.size() >= 2 && averageSpacing(spawns) > SPREAD_THRESHOLD) {
            density += PROXIMITY_BONUS;
        }

        // Density carries over between samples: the bonuses and the penalty add up until the clamp
        // below.
        congested = historicalDelta > MOTION_THRESHOLD;
        if (congested) {
            density -= MOTION_PENALTY;
        }

        // Integer division: 39 ticks counts as 1 s.
        elapsedSeconds = (gameTick - startTick) / 20;
        // The ramp is 0 up to 45 s and reaches 0.85 at 180 s; at 112.5 s it is 67.5/135·0.85 =
        // 0.425.
        double ramp = Math.max(0, Math.min(MAX_RAMP,
                (((double) (gameTick - startTick) / 20) - RAMP_START_SECONDS) / 135.0 * MAX_RAMP));
        // Clamped to [0,1], then floored at the ramp; the ramp never goes above 0.85, so the
        // result stays in [0,1].
        density = Math.max(ramp, Math.min(1, Math.max(0, density)));
        return true;
    }

    /**
     * Distancia media en (x, z) de cada spawn a su vecino más cercano; 0 con
     * menos de dos spawns.
     */
    static double averageSpacing(List<ArenaHost.Spawn> spawns) {
        if (spawns.size() < 2) {
            return 0.0;
        }
        double total = 0;
        for (ArenaHost.Spawn a : spawns) {
            double nearest = Double.MAX_VALUE;
            for (ArenaHost.Spawn b : spawns) {
                if (b != a) {
                    // Only x and z are used. Spawns are compared by identity, so two distinct
                    // spawns with the same position give 0.
                    nearest = Math.min(nearest, Math.hypot(b.x() - a.x(), b.z() - a.z()));
                }
            }
            total += nearest;
        }
        return total / spawns.size();
    }

    /** Centroide (x, z) de los spawns; (0, 0) si no hay ninguno. */
    static double[] centroid(List<ArenaHost.Spawn> spawns) {
        double x = 0;
        double z = 0;
        for (ArenaHost.Spawn s : spawns) {
            x += s.x();
            z += s.z();
        }
        return spawns.isEmpty() ? new double[] {0, 0} : new double[] {x / spawns.size(), z / spawns.size()};
    }

    double getDensity() {
        return density;
    }

    /** Valor discreto de la densidad. */
    int getLevel() {
        if (density < LOW_DENSITY) {
            // Low density gives only ALERT_LEVEL or 0.
            return !congested && elapsedSeconds >= STABLE_SECONDS ? ALERT_LEVEL : 0;
        }
        // Math.round rounds half up: 0.25 gives 3, 0.5 gives 2, 0.75 gives 2 and 1.0 gives 1, so
        // the result never goes below 1.
        return (int) Math.max(MIN_LEVEL, Math.round(3.0 - 2.0 * density));
    }

    /** Alerta: partida larga con densidad alta. */
    boolean isAlert() {
        return elapsedSeconds >= ALERT_SECONDS && density >= ALERT_DENSITY;
    }

    long getLongestIdle() {
        return longestIdleTicks;
    }

    long idleTicks(long gameTick) {
        return startTick < 0 ? 0 : gameTick - startTick;
    }

    /** Olvida todo y arranca desde cero. */
    void reset() {
        previousSamples.clear();
        recentDeltas.clear();
        density = 0;
        congested = false;
        elapsedSeconds = 0;
        // With startTick at -1 the next update sets the start again.
        startTick = -1;
        lastMotionTick = -1;
        longestIdleTicks = 0;
        nextSampleTick = -1;
    }
}
