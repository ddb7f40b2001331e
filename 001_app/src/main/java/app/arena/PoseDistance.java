package app.arena;

/** Distancia ponderada entre dos poses, por articulaci&#243;n.
 *
 * <p>Cada articulaci&#243;n pesa seg&#250;n {@link #WEIGHTS}; cuenta su distancia
 * de posici&#243;n y dos diferencias angulares. */
public final class PoseDistance {

    private PoseDistance() {
    }

    /** Peso de cada articulaci&#243;n, &#237;ndice = {@link BodyPart#ordinal()}.
     * Escala libre. */
    static final float[] WEIGHTS = {0.8F, 0.8F, 0.2F, 1.0F, 0.6F, 0.4F, 0.4F};

    /** Peso de las diferencias angulares frente a la distancia de posici&#243;n. */
    static final float ABS_WEIGHT = 0.5F;
    static final float ANGLE_WEIGHT = 0.5F;

    /** Distancia ponderada entre la pose del clip {@code a} a su tiempo
     * {@code aTime} (acotado a la duraci&#243;n) y la del clip {@code b} en su
     * tiempo m&#237;nimo (al menos 0.01), ambas mezcladas con {@code base}.
     * M&#225;s chico = m&#225;s parecidas. */
    public static float poseDistance(AnimationBuilder a, float aTime, AnimationBuilder b, Pose2 base) {
        // aTime is clamped to [0, duration]. A negative time samples 0, and a time past the end
        // samples the last pose.
        Pose2 poseA = resolvePose(a.poseAt(Math.max(0.0F, Math.min(a.duration(), aTime))), base);
        // Clip b is always sampled at its minTime, but never earlier than 0.01.
        Pose2 poseB = resolvePose(b.poseAt(Math.max(b.minTime(), 0.01F)), base);
        return totalDistance(poseA, poseB);
    }

    /** Suma ponderada de la distancia por articulaci&#243;n entre dos poses,
     * tomando todas las articulaciones. */
    public static float totalDistance(Pose2 a, Pose2 b) {
        float total = 0;
        for (float d : jointDistances(a, b)) total += d;
        return total;
    }

    /** Distancias por articulaci&#243;n entre la pose de {@code fromClip} en
     * {@code fromTick} y la de {@code toClip} en su tiempo m&#237;nimo (al menos
     * 0.01), ambas mezcladas con {@code base}. Base null = poses tal cual. */
    public static float[] jointDistancesOf(AnimationBuilder fromClip, float fromTick,
                                            AnimationBuilder toClip, Pose2 base) {
        return jointDistances(
                resolvePose(fromClip.poseAt(Math.max(0.0F, Math.min(fromClip.duration(), fromTick))), base),
                resolvePose(toClip.poseAt(Math.max(toClip.minTime(), 0.01F)), base));
    }

    /** Distancia ponderada por articulaci&#243;n: distancia de posici&#243;n
     * (componentes 0 a 2) + 0.5&#183;|&#916;6| + 0.5&#183;|&#916;8|, escalada
     * por el peso de la articulaci&#243;n. */
    public static float[] jointDistances(Pose2 a, Pose2 b) {
        float[] out = new float[BodyPart.count()];
        for (BodyPart p : BodyPart.all()) {
            float dx = a.getValue(p, 0) - b.getValue(p, 0);
            float dy = a.getValue(p, 1) - b.getValue(p, 1);
            float dz = a.getValue(p, 2) - b.getValue(p, 2);
            float delta = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            delta += ANGLE_WEIGHT * Math.abs(a.getValue(p, 6) - b.getValue(p, 6));
            delta += ANGLE_WEIGHT * Math.abs(a.getValue(p, 8) - b.getValue(p, 8));
            // Worked example: dx=3, dy=4, dz=0 gives 5. Angle differences of 2 and 4 add 0.5·2 +
            // 0.5·4 = 3, for a total of 8. With weight 0.8 the joint scores 6.4.
            out[p.ordinal()] = WEIGHTS[p.ordinal()] * delta;
        }
        return out;
    }

    /** Distancia entre dos poses usando SOLO las articulaciones con peso
     * &#8805; 0.5 en AMBAS. */
    static float sharedJointDistance(Pose2 a, Pose2 b) {
        float total = 0;
        float[] dists = jointDistances(a, b);
        for (BodyPart p : BodyPart.all()) {
            // A joint counts only when both poses give it a weight of at least 0.5. If no joint
            // qualifies, the result is 0.
            if (a.getWeight(p) >= 0.5F
                    && b.getWeight(p) >= 0.5F) {
                total += dists[p.ordinal()];
            }
        }
        return total;
    }

    /** La pose muestreada mezclada con la base; base null = la pose tal cual. */
    static Pose2 resolvePose(Pose2 sampled, Pose2 base) {
        return base == null ? sampled : sampled.blend(base);
    }
}
