/*
 * Degree-based angle and direction helpers. In this yaw/pitch convention yaw 0 looks along +Z and
 * positive pitch looks down. directionVector is the shared basis for offsets and screen rays.
 * yawPitchFromVector inverts it, and the remaining methods wrap, snap or ease angles and values.
 */
package app.arena;

public final class TrigUtil {
    private TrigUtil() {}

    private static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /**
     * Unit vector; yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives (-1, 0, 0) and pitch 90 gives
     * (0, -1, 0).
     */
    public static double[] directionVector(double yaw, double pitch) {
        double horizontal = Math.cos(toRadians(pitch));
        return new double[] {
                -Math.sin(toRadians(yaw)) * horizontal,
                -Math.sin(toRadians(pitch)),
                Math.cos(toRadians(yaw)) * horizontal
        };
    }

    /**
     * Moves the point against the look direction, placing it distance units behind it.
     */
    public static double[] offsetAlongDirection(double x, double y, double z, double yaw, double pitch, double distance) {
        double[] direction = directionVector(yaw, pitch);
        return new double[] {
                x - direction[0] * distance,
                y - direction[1] * distance,
                z - direction[2] * distance
        };
    }

    public static double[] rayDirection(double x, double y, double width, double height, double yaw, double pitch, double fov) {
        double halfExtent = Math.tan(toRadians(fov) / 2);
        // Pixel to view plane: the screen center maps to (0, 0); x is scaled by the aspect ratio
        // so the fov applies vertically.
        double normalizedX = (2 * x / width - 1) * halfExtent * (width / height);
        double normalizedY = (1 - 2 * y / height) * halfExtent;

        double[] forward = directionVector(yaw, pitch);
        double[] right = {
                -Math.cos(toRadians(yaw)),
                0,
                -Math.sin(toRadians(yaw))
        };
        // up is right crossed with forward; at yaw 0 and pitch 0 this gives (0, 1, 0).
        double[] up = {
                right[1] * forward[2] - right[2] * forward[1],
                right[2] * forward[0] - right[0] * forward[2],
                right[0] * forward[1] - right[1] * forward[0]
        };

        double[] direction = new double[3];
        for (int index = 0; index < 3; index++) {
            direction[index] = forward[index] + right[index] * normalizedX + up[index] * normalizedY;
        }
        double length = Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
        for (int index = 0; index < 3; index++) {
            direction[index] /= length;
        }
        return direction;
    }

    public static float[] yawPitchFromVector(double directionX, double directionY, double directionZ) {
        double horizontal = Math.sqrt(directionX * directionX + directionZ * directionZ);
        float yaw = (float) Math.toDegrees(Math.atan2(-directionX, directionZ));
        float pitch = (float) -Math.toDegrees(Math.atan2(directionY, horizontal));
        return new float[] { yaw, pitch };
    }

    public static float[] rotate2D(float x, float y, double angle, double offset) {
        double radians = toRadians(angle - offset);
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        return new float[] { (float) (x * cosine - y * sine), (float) (y * cosine + x * sine) };
    }

    public static double angleDelta(double from, double to) {
        // Java's % keeps the dividend's sign, so the value lies in (-360, 360) before wrapping;
        // from 350 to 10 gives -340, then +20.
        double delta = (to - from) % 360.0;
        if (delta > 180.0) {
            delta -= 360.0;
        }
        if (delta < -180.0) {
            delta += 360.0;
        }
        return delta;
    }

    public static double lerpAngle(double from, double to, double alpha) {
        return from + angleDelta(from, to) * Math.max(0.0, Math.min(1.0, alpha));
    }

    /**
     * Snaps to the middle of the 90-degree sector; 100 gives 135 and -10 gives -45.
     */
    public static double quadrantCenter(double angle) {
        return Math.floor(angle / 90.0) * 90.0 + 45.0;
    }

    public static double nextEighthBoundary(double angle, int direction) {
        if (direction > 0) {
            // The 1-degree margin skips a boundary that is already nearly reached; 44.5 upward
            // gives 90, and 46 downward gives 0.
            return 45.0 * (Math.floor((angle + 1.0) / 45.0) + 1.0);
        }
        return 45.0 * (Math.ceil((angle - 1.0) / 45.0) - 1.0);
    }

    public static double exponentialApproach(double current, double target, double dt, double speed, double discardDistance) {
        // A NaN current, or one farther away than discardDistance, jumps to target.
        if (Double.isNaN(current) || Math.abs(target - current) > discardDistance) {
            return target;
        }
        // The remaining gap shrinks by exp(-speed * dt); speed 10 and dt 0.1 leave about 37% of
        // it.
        return target + (current - target) * Math.exp(-speed * dt);
    }
}
