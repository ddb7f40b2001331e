package oneblock;

final class RotationInterpolator {

    /** Dot product above which plain linear interpolation is used instead of SLERP. */
    static final double SLERP_DOT_THRESHOLD = 0.9995;

    private RotationInterpolator() {}

    /**
     * Blends one joint's rotation between {@code from} and {@code to} by {@code t}
     * using quaternion SLERP, then rewrites {@code angles[offset..offset+2]} with
     * the blended Euler angles in degrees, picking whichever of the two equivalent
     * angle sets lies closer to the values already stored there. Joints whose
     * poses differ on at most one axis are left untouched.
     */
    static void blendJointAngles(Pose2 from, Pose2 to, BodyPart part, double t,
            float[] angles, int offset) {
        double fx = Math.toRadians(from.getAngle(part, 0));
        double fy = Math.toRadians(from.getAngle(part, 1));
        double fz = Math.toRadians(from.getAngle(part, 2));
        double tx = Math.toRadians(to.getAngle(part, 0));
        double ty = Math.toRadians(to.getAngle(part, 1));
        double tz = Math.toRadians(to.getAngle(part, 2));
        // Exact comparison of radians converted from the stored values, with no tolerance. When
        // this returns early, angles is not written.
        int differingAxes = (fx != tx ? 1 : 0) + (fy != ty ? 1 : 0) + (fz != tz ? 1 : 0);
        if (differingAxes <= 1) {
            return; // nothing to blend when at most one axis differs
        }

        // Builds the quaternions as qz*qy*qx. The conversion back below assumes the same order.
        double cx = Math.cos(fx / 2), sx = Math.sin(fx / 2);
        double cy = Math.cos(fy / 2), sy = Math.sin(fy / 2);
        double cz = Math.cos(fz / 2), sz = Math.sin(fz / 2);
        double w1 = cz * cy * cx + sz * sy * sx;
        double x1 = cz * cy * sx - sz * sy * cx;
        double y1 = cz * sy * cx + sz * cy * sx;
        double z1 = sz * cy * cx - cz * sy * sx;

        cx = Math.cos(tx / 2); sx = Math.sin(tx / 2);
        cy = Math.cos(ty / 2); sy = Math.sin(ty / 2);
        cz = Math.cos(tz / 2); sz = Math.sin(tz / 2);
        double w2 = cz * cy * cx + sz * sy * sx;
        double x2 = cz * cy * sx - sz * sy * cx;
        double y2 = cz * sy * cx + sz * cy * sx;
        double z2 = sz * cy * cx - cz * sy * sx;

        // Shortest path: q and -q are the same rotation.
        double dot = w1 * w2 + x1 * x2 + y1 * y2 + z1 * z2;
        if (dot < 0) {
            dot = -dot;
            w2 = -w2;
            x2 = -x2;
            y2 = -y2;
            z2 = -z2;
        }
        double s1, s2;
        // Near dot 1, sinTheta approaches 0 and the SLERP weights would divide by almost nothing.
        // For reference, acos(0.9995) is about 0.0316 rad.
        if (dot > SLERP_DOT_THRESHOLD) {
            s1 = 1 - t; // lerp fallback: sin(theta) ~ 0, nlerp precision suffices
            s2 = t;
        } else {
            double theta = Math.acos(dot);
            double sinTheta = Math.sin(theta);
            // t is not clamped, so values outside [0, 1] extrapolate.
            s1 = Math.sin((1 - t) * theta) / sinTheta;
            s2 = Math.sin(t * theta) / sinTheta;
        }
        double w = s1 * w1 + s2 * w2;
        double x = s1 * x1 + s2 * x2;
        double y = s1 * y1 + s2 * y2;
        double z = s1 * z1 + s2 * z2;
        double norm = Math.sqrt(w * w + x * x + y * y + z * z);
        // Needed for the lerp branch, whose result is shorter than unit length.
        w /= norm; x /= norm; y /= norm; z /= norm;

        // Back to Euler angles about X, Y and Z.
        double sx2 = Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + y * y));
        // Rounding can push the argument slightly past ±1, which would make asin return NaN.
        double ty2 = Math.asin(Math.max(-1, Math.min(1, 2 * (w * y - z * x))));
        double tz2 = Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z));

        // Of the two equivalent angle sets, keep the one nearest the stored angles.
        double tr = Math.toRadians(angles[offset]);
        double tp = Math.toRadians(angles[offset + 1]);
        double ty3 = Math.toRadians(angles[offset + 2]);
        double xNear = wrapAngle(sx2, tr);
        double yNear = wrapAngle(ty2, tp);
        double zNear = wrapAngle(tz2, ty3);
        // (x+π, π-y, z+π) describes the same rotation as (x, y, z). Each candidate is first
        // wrapped to within half a turn of the stored value.
        double xFar = wrapAngle(sx2 + Math.PI, tr);
        double yFar = wrapAngle(Math.PI - ty2, tp);
        double zFar = wrapAngle(tz2 + Math.PI, ty3);
        // On a tie the near set is kept.
        boolean far = Math.abs(xFar - tr) + Math.abs(yFar - tp) + Math.abs(zFar - ty3)
                < Math.abs(xNear - tr) + Math.abs(yNear - tp) + Math.abs(zNear - ty3);
        angles[offset] = (float) Math.toDegrees(far ? xFar : xNear);
        angles[offset + 1] = (float) Math.toDegrees(far ? yFar : yNear);
        angles[offset + 2] = (float) Math.toDegrees(far ? zFar : zNear);
    }

    /** Wraps {@code angle} by multiples of a full turn to sit closest to {@code reference}. */
    static double wrapAngle(double angle, double reference) {
        double turn = 2 * Math.PI;
        // Math.rint rounds halves to even. Example: angle 3.0 with reference -3.0 gives
        // rint(-0.955) = -1, so the result is 3.0 - 2π ≈ -3.283.
        return angle + turn * Math.rint((reference - angle) / turn);
    }
}
