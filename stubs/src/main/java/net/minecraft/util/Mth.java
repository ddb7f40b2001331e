// Stand-in for the host's net.minecraft.util.Mth: only what the mods call.
package net.minecraft.util;

/** Math helpers of the game. */
public final class Mth {
    private Mth() {
    }

    /** Sine of an angle in radians. */
    public static float m_14031_(float radians) {
        // This uses the exact Math.sin. The game reads sine and cosine from a precomputed table,
        // so its results differ slightly.
        return (float) Math.sin(radians);
    }

    /** Cosine of an angle in radians. */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** The angle of (x, y) in radians, from y first. */
    public static double m_14136_(double y, double x) {
        // This uses the exact Math.atan2. The game's own atan2 is an approximation, so its values
        // may differ in the last digits.
        return Math.atan2(y, x);
    }

    /** The largest whole number not above value. */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Linear blend from start (delta 0) to end (delta 1). */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** Blend between two angles in degrees along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** An angle in degrees brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    public static double m_14175_(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) {
            wrapped -= 360.0;
        }
        if (wrapped < -180.0) {
            wrapped += 360.0;
        }
        return wrapped;
    }

    /** Moves current toward target by at most step. */
    public static float m_14121_(float current, float target, float step) {
        step = Math.abs(step);
        return current < target ? Math.min(current + step, target) : Math.max(current - step, target);
    }

    /** Catmull-Rom spline through p1 (delta 0) and p2 (delta 1), shaped by p0 and p3. */
    public static float m_216244_(float delta, float p0, float p1, float p2, float p3) {
        return 0.5f * (2.0f * p1 + (p2 - p0) * delta
                + (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3) * delta * delta
                + (3.0f * p1 - p0 - 3.0f * p2 + p3) * delta * delta * delta);
    }
}
