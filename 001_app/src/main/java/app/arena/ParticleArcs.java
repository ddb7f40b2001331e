/*
 * Geometry and timing helpers for particle arcs: random rays from a centre kept above a floor,
 * point-to-segment distance, a countdown beat test, and tick scheduling that uses Long.MIN_VALUE
 * as never set.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.random.RandomGenerator;

final class ParticleArcs {

    private ParticleArcs() {
    }

    record Segment(double[] start, double[] end) {
    }

    static final double ARC_HEIGHT_SCALE = 0.95;
    static final int CYCLE_TICKS = 40;
    static final double MAX_YAW_DEG = 26.0;

    static final double TRAIL_LENGTH = 6.5;
    static final double ARC_SPREAD = 4.5;

    static final int BEAT_START = 37;
    static final double BEAT_RATIO = 0.6;
    static final double MAX_SPAN = 5.0;
    static final double WIGGLE = 0.04;

    static final int MAX_ARCS = 120;
    static final int ARC_STEPS = 16;
    static final double MIN_ARC_LENGTH = 2.0;
    static final double MAX_ARC_LENGTH = 6.0;
    static final double MIN_YAW_DEG = -24.0;
    static final double MAX_PITCH_DEG = 26.0;
    static final double RING_FRACTION = 0.9;

    static List<Segment> generateArcs(double[] center, double floorY, int count, RandomGenerator rng) {
        List<Segment> arcs = new ArrayList<>(count);
        for (int k = 0; k < count; k++) {
            // Each arc stays inside its own angular slot, between 0.15 and 0.85 of the way across;
            // count 0 returns an empty list.
            double angle = (k + rng.nextDouble(0.15, 0.85)) * Math.PI * 2.0 / count;
            // Elevation is drawn from -24 to 26 degrees, between MIN_YAW_DEG and MAX_PITCH_DEG.
            double yaw = Math.toRadians(rng.nextDouble(MIN_YAW_DEG, MAX_PITCH_DEG));
            double length = rng.nextDouble(MIN_ARC_LENGTH, MAX_ARC_LENGTH);
            double dirX = Math.cos(angle) * Math.cos(yaw);
            double dirY = Math.sin(yaw);
            double dirZ = Math.sin(angle) * Math.cos(yaw);

            double reach = length;
            // A downward ray that would cross the floor is shortened to meet it, but not below
            // MIN_ARC_LENGTH; a centre 1 above the floor with dirY -0.4 gives reach 2.5, and end Y
            // is then clamped to the floor.
            if (dirY < 0 && center[1] + dirY * reach < floorY) {
                reach = Math.max(MIN_ARC_LENGTH, (floorY - center[1]) / dirY);
            }
            double end = Math.max(floorY, center[1] + dirY * reach);
            arcs.add(new Segment(center.clone(),
                    new double[]{center[0] + dirX * reach, end, center[2] + dirZ * reach}));
        }
        return arcs;
    }

    static double distanceToSegment(Segment seg, double[] p) {
        double[] a = seg.start();
        double[] b = seg.end();
        double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
        // The projection is clamped to the segment and the denominator floored, so a zero-length
        // segment measures to its start.
        double t = Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy + (p[2] - a[2]) * dz)
                / Math.max(1e-9, dx * dx + dy * dy + dz * dz)));
        double ex = a[0] + dx * t - p[0], ey = a[1] + dy * t - p[1], ez = a[2] + dz * t - p[2];
        return Math.sqrt(ex * ex + ey * ey + ez * ez);
    }

    static boolean isBeatFrame(long age) {
        // True when 37 - age is within 0.5 of 8, 12, ..., 28, that is at ages 29, 25, 21, 17, 13
        // and 9.
        float r = BEAT_START - age;
        float first = 8.0F;
        float spacing = 4.0F;
        if (r < first - 0.5f) return false;
        int aberto = Math.round((r - first) / spacing);
        return aberto < 6 && Math.abs((first + aberto * spacing) - r) < 0.5f;
    }

    static boolean isNewTick(long lastTick, long gameTime) {
        return lastTick != Long.MIN_VALUE && gameTime >= lastTick;
    }

    static long nextTickAfter(long lastTick, long gameTime) {
        // Never moves an existing schedule earlier: lastTick 150 at time 100 stays 150.
        return Math.max(lastTick, gameTime + CYCLE_TICKS);
    }
}
