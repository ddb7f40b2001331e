package app.arena;

/**
 * Yaw and direction helpers.
 * Yaw convention: -90° = east (+x), 90° = west (-x),
 * 180° = north (-z), 0° = south (+z).
 */
public final class AngleUtils {

    private AngleUtils() {}

    /**
     * Returns the yaw facing from (fromX, fromZ) toward (toX, toZ), normalized
     * to [-180, 180). Returns {@code fallback} when both points nearly coincide.
     */
    public static float angleTowards(double fromX, double fromZ, double toX, double toZ, float fallback) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        if (Math.abs(dx) < 0.001 && Math.abs(dz) < 0.001) {
            return fallback;
        }
        // atan2 measures from +x toward +z, and subtracting 90 maps it to yaw: due east (dx=1,
        // dz=0) gives -90, due south gives 0.
        return normalizeAngle((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }

    /** Returns the dominant axis direction {dx, dz}, each in {-1, 0, 1},
     *  from (fromX, fromZ) toward (toX, toZ). */
    public static int[] facingDirection(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        // Ties go to the z axis, so equal points give {0, 1}, south.
        if (Math.abs(dx) > Math.abs(dz)) {
            return new int[]{dx >= 0 ? 1 : -1, 0};
        }
        return new int[]{0, dz >= 0 ? 1 : -1};
    }

    /** Converts an axis-aligned direction vector to its yaw. */
    public static float facingAngle(int directionX, int directionZ) {
        // X is checked first, and (0, 0) falls through to south.
        if (directionX > 0) return -90f; // East: +x
        if (directionX < 0) return 90f;  // West: -x
        if (directionZ < 0) return 180f; // North: -z
        return 0f;                        // South: +z
    }

    static float normalizeAngle(float angle) {
        // % keeps the sign, so both corrections may be needed: 270 gives -90 and -190 gives 170.
        float result = angle % 360.0f;
        if (result >= 180.0f) {
            result -= 360.0f;
        }
        if (result < -180.0f) {
            result += 360.0f;
        }
        return result;
    }
}
