package app.arena;

/** SLERP de la rotaci&#243;n de una articulaci&#243;n entre dos poses. */
final class QuaternionBlender {

    /** Por encima de este coseno el par es casi id&#233;ntico y el SLERP
     * dividir&#237;a por casi cero: cae al lerp normalizado. */
    static final double SLERP_THRESHOLD = 0.9995;

    private QuaternionBlender() {
    }

    /** Reemplaza {@code degs[offset + 0..2]} (ejes .x/.y/.z, en grados) por el
     * SLERP en {@code t} entre la articulaci&#243;n en {@code from} y en
     * {@code to}. Si a lo sumo un eje cambia entre los extremos, no toca nada.
     * De las dos ternas de Euler equivalentes se queda con la m&#225;s cercana a
     * los valores previos de {@code degs}. */
    static void slerpJoint(Pose2 from, Pose2 to, BodyPart part, double t,
                           float[] degs, int offset) {
        double ax = Math.toRadians(from.getValue(part, 0));
        double ay = Math.toRadians(from.getValue(part, 1));
        double az = Math.toRadians(from.getValue(part, 2));
        double bx = Math.toRadians(to.getValue(part, 0));
        double by = Math.toRadians(to.getValue(part, 1));
        double bz = Math.toRadians(to.getValue(part, 2));
        // Con a lo sumo un eje distinto se deja lo que ya trae degs.
        if ((ax != bx ? 1 : 0) + (ay != by ? 1 : 0) + (az != bz ? 1 : 0) <= 1) return;
        // Euler (x, y, z) a cuaterni&#243;n (w, x, y, z).
        double cxA = Math.cos(ax / 2), sxA = Math.sin(ax / 2);
        double cyA = Math.cos(ay / 2), syA = Math.sin(ay / 2);
        double czA = Math.cos(az / 2), szA = Math.sin(az / 2);
        double aw = czA * cyA * cxA + szA * syA * sxA;
        double aqx = czA * cyA * sxA - szA * syA * cxA;
        double aqy = czA * syA * cxA + szA * cyA * sxA;
        double aqz = szA * cyA * cxA - czA * syA * sxA;
        double cxB = Math.cos(bx / 2), sxB = Math.sin(bx / 2);
        double cyB = Math.cos(by / 2), syB = Math.sin(by / 2);
        double czB = Math.cos(bz / 2), szB = Math.sin(bz / 2);
        double bw = czB * cyB * cxB + szB * syB * sxB;
        double bqx = czB * cyB * sxB - szB * syB * cxB;
        double bqy = czB * syB * cxB + szB * cyB * sxB;
        double bqz = szB * cyB * cxB - czB * syB * sxB;

        double dot = aw * bw + aqx * bqx + aqy * bqy + aqz * bqz;
        // q and −q are the same rotation. Flipping b keeps the blend on the shorter arc and dot
        // within [0, 1].
        if (dot < 0) {
            // Camino m&#225;s corto.
            dot = -dot;
            bw = -bw;
            bqx = -bqx;
            bqy = -bqy;
            bqz = -bqz;
        }
        double kA, kB;
        // Here the plain lerp weights are used. The normalization below makes the result a unit
        // quaternion on both paths.
        if (dot > SLERP_THRESHOLD) {
            kA = 1 - t;
            kB = t;
        } else {
            double omega = Math.acos(dot);
            double sinOmega = Math.sin(omega);
            kA = Math.sin((1 - t) * omega) / sinOmega;
            kB = Math.sin(t * omega) / sinOmega;
        }
        double w = kA * aw + kB * bw;
        double x = kA * aqx + kB * bqx;
        double y = kA * aqy + kB * bqy;
        double z = kA * aqz + kB * bqz;
        double norma = Math.sqrt(w * w + x * x + y * y + z * z);
        double nw = w / norma, nx = x / norma, ny = y / norma, nz = z / norma;

        // Cuaterni&#243;n de vuelta a &#225;ngulos en radianes; el argumento del asin se acota a [-1, 1].
        double rotY = Math.asin(Math.max(-1, Math.min(1, 2 * (nw * ny - nz * nx))));
        double rotX = Math.atan2(2 * (nw * nx + ny * nz), 1 - 2 * (nx * nx + ny * ny));
        double rotZ = Math.atan2(2 * (nw * nz + nx * ny), 1 - 2 * (ny * ny + nz * nz));

        // Dos ternas de Euler dan la misma rotaci&#243;n: se elige la m&#225;s
        // cercana a los valores previos de degs.
        double baseX = Math.toRadians(degs[offset]);
        double baseY = Math.toRadians(degs[offset + 1]);
        double baseZ = Math.toRadians(degs[offset + 2]);
        // Without the earlier clamp, rounding could push the asin argument past ±1 and give NaN.
        // Each angle is moved to the turn nearest the previous degs value, which must be in
        // degrees.
        double rx = wrapAngle(rotX, baseX), ry = wrapAngle(rotY, baseY), rz = wrapAngle(rotZ, baseZ);
        // (x+π, π−y, z+π) is the same rotation as (x, y, z). On equal cost the direct triple is
        // kept.
        double mx = wrapAngle(rotX + Math.PI, baseX);
        double my = wrapAngle(Math.PI - rotY, baseY);
        double mz = wrapAngle(rotZ + Math.PI, baseZ);
        double costoDirecto = Math.abs(rx - baseX) + Math.abs(ry - baseY) + Math.abs(rz - baseZ);
        double costoEspejo = Math.abs(mx - baseX) + Math.abs(my - baseY) + Math.abs(mz - baseZ);
        boolean useEspejo = costoEspejo < costoDirecto;
        rx = useEspejo ? mx : rx;
        ry = useEspejo ? my : ry;
        rz = useEspejo ? mz : rz;
        degs[offset] = (float) Math.toDegrees(rx);
        degs[offset + 1] = (float) Math.toDegrees(ry);
        degs[offset + 2] = (float) Math.toDegrees(rz);
    }

    /** Lleva {@code value} a la vuelta (m&#250;ltiplo de 2&#960;) m&#225;s cercana
     * a {@code reference}. */
    static double wrapAngle(double value, double reference) {
        double circle = 2 * Math.PI;
        // Example: value 350°, reference 0° gives rint(-0.972) = -1, so the result is -10°. rint
        // rounds an exact half turn to even.
        return value + circle * Math.rint((reference - value) / circle);
    }
}
