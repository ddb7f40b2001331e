/*
 * Builds the arena golem's keyframed animations and exposes their names as string constants. Each
 * pose is a Consumer<PoseBuilder>. It places the root and legs through addSegment or
 * addTiltedSegment, points each arm with aimLimb from a direction vector, and sets arm flex, body
 * and head directly. The templates buildAttackCustom and buildSweepAttackCustom place keys at
 * fixed fractions of the hit time and close on poseHandsHigh. The side-parametric builders mirror
 * one set of numbers through signOf and setMirroredSize. createAttackList assembles all fourteen
 * animations; every method is static and no mutable state is shared.
 */
package app.arena;

import java.util.function.Consumer;

import app.arena.Pose2.PoseBuilder;

/**
 * Animaciones del Golem de la arena: nombres de las animaciones, poses
 * compartidas y constructores de ataques.
 */
public final class GolemMoves {

    /** Clase estática, no se instancia. */
    private GolemMoves() {
    }

    /**
     * Coloca la raíz del cuerpo y la postura de ambas piernas. Los brazos se
     * calculan aparte.
     */
    static void addSegment(PoseBuilder builder, float yaw, float offsetY, float offsetZ, float swingAmount) {
        // A tilt of 0 keeps the root upright, so poseHandsHigh amounts to
        // addTiltedSegment(builder, 0, 0, 8, 28, 0).
        addTiltedSegment(builder, yaw, offsetY, offsetZ, swingAmount, 0f);
    }

    /** Variante que también inclina la raíz del cuerpo. */
    static void addTiltedSegment(PoseBuilder builder, float yaw, float offsetY, float offsetZ, float swingAmount, float tilt) {
        // The legs split around offsetZ in opposite directions, and both pitch back by part of the
        // swing. With offsetZ 8 and swing 28, the left leg gets -8 - 16.8 = -24.8 and the right
        // gets 8 - 15.4 = -7.4.
        float leftLeg = -offsetZ - swingAmount * 0.6f;
        float rightLeg = offsetZ - swingAmount * 0.55f;
        // The left knee takes the full swing and the right takes 80% of it, 28 and 22.4 in that
        // example. setLegSwing below receives them in right, left order.
        float leftSwing = swingAmount;
        float rightSwing = swingAmount * 0.8f;
        // La altura de la raíz sale del largo medio proyectado de ambas piernas
        float outstretch = (reach(leftLeg, leftSwing) + reach(rightLeg, rightSwing)) / 2f;

        // reach peaks at 13, the sum of both segment lengths, so the fifth setRoot argument -(13 -
        // outstretch) is never above 0. In the example the two reaches are about 12.53 and 12.68
        // and their mean is 12.61, so the root sits about 0.39 below 0.
        builder.setRoot(tilt, yaw, 0f, 0f, -(13f - outstretch), offsetY)
                .setLeftLeg(leftLeg, 0f, -4f)
                .setRightLeg(rightLeg, 0f, 4f)
                .setLegSwing(rightSwing, leftSwing);
    }

    /** Proyección de un miembro de dos tramos (5 y 8) con los ángulos dados. */
    static float reach(float pitch, float elbow) {
        // The second segment's angle is cumulative (pitch + elbow), so the elbow bends relative to
        // the upper segment. reach(0, 0) is 13 and reach(0, 90) is 5 + 8·cos 90° = 5.
        return (float) (5.0 * Math.cos(Math.toRadians(pitch))
                + 8.0 * Math.cos(Math.toRadians(pitch + elbow)));
    }

    /** Coloca una mano en una dirección concreta y calcula la flexión de codo. */
    static void aimLimb(PoseBuilder builder, boolean right, double fx, double fy, double fz) {
        // angles[0] is the upper pitch and angles[1] the elbow flex. They become the first and
        // third arm-setter arguments, with the middle one fixed at 0.
        float[] angles = computeAngles(right, fx, fy, fz);
        if (right) {
            builder.setRightArm(angles[0], 0f, angles[1]);
        } else {
            builder.setLeftArm(angles[0], 0f, angles[1]);
        }
    }

