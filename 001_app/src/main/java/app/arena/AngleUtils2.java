package app.arena;

/** Shared helpers for pointing a body joint at a target direction. */
public final class AngleUtils2 {


    /** Largest angle returned by aimAngle, in degrees. */
    public static final float MAX_PITCH = 70f;

    /** Minimum horizontal distance required to compute an aim angle. */
    public static final double MIN_MAGNITUDE = 0.004;

    /**
     * Angles beyond ±MAX_YAW are folded by 180 degrees.
     */
    static final float MAX_YAW = 110f;

    private AngleUtils2() {}

    /**
     * Angle in degrees from the entity's yaw toward the (dx, dz) direction,
     * kept continuous with the previous output and clamped to ±MAX_PITCH.
     *
     * @param dx         horizontal X component of the look‑at vector
     * @param dz         horizontal Z component of the look‑at vector
     * @param yaw        entity yaw in degrees
     * @param prevOutput previous aim angle, used for continuity at the singularity
     * @return rotation in degrees
     */
    public static float aimAngle(double dx, double dz, float yaw, float prevOutput) {
        // The negated test also returns 0 for NaN inputs. Vectors shorter than 0.004 return 0.
        if (!(dx * dx + dz * dz >= MIN_MAGNITUDE * MIN_MAGNITUDE)) return 0f;

        // Offset by 90 so that the +Z direction (dx 0, dz 1) gives 0.
        float lookYaw = (float) (Math.atan2(dz, dx) * 180f / Math.PI) - 90f;
        float diff = wrapDegrees(lookYaw - yaw);
        // Stays within 90 degrees of prevOutput, so passing the singularity flips by 180 instead
        // of jumping.
        float delta = prevOutput + wrapHalfTurn(diff - prevOutput);

        // For example, 130 becomes -50.
        if (delta > MAX_YAW) delta -= 180f;
        else if (delta < -MAX_YAW) delta += 180f;

        return Math.max(-MAX_PITCH, Math.min(MAX_PITCH, delta));
    }

    /** Linearly interpolates between two degree angles via the shortest arc. */
    public static float lerpAngle(float a, float b, float t) {
        // t is clamped to [0, 1]. The result is not rewrapped: a = 170, b = -170, t = 1 gives 190.
        return a + wrapDegrees(b - a) * Math.max(0f, Math.min(1f, t));
    }

    /** Wraps a degree angle to [-180, 180). */
    static float wrapDegrees(float deg) {
        // Result lies in [-180, 180), so 180 maps to -180.
        float v = deg % 360f;
        if (v >= 180f) v -= 360f;
        if (v < -180f) v += 360f;
        return v;
    }

    /** Wraps to the shorter-arc equivalent angle (mod 180) in [-90, 90). */
    static float wrapHalfTurn(float deg) {
        // Result lies in [-90, 90). For example, 100 becomes -80.
        float v = deg % 180f;
        if (v >= 90f) v -= 180f;
        if (v < -90f) v += 180f;
        return v;
    }

}