    /** Convierte un vector de dirección en pitch y elbow del motor de animación. */
    static float[] computeAngles(boolean right, double fx, double fy, double fz) {
        // The vector need not be unit length because it is normalised here. It must be non-zero,
        // since every component is divided by length.
        double length = Math.sqrt(fx * fx + fy * fy + fz * fz);
        // Mirroring x for the right arm lets one formula serve both sides. z is negated before it
        // reaches asin, so a positive fz gives a negative upper pitch.
        double x = (right ? -fx : fx) / length, y = fy / length, z = -fz / length;
        // The clamp absorbs rounding that could push z just past ±1, where Math.asin returns NaN.
        double upper = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, z))));
        // asin only yields -90..90. When the direction points toward negative y, the branch -180 -
        // upper has the same sine but the opposite cosine, which gives pitches from -270 to -90.
        // For example, (0, -1, 0) gives z 0 and upper 0, which then becomes -180.
        if (y < 0) {
            upper = -180 - upper;
        }
        double a = Math.toRadians(upper);
        double cos = Math.cos(a);
        // Dividing both atan2 arguments by cos keeps their signs consistent with the chosen
        // branch. When cos is near zero the arm lies along z and the elbow angle has no meaning,
        // so it is set to 0. Tracing (0, -1, 0): cos(-180°) is -1 and atan2(0, 1) is 0, so the
        // result is {-180, 0}.
        double lower = Math.abs(cos) < 1e-6 ? 0 : Math.toDegrees(Math.atan2(-x / cos, y / cos));
        // Right-arm example: (0.05, 0.05, 1.00) normalises to x -0.0499, y 0.0499, z -0.9975. That
        // gives upper ≈ -85.9, cos ≈ 0.0706 and lower = atan2(0.707, 0.707) = 45.
        return new float[]{(float) upper, (float) lower};
    }

    /** Dirige la punta de un brazo según tres ángulos en grados. */
    static void rotateLimb(PoseBuilder builder, boolean right, float upDeg, float forwardDeg, float sideDeg) {
        double u = Math.toRadians(upDeg), f = Math.toRadians(forwardDeg), s = Math.toRadians(sideDeg);
        // The three angles define a unit vector. upDeg tilts it away from +y, forwardDeg splits
        // that tilt between x and z, and sideDeg then rotates it in the x-y plane. upDeg 0 with
        // sideDeg 0 gives (0, 1, 0).
        double cu = Math.cos(u), sn = Math.sin(u);
        double dx = sn * Math.sin(f), dz = sn * Math.cos(f);
        // A rotation keeps the length at 1, so aimLimb never gets a zero vector from this method.
        double nx = dx * Math.cos(s) - cu * Math.sin(s);
        double ny = dx * Math.sin(s) + cu * Math.cos(s);
        double nz = dz;
        // Negating x for the right arm and z for both arms cancels the flips inside computeAngles.
        // As a result, both arms receive the same angles for the same three inputs.
        aimLimb(builder, right, right ? -nx : nx, ny, -nz);
    }

    /** Reparte la flexión entre el brazo activo y el otro según el lado. */
    private static void setMirroredSize(PoseBuilder builder, boolean right, float activeSize, float helperSize) {
        // The first setArmSwing slot belongs to the right arm, so the active size lands on the
        // striking side. right=false with (70, 25) sends (25, 70).
        if (right) {
            builder.setArmSwing(activeSize, helperSize);
        } else {
            builder.setArmSwing(helperSize, activeSize);
        }
    }

    /** Pose base de guardia, inicio y fin de la mayoría de las animaciones. */
    static void poseHandsHigh(PoseBuilder builder) {
        // Every animation in createAttackList except the looping guard ends on this pose, and most
        // also start on it. With offsetZ 8 and swing 28, the root sits about 0.39 below 0.
        addSegment(builder, 0f, 0f, 8f, 28f);
        builder.setRightArm(-34f, -6f, 6f)
                .setLeftArm(-40f, 6f, -6f)
                .setArmSwing(55f, 60f)
                .setBody(12f, 0f, 0f)
                .setHead(-8f, 0f, 0f);
    }

    /** Variante de la guardia para el ciclo de espera. */
    private static void poseHandsLow(PoseBuilder builder) {
        // A slightly deeper stance than poseHandsHigh, with more leg swing, lower arms and more
        // flex. The guard loop alternates between the two at frames 0 and 25.
        addSegment(builder, 0f, 0f, 8f, 32f);
        builder.setRightArm(-30f, -6f, 8f)
                .setLeftArm(-36f, 6f, -8f)
                .setArmSwing(60f, 64f)
                .setBody(15f, 0f, 0f)
                .setHead(-10f, 0f, 0f);
    }

    /** Pose de golpe al suelo con intensidad {@code t}. */
    static void poseSlamScaled(PoseBuilder builder, float t) {
        // t scales the drop, the body and head lean, and the arm flex, while the arms stay at
        // -170. t = 0 gives flex 50 and no lean; t = 1 gives flex 80, body -14 and head -20.
        addSegment(builder, 0f, -1f * t, 6f, 16f);
        builder.setRightArm(-170f, 2f, 16f)
                .setLeftArm(-170f, -2f, -16f)
                .setArmSwing(50f + 30f * t, 50f + 30f * t)
                .setBody(-14f * t, 0f, 0f)
                .setHead(-20f * t, 0f, 0f);
    }

    /** Pose de salto con intensidad {@code t}. */
    static void poseLeapScaled(PoseBuilder builder, float t) {
        // At t = 1 this yields swing 50, tilt 3.6, hover 34, arms at -60, flex 4, body 34 and head
        // -22. These are the same values as the third key of arena_golem_al_suelo. At t = 0 the
        // arms sit at -36 with flex 24.
        addTiltedSegment(builder, 0f, 2f * t, 6f, 30f + 20f * t, 3.6000001f * t);
        float hover = 10f + 24f * t;
        builder.setRightArm(-26f - hover, 0f, 8f)
                .setLeftArm(-26f - hover, 0f, -8f)
                .setArmSwing(4f + 20f * (1f - t), 4f + 20f * (1f - t))
                .setBody(hover, 0f, 0f)
                .setHead(-8f - 14f * t, 0f, 0f);
    }

    /** Pose compartida por el golpe de dos manos y el ataque de abajo. */
    private static void poseGuardStance(PoseBuilder builder) {
        // The right arm points mostly along +z and slightly down, and the left mostly up.
        // poseWindup then drops the right arm further toward -y (y -0.75).
        addSegment(builder, -8f, 1.6f, 8f, 18f);
        aimLimb(builder, true, 0.05, -0.25, 0.97);
        aimLimb(builder, false, 0.30, 0.85, -0.40);
        builder.setArmSwing(4f, 20f)
                .setBody(-4f, -12f, 0f)
                .setHead(-4f, 14f, 0f);
    }

    /** Pose que sigue a {@link #poseGuardStance} en el golpe de dos manos y el ataque de abajo. */
    private static void poseWindup(PoseBuilder builder) {
        addSegment(builder, -10f, 1.3f, 8f, 14f);
        aimLimb(builder, true, 0.05, -0.75, 0.65);
        aimLimb(builder, false, 0.30, 0.80, -0.50);
        builder.setArmSwing(12f, 20f)
                .setBody(-10f, -14f, 0f)
                .setHead(-2f, 16f, 0f);
    }

    /** Signo del lado: 1 para la derecha, -1 para la izquierda. */
    private static float signOf(boolean right) { return right ? 1f : -1f; }

    /** Mezcla dos poses con peso 0.6. */
    private static java.util.function.Consumer<PoseBuilder> blendPoses(
            java.util.function.Consumer<PoseBuilder> a,
            java.util.function.Consumer<PoseBuilder> b) {
        return ((PoseBuilder) null).lerpActions(a, b, 0.6f);
    }

    /** Mazazo con el brazo del lado dado. */
    private static AnimationBuilder buildArmAttack(String name, boolean right) {
        // s flips every yaw and lateral body or head value, so the right and left smashes mirror
        // each other from a single set of numbers.
        float s = signOf(right);
        // The start pose is the opposite side's cross/hook blend, which is exactly the hit + 4 key
        // of the mirrored smash. With wind 22 and hit 9, the keys fall at 0, 5.58, 7.8, 9, 13 and
        // 22.
        return buildSweepAttackCustom(name, 22f, 9f,
                blendPoses(makeCrossSwing(!right), makeHookSwing(!right)),
                pose -> {
                    addSegment(pose, 14f * s, -0.8f, 8f, 30f);
                    aimLimb(pose, right, 0.30, -0.90, -0.30);
                    aimLimb(pose, !right, 0.20, 0.55, 0.80);
                    // The striking arm flexes 70 and the other 25, whichever side strikes.
                    setMirroredSize(pose, right, 70f, 25f);
                    pose.setBody(-10f, 22f * s, 4f * s)
                            .setHead(6f, -26f * s, 0f);
                },
                pose -> {
                    addSegment(pose, 2f * s, 0.6f, 8f, 34f);
                    aimLimb(pose, right, 0.20, -0.85, 0.48);
                    aimLimb(pose, !right, 0.20, 0.80, 0.50);
                    setMirroredSize(pose, right, 50f, 22f);
                    pose.setBody(4f, 6f * s, 0f)
                            .setHead(-4f, -8f * s, 0f);
                },
                makeCrossSwing(right), makeHookSwing(right));
    }

    /** Barrido con el brazo del lado dado. */
    private static AnimationBuilder buildLeftArmAttack(String name, boolean right) {
        float s = signOf(right);
        // Same layout as buildArmAttack, but the impact and follow-through are makeBackSwing and
        // makeSlamSwing. The start pose is the opposite side's blend of those two.
        return buildSweepAttackCustom(name, 22f, 9f,
                blendPoses(makeBackSwing(!right), makeSlamSwing(!right)),
                pose -> {
                    addSegment(pose, 22f * s, -0.5f, 8f, 32f);
                    aimLimb(pose, right, 0.85, 0.35, -0.40);
                    aimLimb(pose, !right, 0.10, 0.60, 0.78);
                    setMirroredSize(pose, right, 65f, 30f);
                    pose.setBody(6f, 30f * s, 0f)
                            .setHead(-6f, -40f * s, 0f);
                },
                pose -> {
                    addSegment(pose, 8f * s, 0.8f, 8f, 34f);
                    aimLimb(pose, right, 0.90, 0.30, 0.30);
                    aimLimb(pose, !right, 0.15, 0.65, 0.70);
                    setMirroredSize(pose, right, 45f, 30f);
                    pose.setBody(10f, 10f * s, 0f)
                            .setHead(-8f, -14f * s, 0f);
                },
                makeBackSwing(right), makeSlamSwing(right));
    }

    /**
     * Trompo: tras el impacto el cuerpo da {@code vueltas} giros completos y
     * luego frena y vuelve a la guardia.
     */
    private static AnimationBuilder buildTrompoAttack(String name, int vueltas) {
        // Impact frame. The wind-up keys sit at 5.4 (0.6·9) and 7.8 (9 - 1.2).
        float hitTime = 9.0f;
        // Frames per full turn. Each turn places keys 3.5 and 7 frames after its start, plus,
        // except on the last turn, a link key 9.5 after.
        float stepLen = 9.5f;
        // The spin ends at release: 18.5 for one turn and 28 for two. With 0 turns, release
        // coincides with the hit at 9.
        float release = hitTime + stepLen * vueltas;
        // 3.5 frames remain after release for the return to guard, so one turn lasts 22 and two
        // last 31.5.
        float duration = release + 3.5f;

        // The hit window opens 2 frames before impact and stays open for the whole spin until
        // release, for example 7 to 18.5 for one turn.
        AnimationBuilder.AnimationDefBuilder b = AnimationBuilder.create(name, duration)
                .setStart(hitTime)
                .setTiming(3.0f, 5.0f)
                .setWindow(hitTime - 2.0f, release)
                .key(0.0f, Easing.SUAVE, GolemMoves::poseHandsHigh)
                .keyWeighted(hitTime * 0.6f, Easing.SUAVE, 0.6f,
                        bs -> applySpinPose(bs, 45f, 46f, 25f, new double[]{-0.3, 0.9, 0.35}, 60f, new double[]{0.4, 0.85, -0.35}, 40f, 12f, -30f))
                .keyWeighted(hitTime - 1.2f, Easing.ACELERA, 0.5f,
                        bs -> applySpinPose(bs, -25f, 40f, 30f, new double[]{0.7, 0.5, 0.5}, 40f, new double[]{0.45, 0.8, -0.4}, 35f, 10f, 10f))
                .key(hitTime, Easing.LINEAL,
                        bs -> applySpinPose(bs, -90f, 36f, 22f, new double[]{0.95, 0.15, 0.3}, 5f, new double[]{0.6, 0.7, -0.45}, 30f, 10f, 30f));

        // Yaw only decreases: -90 at the hit, then -200, -300 and, when another turn follows,
        // -450, each shifted by -360·i. For two turns, the keys fall at 12.5, 16, 18.5, 22 and
        // 25.5 with yaws -200, -300, -450, -560 and -660.
        for (int i = 0; i < vueltas; i++) {
            float t = hitTime + stepLen * i;
            float active = -360f * i;

            b.keyWeighted(t + 3.5f, Easing.LINEAL, 0.5f,
                    makeSpinSwing(active - 200f, new double[]{0.7, 0.55, -0.45}, 25f, new double[]{0.85, 0.05, 0.45}, 15f));

            b.keyWeighted(t + 7.0f, Easing.LINEAL, 0.5f,
                    makeSpinSwing(active - 300f, new double[]{0.45, 0.85, -0.3}, 35f, new double[]{0.9, -0.15, 0.4}, 8f));

            // Enlace con la vuelta siguiente, salvo en la última
            if (i + 1 < vueltas) {
                // On the last turn t + stepLen equals release, so this key would land at the same
                // time as the FRENA key below.
                b.keyWeighted(t + stepLen, Easing.LINEAL, 0.5f,
                        makeSpinSwing(active - 450f, new double[]{0.95, 0.15, 0.3}, 8f, new double[]{0.6, 0.7, -0.45}, 30f));
            }
        }

        // Full turns leave the body facing the same way, so the release key at -360·vueltas and
        // the key 0.02 later at yaw 0 show the same pose. The last stretch toward poseHandsHigh
        // therefore starts from yaw 0 rather than from -360·vueltas.
        float endYaw = -360f * vueltas;
        b.key(release, Easing.FRENA,
                bs -> applySpinPose(bs, endYaw, 34f, 0f, new double[]{0.3, 0.9, 0.3}, 35f, new double[]{0.3, 0.9, 0.3}, 35f, 12f, 0f))
         .key(release + 0.02f, Easing.LINEAL,
                bs -> applySpinPose(bs, 0f, 34f, 0f, new double[]{0.3, 0.9, 0.3}, 35f, new double[]{0.3, 0.9, 0.3}, 35f, 12f, 0f))
         .key(duration, Easing.LINEAL, GolemMoves::poseHandsHigh);

        return b.build();
    }

    /** Pose de giro con valores fijos de flexión, torso y cabeza. */
    private static Consumer<PoseBuilder> makeSpinSwing(float bodyYaw, double[] rightAim, float rightAimY, double[] leftAim, float leftAimY) {
        // All spin keys share swing 36, offsetZ 20, headPitch 10 and headYaw 25. Only body yaw,
        // arm directions and arm flex vary.
        return pose -> applySpinPose(pose, bodyYaw, 36f, 20f, rightAim, rightAimY, leftAim, leftAimY, 10f, 25f);
    }

    /**
     * Parameters land by position. swing feeds addSegment; headPitch and offsetZ become the first
     * two setBody arguments; headYaw is the second setHead argument. The head's first argument is
     * fixed at -8, and the root always uses offsetY 0.6 and offsetZ 8.
     */
    private static void applySpinPose(PoseBuilder pose, float bodyYaw, float swing, float offsetZ,
                                      double[] rightDir, float rightAim, double[] leftDir, float leftAim,
                                      float headPitch, float headYaw) {
        addSegment(pose, bodyYaw, 0.6f, 8f, swing);
        // Each direction array is read at indices 0 to 2, so it needs at least three entries.
        aimLimb(pose, true, rightDir[0], rightDir[1], rightDir[2]);
        aimLimb(pose, false, leftDir[0], leftDir[1], leftDir[2]);
        pose.setArmSwing(rightAim, leftAim)
                .setBody(headPitch, offsetZ, 0f)
                .setHead(-8f, headYaw, 0f);
    }

    /** Arma la lista completa de animaciones del Golem. */
    static AnimationBuilder[] createAttackList() {
        // There are fourteen animations. arena_golem_de_abajo opens on the same right-side
        // cross/hook blend as the left smash and uses poseGuardStance and poseWindup as its impact
        // and follow-through. The guard entry loops between high and low stances.
        return new AnimationBuilder[]{
                buildArmAttack("arena_golem_mazazo_derecho", true),
                buildArmAttack("arena_golem_mazazo_izquierdo", false),
                buildLeftArmAttack("arena_golem_barrido", true),
                buildLeftArmAttack("arena_golem_barrido_izquierdo", false),
                buildSweepAttackCustom("arena_golem_de_abajo", 22f, 9f, blendPoses(makeCrossSwing(true), makeHookSwing(true)),
                        pose -> { addSegment(pose, 12f, -0.6f, 8f, 52f); aimLimb(pose, true, 0.15, 0.70, -0.70); aimLimb(pose, false, 0.15, 0.60, 0.78);
                            pose.setArmSwing(62f, 30f).setBody(24f, 18f, 0f).setHead(-18f, -20f, 0f); },
                        pose -> { addSegment(pose, 4f, 0.6f, 8f, 46f); aimLimb(pose, true, 0.10, 0.98, 0.15); aimLimb(pose, false, 0.20, 0.75, 0.60);
                            pose.setArmSwing(45f, 30f).setBody(20f, 8f, 0f).setHead(-16f, -8f, 0f); },
                        GolemMoves::poseGuardStance, GolemMoves::poseWindup),
                buildTrompoAttack("arena_golem_trompo", 1),
                buildTrompoAttack("arena_golem_trompo_doble", 2),
                buildLanzarAttack(),
                buildAttack("arena_golem_al_suelo", 22f, 8f,
                        pose -> { addSegment(pose, 0f, -1f, 6f, 18f); pose.setRightArm(-168f, 4f, 14f).setLeftArm(-168f, -4f, -14f).setArmSwing(80f, 80f).setBody(-12f, 0f, 0f).setHead(-6f, 0f, 0f); },
                        pose -> { addSegment(pose, 0f, 1f, 6f, 40f); pose.setRightArm(-130f, 0f, 10f).setLeftArm(-130f, 0f, -10f).setArmSwing(70f, 70f).setBody(18f, 0f, 0f).setHead(-14f, 0f, 0f); },
                        pose -> { addTiltedSegment(pose, 0f, 2f, 6f, 50f, 3.6000001f); pose.setRightArm(-60f, 0f, 8f).setLeftArm(-60f, 0f, -8f).setArmSwing(4f, 4f).setBody(34f, 0f, 0f).setHead(-22f, 0f, 0f); },
                        pose -> { addTiltedSegment(pose, 0f, 1.8f, 6f, 46f, 3.0f); pose.setRightArm(-54f, 0f, 8f).setLeftArm(-54f, 0f, -8f).setArmSwing(10f, 10f).setBody(30f, 0f, 0f).setHead(-20f, 0f, 0f); }),
                AnimationBuilder.create("arena_golem_bloqueo", 14f)
                        .setStart(4f).setTiming(1.5f, 4f)
                        .keyWeighted(4f, Easing.FRENA, 0.4f,
                                pose -> { addSegment(pose, 0f, -0.8f, 8f, 40f); pose.setRightArm(-78f, -30f, -4f).setLeftArm(-78f, 30f, 4f).setArmSwing(108f, 108f).setBody(4f, 0f, 0f).setHead(-2f, 0f, 0f); })
                        .key(5f, Easing.LATIGAZO,
                                pose -> { addSegment(pose, 0f, -1.6f, 8f, 46f); pose.setRightArm(-72f, -30f, -4f).setLeftArm(-72f, 30f, 4f).setArmSwing(112f, 112f).setBody(-2f, 0f, 0f).setHead(2f, 0f, 0f); })
                        .key(9f, Easing.SUAVE,
                                pose -> { addSegment(pose, 0f, -1.2f, 8f, 42f); pose.setRightArm(-75f, -28f, -4f).setLeftArm(-75f, 28f, 4f).setArmSwing(105f, 105f).setBody(2f, 0f, 0f).setHead(0f, 0f, 0f); })
                        .key(14f, Easing.SUAVE, GolemMoves::poseHandsHigh)
                        .build(),
                AnimationBuilder.create("arena_golem_guardia", 50f)
                        .loop().setTiming(6f, 0f)
                        .key(0f, Easing.SUAVE, GolemMoves::poseHandsHigh)
                        .key(25f, Easing.SUAVE, GolemMoves::poseHandsLow)
                        .build(),
                buildSweepAttackCustom("arena_golem_golpe", 21f, 9f,
                        blendPoses(GolemMoves::poseGuardStance, GolemMoves::poseWindup),
                        pose -> { addSegment(pose, 0f, -1f, 8f, 22f); aimLimb(pose, true, -0.25, -0.95, -0.15); aimLimb(pose, false, -0.25, -0.95, -0.15); pose.setArmSwing(75f, 75f).setBody(-12f, 0f, 0f).setHead(4f, 0f, 0f); },
                        pose -> { addSegment(pose, 0f, 1f, 8f, 32f); aimLimb(pose, true, -0.25, -0.70, 0.66); aimLimb(pose, false, -0.25, -0.70, 0.66); pose.setArmSwing(58f, 58f).setBody(8f, 0f, 0f).setHead(-6f, 0f, 0f); },
                        pose -> { addSegment(pose, 0f, 2.5f, 8f, 40f); aimLimb(pose, true, -0.32, 0.05, 1.30); aimLimb(pose, false, -0.32, 0.05, 1.30); pose.setArmSwing(6f, 6f).setBody(16f, 0f, 0f).setHead(-12f, 0f, 0f); },
                        pose -> { addSegment(pose, 0f, 2f, 8f, 38f); aimLimb(pose, true, -0.30, 0.90, 0.45); aimLimb(pose, false, -0.30, 0.90, 0.45); pose.setArmSwing(14f, 14f).setBody(24f, 0f, 0f).setHead(-16f, 0f, 0f); }),
                AnimationBuilder.create("arena_golem_recibe", 12f)
                        .setTiming(1.0f, 4f)
                        .key(0.0f, Easing.LINEAL, GolemMoves::poseHandsHigh)
                        .key(2f, Easing.LATIGAZO,
                                pose -> { addSegment(pose, 4f, -1.2f, 8f, 36f); pose.setRightArm(-24f, -6f, 14f).setLeftArm(-30f, 6f, -14f).setArmSwing(40f, 45f).setBody(-6f, 6f, 6f).setHead(-14f, 10f, 0f); })
                        .key(12f, Easing.RESORTE, GolemMoves::poseHandsHigh)
                        .build(),
                AnimationBuilder.create("arena_golem_guardia_rota", 20f)
                        .setTiming(1.0f, 5f)
                        .key(0.0f, Easing.LINEAL, GolemMoves::poseHandsHigh)
                        .key(2f, Easing.LATIGAZO,
                                pose -> { addSegment(pose, 8f, -2f, 10f, 30f); pose.setRightArm(-110f, 0f, 34f).setLeftArm(-60f, 0f, -34f).setArmSwing(25f, 30f).setBody(-16f, 8f, 6f).setHead(-16f, 10f, 0f); })
                        .key(8f, Easing.SUAVE,
                                pose -> { addSegment(pose, -6f, -1.2f, 10f, 40f); pose.setRightArm(-14f, 0f, 22f).setLeftArm(-10f, 0f, -22f).setArmSwing(30f, 30f).setBody(4f, -6f, -4f).setHead(4f, -8f, 6f); })
                        .key(20f, Easing.SUAVE, GolemMoves::poseHandsHigh)
                        .build()
        };
    }

    /** Lanzamiento a dos manos con impacto en {@code hit}. */
    private static AnimationBuilder buildLanzarAttack() {
        // Impact at frame 12 of 22. The hit window runs from 8 to 14.5.
        float hit = 12f;
        return AnimationBuilder.create("arena_golem_lanzar", 22f)
                .setStart(hit).setTiming(2f, 5f).setWindow(hit - 4f, hit + 2.5f)
                .key(0f, Easing.SUAVE, GolemMoves::poseHandsHigh)
                .keyWeighted(3f, Easing.SUAVE, 0.5f,
                        bs -> { addSegment(bs, 0f, 0.5f, 8f, 52f);
                            // Both arms receive identical directions at every key, so the throw is
                            // symmetric. This key raises them up and forward with the body leaning
                            // 30, and the 7.5 key swings them down to y -0.95.
                            aimLimb(bs, true, 0.15, 0.90, 0.40); aimLimb(bs, false, 0.15, 0.90, 0.40);
                            bs.setArmSwing(30f, 30f).setBody(30f, 0f, 0f).setHead(-20f, 0f, 0f); })
                .keyWeighted(7.5f, Easing.SUAVE, 0.5f,
                        bs -> { addSegment(bs, 0f, -0.8f, 8f, 16f);
                            aimLimb(bs, true, -0.20, -0.95, -0.15); aimLimb(bs, false, -0.20, -0.95, -0.15);
                            bs.setArmSwing(80f, 80f).setBody(-16f, 0f, 0f).setHead(6f, 0f, 0f); })
                // Arranque del lanzamiento
                .keyWeighted(hit - 1.5f, Easing.ACELERA, 0.4f,
                        bs -> { addSegment(bs, 0f, 0.6f, 8f, 26f);
                            aimLimb(bs, true, -0.20, -0.70, 0.60); aimLimb(bs, false, -0.20, -0.70, 0.60);
                            bs.setArmSwing(60f, 60f).setBody(0f, 0f, 0f).setHead(-4f, 0f, 0f); })
                .key(hit, Easing.LINEAL,
                        bs -> { addSegment(bs, 0f, 2f, 8f, 36f);
                            aimLimb(bs, true, -0.15, 0.10, 1.00); aimLimb(bs, false, -0.15, 0.10, 1.00);
                            bs.setArmSwing(5f, 5f).setBody(20f, 0f, 0f).setHead(-14f, 0f, 0f); })
                .keyWeighted(hit + 4f, Easing.SUAVE, 0.5f,
                        bs -> { addSegment(bs, 0f, 1.6f, 8f, 34f);
                            aimLimb(bs, true, -0.15, 0.60, 0.80); aimLimb(bs, false, -0.15, 0.60, 0.80);
                            bs.setArmSwing(15f, 15f).setBody(24f, 0f, 0f).setHead(-16f, 0f, 0f); })
                .key(22f, Easing.LINEAL, GolemMoves::poseHandsHigh)
                .build();
    }

    /* ---------------- helpers de pose por zona del ataque ---------------- */

    /** Pose de impacto del barrido para el lado dado. */
    private static java.util.function.Consumer<PoseBuilder> makeBackSwing(boolean right) {
        // On the left side s negates each yaw and lateral value. setMirroredSize puts the small
        // flex 5 on the striking arm and 25 on the other.
        float s = signOf(right);
        return pose -> {
            addSegment(pose, -10f * s, 2.0f, 8f, 36f);
            aimLimb(pose, right, 0.15, 0.18, 0.98);
            aimLimb(pose, !right, 0.40, 0.70, -0.30);
            setMirroredSize(pose, right, 5f, 25f);
            pose.setBody(14f, -18f * s, 0f).setHead(-10f, 22f * s, 0f);
        };
    }

    /** Pose de impacto del mazazo para el lado dado. */
    private static java.util.function.Consumer<PoseBuilder> makeCrossSwing(boolean right) {
        float s = signOf(right);
        return pose -> {
            // In this impact pose the striking arm points straight along +z with flex 4. The root
            // rises by 2.4, the highest offsetY among the four side helpers.
            addSegment(pose, -12f * s, 2.4f, 8f, 40f);
            aimLimb(pose, right, 0.05, 0.05, 1.00);
            aimLimb(pose, !right, 0.25, 0.85, -0.45);
            setMirroredSize(pose, right, 4f, 15f);
            pose.setBody(22f, -18f * s, -3f * s)
                    .setHead(-16f, 22f * s, 0f);
        };
    }

    /** Pose de seguimiento del mazazo para el lado dado. */
    private static java.util.function.Consumer<PoseBuilder> makeHookSwing(boolean right) {
        float s = signOf(right);
        return pose -> {
            addSegment(pose, -16f * s, 2.0f, 8f, 38f);
            aimLimb(pose, right, -0.05, 0.80, 0.60);
            aimLimb(pose, !right, 0.25, 0.75, -0.60);
            setMirroredSize(pose, right, 10f, 18f);
            pose.setBody(26f, -24f * s, -4f * s)
                    .setHead(-18f, 26f * s, 0f);
        };
    }

    /** Pose de seguimiento del barrido para el lado dado. */
    private static java.util.function.Consumer<PoseBuilder> makeSlamSwing(boolean right) {
        float s = signOf(right);
        return pose -> {
            addSegment(pose, -18f * s, 1.6f, 8f, 34f);
            aimLimb(pose, right, -0.55, 0.30, 0.78);
            aimLimb(pose, !right, 0.50, 0.70, -0.45);
            setMirroredSize(pose, right, 12f, 25f);
            pose.setBody(14f, -40f * s, 0f)
                    .setHead(-10f, 44f * s, 0f);
        };
    }

    /**
     * Constructor genérico de ataques que empiezan y terminan en la guardia.
     *
     * @param name nombre de la animación
     * @param wind duración total
     * @param hit  momento del impacto
     * @param p1   preparación
     * @param p2   aceleración
     * @param p3   impacto
     * @param p4   seguimiento, mezclado con el impacto
     */
    static AnimationBuilder buildAttack(String name, float wind, float hit,
                                        java.util.function.Consumer<PoseBuilder> p1,
                                        java.util.function.Consumer<PoseBuilder> p2,
                                        java.util.function.Consumer<PoseBuilder> p3,
                                        java.util.function.Consumer<PoseBuilder> p4) {
        // Fixes the guard as both start and end pose; the key timings live in buildAttackCustom.
        return buildAttackCustom(name, wind, hit, p1, p2, p3, p4, GolemMoves::poseHandsHigh);
    }

    /**
     * Como {@link #buildAttack}, pero con {@code endPose} como pose inicial y
     * final.
     */
    static AnimationBuilder buildAttackCustom(String name, float wind, float hit,
                                               java.util.function.Consumer<PoseBuilder> p1,
                                               java.util.function.Consumer<PoseBuilder> p2,
                                               java.util.function.Consumer<PoseBuilder> p3,
                                               java.util.function.Consumer<PoseBuilder> p4,
                                               java.util.function.Consumer<PoseBuilder> endPose) {
        // Keys fall at 0, 0.55·hit, hit - 1.5, hit, hit + 4 and wind. The window runs from 0.6·hit
        // to hit + 3.5, capped at wind. For arena_golem_al_suelo (wind 22, hit 8) that gives keys
        // 0, 4.4, 6.5, 8, 12, 22 and a window from 4.8 to 11.5. The cap only changes the result
        // when wind is below hit + 3.5.
        return AnimationBuilder.create(name, wind)
                .setStart(hit).setTiming(3.0f, 5f).setWindow(hit * 0.6f, Math.min(wind, hit + 3.5f))
                .key(0.0f,           Easing.SUAVE,     endPose)
                .keyWeighted(hit * 0.55f, Easing.SUAVE, 0.6f, p1)
                .keyWeighted(hit - 1.5f, Easing.ACELERA, 0.5f, p2)
                .key(hit,            Easing.LINEAL,    p3)
                .keyWeighted(hit + 4f, Easing.SUAVE, 0.6f, blendPoses(p3, p4))
                .key(wind,           Easing.LINEAL,    endPose)
                .build();
    }

    /** Variante con preparación más breve que empieza y termina en la guardia. */
    static AnimationBuilder buildSweepAttack(String name, float wind, float hit,
                                             java.util.function.Consumer<PoseBuilder> p1,
                                             java.util.function.Consumer<PoseBuilder> p2,
                                             java.util.function.Consumer<PoseBuilder> p3,
                                             java.util.function.Consumer<PoseBuilder> p4) {
        // Supplies the guard as the start pose p0, so the animation both opens and closes on
        // poseHandsHigh.
        return buildSweepAttackCustom(name, wind, hit, GolemMoves::poseHandsHigh, p1, p2, p3, p4);
    }

    /** Variante de {@link #buildSweepAttack} con pose inicial propia {@code p0}. */
    static AnimationBuilder buildSweepAttackCustom(String name, float wind, float hit,
                                                  java.util.function.Consumer<PoseBuilder> p0,
                                                  java.util.function.Consumer<PoseBuilder> p1,
                                                  java.util.function.Consumer<PoseBuilder> p2,
                                                  java.util.function.Consumer<PoseBuilder> p3,
                                                  java.util.function.Consumer<PoseBuilder> p4) {
        // Compared with buildAttackCustom, the first wind-up key comes later (0.62·hit), the fast
        // key comes closer to impact (hit - 1.2), and setTiming uses 1.0 instead of 3.0. p0 sets
        // only the start; the end is always the guard. For hit 9 and wind 22 the keys fall at 0,
        // 5.58, 7.8, 9, 13, 22 and the window runs from 5.58 to 12.5.
        return AnimationBuilder.create(name, wind)
                .setStart(hit).setTiming(1.0f, 5f).setWindow(hit * 0.62f, Math.min(wind, hit + 3.5f))
                .key(0.0f, Easing.SUAVE, p0)
                .keyWeighted(hit * 0.62f, Easing.SUAVE, 0.6f, p1)
                .keyWeighted(hit - 1.2f, Easing.ACELERA, 0.5f, p2)
                .key(hit, Easing.LINEAL, p3)
                .keyWeighted(hit + 4f, Easing.SUAVE, 0.6f, blendPoses(p3, p4))
                .key(wind, Easing.LINEAL, GolemMoves::poseHandsHigh)
                .build();
    }

    /**
     * The six derived constants below are offsets from BASE_REACH, so changing it shifts them all
     * together.
     */
    static final float BIG_SIZE_BASE = 50f;
    static final float SHORT_REACH = 6f;
    public static final float BASE_REACH = 12f;
    static final float MID_REACH = 8f;
    static final float SLOW_FACTOR = 0.62f;

    static final float TINY_REACH      = BASE_REACH - 8f;          // 4
    static final float LONG_REACH      = BASE_REACH - 3f;          // 9
    /**
     * LONG_REACH_ALT has the same value as LONG_REACH, 9. SHORT_REACH_ALT below is 5 and
     * MID_REACH_ALT is 7.
     */
    static final float LONG_REACH_ALT  = BASE_REACH - 3f;
    static final float MEDIUM_REACH    = BASE_REACH - 4f;           // 8
    static final float SHORT_REACH_ALT = BASE_REACH - 7f;
    static final float MID_REACH_ALT   = BASE_REACH - 5f;

    /**
     * Each name constant repeats a literal that createAttackList writes out directly, so a rename
     * must change both copies to keep them equal.
     */
    public static final String GUARD_ANIM = "arena_golem_guardia";
    public static final String GOLPE_ANIM = "arena_golem_golpe";
    public static final String RECIBE_ANIM = "arena_golem_recibe";
    public static final String GUARD_BROKEN_ANIM = "arena_golem_guardia_rota";
    public static final String SMASH_RIGHT_ANIM = "arena_golem_mazazo_derecho";
    public static final String SMASH_LEFT_ANIM = "arena_golem_mazazo_izquierdo";
    public static final String SWEEP_LEFT_ANIM = "arena_golem_barrido_izquierdo";
    public static final String TROMPO_ANIM = "arena_golem_trompo";
    public static final String TROMPO_DOBLE_ANIM = "arena_golem_trompo_doble";
    public static final String LANZAR_ANIM = "arena_golem_lanzar";
    public static final String DE_ABAJO_ANIM = "arena_golem_de_abajo";
    public static final String SWEEP_ANIM = "arena_golem_barrido";

    public static final String AL_SUELO_ANIM = "arena_golem_al_suelo";

    public static final String BLOQUEO_ANIM = "arena_golem_bloqueo";
}
