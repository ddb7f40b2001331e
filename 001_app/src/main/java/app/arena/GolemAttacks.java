/*
 * Builds the Golem's attack, guard and hit-reaction animations as keyframed pose sequences and
 * returns them from getAnimations. Each keyframe is a Consumer that fills a Pose2.PoseBuilder.
 * poseArm places the legs and root, lowering the root by how much the two-segment legs shorten.
 * aimHand turns a direction vector into two arm angles through computeHandAngles, and the
 * remaining setters fix arm swing, body and head. buildAttack and buildAttackAlt lay out a shared
 * timeline around a strike time, while buildMultiSpin, buildThrowAttack and the inline chains set
 * their own times. Everything is static with no shared mutable state, and left and right variants
 * come from sign(right) and setHandPosition.
 */
package app.arena;

import java.util.function.Consumer;

/**
 * Catálogo de animaciones de ataque del Golem.
 */
public final class GolemAttacks {
    /**
     * Private constructor keeps the class uninstantiable; every member is static and getAnimations
     * is the entry point.
     */
    private GolemAttacks() {
    }

    /**
     * Mazazos derecho e izquierdo.
     */
    public static final String RIGHT_SMASH_ANIM = "golem_mazazo_derecho";
    public static final String LEFT_SMASH_ANIM = "golem_mazazo_izquierdo";
    public static final String UPPERCUT_ANIM = "golem_de_abajo";
    public static final String SWEEP_ANIM = "golem_barrido";
    public static final String LEFT_SWEEP_ANIM = "golem_barrido_izquierdo";
    public static final String SLAM_ANIM = "golem_al_suelo";
    public static final String THROW_ANIM = "golem_lanzar";
    public static final String BLOCK_ANIM = "golem_bloqueo";
    public static final String GUARD_ANIM = "golem_guardia";
    public static final String GUARD_BROKEN_ANIM = "golem_guardia_rota";

    public static final String GOLPE_ANIM = "golem_golpe";
    public static final String RECIBE_ANIM = "golem_recibe";
    public static final String SPIN_ANIM = "golem_trompo";
    public static final String DOUBLE_SPIN_ANIM = "golem_trompo_doble";

    public static final float DEFAULT_DURATION = 12.0f;
    /**
     * buildMultiSpin reads WINDUP_TIME as the impact time S of both spin animations.
     */
    public static final float WINDUP_TIME = 9.0f;
    public static final float RECOVER_TIME = 9.0f;

    static final float BODY_HEIGHT = 6.0f;

    static final float SHOULDER_OFFSET = 5.0f;
    static final float FOREARM_LENGTH = 8.0f;

    static final float MAX_ARM_ANGLE = 50.0f;
    static final float SHORT_SEGMENT_RATIO = 0.6f;
    public static final float ARM_LENGTH_A = 7.0f;
    public static final float ARM_LENGTH_B = 8.0f;
    public static final float HAND_OFFSET = 4.0f;

    static final float FOREARM_RATIO = 0.62f;

    // ═══════════════════════════════════════════════════════════════════
    //  CINEMÁTICA 2R — piernas y raíz
    // ═══════════════════════════════════════════════════════════════════

    static void poseArm(Pose2.PoseBuilder b, float deg, float swing, float pitch, float bend) {
        // Shorter overload passes zero lean.
        poseArm(b, deg, swing, pitch, bend, 0.0f);
    }

    /**
     * Postura 2R de las piernas; baja la raíz según el alcance medio de ambas piernas.
     */
    static void poseArm(Pose2.PoseBuilder b, float deg, float swing, float pitch, float bend,
                       float lean) {
        // Hip angles derive from pitch and bend with different factors, so the two legs stand
        // apart. With pitch 8 and bend 28 (poseFistSwing), t1 = -8 - 16.8 = -24.8 and t2 = 8 -
        // 15.4 = -7.4.
        float t1 = -pitch - bend * 0.6f;
        float t2 = pitch - bend * 0.55f;

        // Knee angles are the bend itself and 80% of it; for bend 28 that gives 28 and 22.4.
        float l1 = bend;
        float l2 = bend * 0.8f;

        // Averages the vertical reach of both legs. With the values above, legReach gives about
        // 12.53 and 12.69, so avgAdvance is about 12.61.
        float avgAdvance = (legReach(t1, l1) + legReach(t2, l2)) / 2.0f;

        // 13 is the reach of two straight legs (5 + 8 at zero angles), so the fifth setRoot
        // argument is minus the shortfall: about -0.39 for the rest pose and 0 when both legs are
        // straight. Note that the knees go to setLegSwing as (l2, l1).
        b.setRoot(lean, deg, 0, 0, -(13f - avgAdvance), swing)
                .setLeftLeg(t1, 0, -4)
                .setRightLeg(t2, 0, 4)
                .setLegSwing(l2, l1);
    }

    // Alcance vertical de una pierna de dos segmentos (5 y 8 unidades).
    static float legReach(float hip, float knee) {
        // Sums the vertical projection of a 5-unit segment at the hip angle and an 8-unit segment
        // at hip + knee. legReach(0, 0) = 13, and any bend below 90 degrees lowers it.
        return (float) (5.0 * Math.cos(Math.toRadians(hip)) + 8.0 * Math.cos(Math.toRadians(hip + knee)));
    }

    /**
     * Cinemática inversa para orientar una mano hacia una dirección 3D.
     */
    static void aimHand(Pose2.PoseBuilder b, boolean right,
                        double dx, double dy, double dz) {
        // ik[0] becomes the first angle and ik[1] the third of the arm setter. The middle angle is
        // always 0, so only two degrees of freedom are set.
        float[] ik = computeHandAngles(right, dx, dy, dz);
        if (right) b.setRightArm(ik[0], 0, ik[1]);
        else b.setLeftArm(ik[0], 0, ik[1]);
    }

    /**
     * Resuelve el ángulo yaw (lados) y pitch (alcance) global de un brazo hacia un objetivo 3D.
     */
    static float[] computeHandAngles(boolean right, double tx, double ty, double tz) {
        // The right arm mirrors the x axis, so one target direction yields mirrored angles for the
        // two hands.
        double x = right ? -tx : tx;
        double y = ty;
        double z = tz;

        // Normalising makes the input length irrelevant, which is why callers can pass vectors
        // such as (-0.32, 0.05, 1.30). A zero vector divides by zero and gives NaN angles.
        double len = Math.sqrt(x * x + ty * ty + z * z);
        x /= len;
        y /= len;
        z /= len;

        // The first angle comes from the z component alone. Clamping keeps asin defined when
        // rounding pushes -z just past ±1. For (0, 0, 1) the angle is -90; for (0, 1, 0) it is 0.
        double yawDeg = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -z))));
        // Straight up and straight down both give asin 0, so a downward target (y < 0) is
        // reflected past -180. For example, (0, -1, 0) yields -180 instead of 0.
        if (y < 0) yawDeg = -180.0 - yawDeg;

        // The second angle divides x and y by the cosine of the first angle, undoing that
        // rotation's projection before atan2.
        double pitchRad = Math.toRadians(yawDeg);
        double cosPitch = Math.cos(pitchRad);
        double pitchDeg;
        // Near ±90 that cosine vanishes and the quotients would blow up, so the second angle is
        // pinned to 0; (0, 0, 1) gives [-90, 0].
        if (Math.abs(cosPitch) < 1e-6) {
            pitchDeg = 0;
        } else {
            // Example: the left hand toward (1, 0, 0) gets first angle 0 and second atan2(-1, 0) =
            // -90. The right hand sees x = -1 and gets +90.
            pitchDeg = Math.toDegrees(Math.atan2(-x / cosPitch, y / cosPitch));
        }

        return new float[]{(float) yawDeg, (float) pitchDeg};
    }

    /**
     * Cinemática Inversa de Euler (Roll, Pitch, Yaw) para el brazo del Golem.
     */
    static void aimHandEuler(Pose2.PoseBuilder b, boolean right,
                             float rX, float rY, float rZ) {
        // Converts three rotation angles into a direction vector and hands it to aimHand. With all
        // angles zero, z = 0, dx = 0 and dy = 1, so the result is direction (0, 1, 0) and angles
        // [0, 0].
        double rx = Math.toRadians(rX);
        double ry = Math.toRadians(rY);
        double rz = Math.toRadians(rZ);

        double cosX = Math.cos(rx);
        double sinX = Math.sin(rx);
        double cosY = Math.cos(ry);
        double sinY = Math.sin(ry);

        double z = sinX * cosY;
        double dx = -cosX * Math.sin(rz) + sinX * sinY * Math.cos(rz);
        double dy = cosX * Math.cos(rz) + sinX * sinY * Math.sin(rz);

        // For the right hand dx is negated here and again in computeHandAngles, so both hands end
        // up using dx unmirrored. z is negated here and again inside, so the first angle is asin
        // of the normalised sinX·cosY.
        aimHand(b, right, right ? -dx : dx, dy, -z);
    }


    // ═══════════════════════════════════════════════════════════════════
    //  POSES DE PUÑO ESTÁNDAR
    // ═══════════════════════════════════════════════════════════════════

    private static void poseFistSwing(Pose2.PoseBuilder b) {
        // Rest pose that most animations start or end on. Legs at pitch 8 and bend 28 lower the
        // root about 0.39 units (see poseArm), and the two arms take near-mirrored angles.
        poseArm(b, 0, 0, 8.0f, 28.0f);
        b.setRightArm(-34, -6, 6)
                .setLeftArm(-40, 6, -6)
                .setArmSwing(55, 60)
                .setBody(12, 0, 0)
                .setHead(-8, 0, 0);
    }

    private static void poseFistSwingAlt(Pose2.PoseBuilder b) {
        // Variant of the rest pose with a deeper bend (32) and more body tilt (15). The looping
        // GUARD animation alternates between this pose at 25 and poseFistSwing at 0.
        poseArm(b, 0, 0, 8.0f, 32.0f);
        b.setRightArm(-30, -6, 8)
                .setLeftArm(-36, 6, -8)
                .setArmSwing(60, 64)
                .setBody(15, 0, 0)
                .setHead(-10, 0, 0);
    }

    static AnimationBuilder buildAttack(String name, float duration, float strike,
                                       Consumer<Pose2.PoseBuilder> windup,
                                       Consumer<Pose2.PoseBuilder> anticipation,
                                       Consumer<Pose2.PoseBuilder> peak,
                                       Consumer<Pose2.PoseBuilder> recoil) {
        // Short form uses poseFistSwing as both the first and last keyframe.
        return buildAttack(name, duration, strike, windup, anticipation, peak, recoil,
                GolemAttacks::poseFistSwing);
    }

    static AnimationBuilder buildAttack(String name, float duration, float strike,
                                       Consumer<Pose2.PoseBuilder> windup,
                                       Consumer<Pose2.PoseBuilder> anticipation,
                                       Consumer<Pose2.PoseBuilder> peak,
                                       Consumer<Pose2.PoseBuilder> recoil,
                                       Consumer<Pose2.PoseBuilder> extended) {
        // Timeline around the strike time. For SLAM (duration 22, strike 8), keyframes fall at 0,
        // 4.4, 6.5, 8, 12 and 22, and the active window runs from 4.8 to min(22, 11.5) = 11.5. The
        // times stay ascending only while strike > 1.5 / 0.45 ≈ 3.33 and strike + 4 < duration.
        // The post-strike keyframe holds lerpActions(peak, recoil, 0.6f), not recoil alone.
        return AnimationBuilder.create(name, duration)
                .impactAt(strike)
                .strikeParams(3, 5)
                .activeWindow(strike * 0.6f, Math.min(duration, strike + 3.5f))
                .keyframe(0, Easing.SUAVE, extended)
                .keyframe(strike * 0.55f, Easing.SUAVE, 0.6f, windup)
                .keyframe(strike - 1.5f, Easing.ACELERA, 0.5f, anticipation)
                .keyframe(strike, Easing.LINEAL, peak)
                .keyframe(strike + 4, Easing.SUAVE, 0.6f, Pose2.PoseBuilder.lerpActions(peak, recoil, 0.6f))
                .keyframe(duration, Easing.LINEAL, extended)
                .build();
    }

    // ═══════════════════════════════════════════════════════════════════
    //  ANIMACIONES DE ATAQUE
    // ═══════════════════════════════════════════════════════════════════

    static AnimationBuilder buildAttackAlt(String name, float duration, float strike,
                                          Consumer<Pose2.PoseBuilder> windup,
                                          Consumer<Pose2.PoseBuilder> anticipation,
                                          Consumer<Pose2.PoseBuilder> peak,
                                          Consumer<Pose2.PoseBuilder> recoil) {
        // Parameter order differs from buildAttack: here extended comes before windup. The short
        // form fills it with poseFistSwing.
        return buildAttackAlt(name, duration, strike,
                GolemAttacks::poseFistSwing, windup, anticipation, peak, recoil);
    }

    static AnimationBuilder buildAttackAlt(String name, float duration, float strike,
                                          Consumer<Pose2.PoseBuilder> extended, Consumer<Pose2.PoseBuilder> windup,
                                          Consumer<Pose2.PoseBuilder> anticipation,
                                          Consumer<Pose2.PoseBuilder> peak,
                                          Consumer<Pose2.PoseBuilder> recoil) {
        // Same shape as buildAttack but with strikeParams(1, 5), a later windup and a shorter
        // anticipation gap. For duration 22 and strike 9, keyframes sit at 0, 5.58, 7.8, 9, 13 and
        // 22, and the window is 5.58 to 12.5. Only the first keyframe uses extended; the last
        // always returns to poseFistSwing. Ascending order needs strike > 1.2 / 0.38 ≈ 3.16.
        return AnimationBuilder.create(name, duration)
                .impactAt(strike)
                .strikeParams(1, 5)
                .activeWindow(strike * 0.62f, Math.min(duration, strike + 3.5f))
                .keyframe(0, Easing.SUAVE, extended)
                .keyframe(strike * 0.62f, Easing.SUAVE, 0.6f, windup)
                .keyframe(strike - 1.2f, Easing.ACELERA, 0.5f, anticipation)
                .keyframe(strike, Easing.LINEAL, peak)
                .keyframe(strike + 4, Easing.SUAVE, 0.6f, Pose2.PoseBuilder.lerpActions(peak, recoil, 0.6f))
                .keyframe(duration, Easing.LINEAL, GolemAttacks::poseFistSwing)
                .build();
    }

    /**
     * Builds fourteen animations, one per name constant, from scratch on every call. Callers
     * therefore get fresh builders and keyframe lambdas each time.
     */
    public static AnimationBuilder[] getAnimations() {
        return new AnimationBuilder[]{
                buildFistAttack(RIGHT_SMASH_ANIM, true),
                buildFistAttack(LEFT_SMASH_ANIM, false),
                buildBackhandAttack(SWEEP_ANIM, true),
                buildBackhandAttack(LEFT_SWEEP_ANIM, false),

                buildAttackAlt(UPPERCUT_ANIM, 22f, 9f,
                        combineStages(leftHandPose(true), guardPose(true)),
                        b -> {
                            // Uppercut windup keyframe. The sequence starts from a blend of
                            // leftHandPose(true) and guardPose(true), and uses poseRecoil and
                            // poseGuardBreak as its peak and recoil.
                            poseArm(b, 12, -0.6f, 8.0f, 52f);
                            aimHand(b, true, 0.15, 0.7, -0.7);
                            aimHand(b, false, 0.15, 0.6, 0.78);
                            b.setArmSwing(62, 30).setBody(24, 18, 0).setHead(-18, -20, 0);
                        },
                        b -> {
                            // The right hand points almost straight up (y 0.98). Because z is only
                            // 0.15, computeHandAngles gives a small first angle of about -8.7.
                            poseArm(b, 4, 0.6f, 8.0f, 46f);
                            aimHand(b, true, 0.1, 0.98, 0.15);
                            aimHand(b, false, 0.2, 0.75, 0.6);
                            b.setArmSwing(45, 30).setBody(20, 8, 0).setHead(-16, -8, 0);
                        },
                        GolemAttacks::poseRecoil, GolemAttacks::poseGuardBreak),

                buildMultiSpin(SPIN_ANIM, 1),

                buildMultiSpin(DOUBLE_SPIN_ANIM, 2),

                buildThrowAttack(),

                buildAttack(SLAM_ANIM, 22f, 8f,
                        b -> {
                            // SLAM windup: both arms at -168 with only a shallow leg bend (18) and
                            // a backward body tilt. The arm values are mirrored in the second and
                            // third angles.
                            poseArm(b, 0, -1, 6.0f, 18f);
                            b.setRightArm(-168, 4, 14).setLeftArm(-168, -4, -14)
                                    .setArmSwing(80, 80).setBody(-12, 0, 0).setHead(-6, 0, 0);
                        },
                        b -> {
                            // Anticipation brings both arms to -130 as the leg bend deepens to 40.
                            poseArm(b, 0, 1, 6.0f, 40f);
                            b.setRightArm(-130, 0, 10).setLeftArm(-130, 0, -10)
                                    .setArmSwing(70, 70).setBody(18, 0, 0).setHead(-14, 0, 0);
                        },
                        b -> {
                            // The peak at strike 8 uses lean 3.6 (6 × 0.6), and its values match
                            // what raisedSlam produces at t = 1.
                            poseArm(b, 0, 2, 6.0f, 50f, 6f * 0.6f);
                            b.setRightArm(-60, 0, 8).setLeftArm(-60, 0, -8)
                                    .setArmSwing(4, 4).setBody(34, 0, 0).setHead(-22, 0, 0);
                        },
                        b -> {
                            // Recoil pose; buildAttack blends it with the peak at weight 0.6
                            // rather than landing on it directly.
                            poseArm(b, 0, 1.8f, 6.0f, 46f, 5f * 0.6f);
                            b.setRightArm(-54, 0, 8).setLeftArm(-54, 0, -8)
                                    .setArmSwing(10, 10).setBody(30, 0, 0).setHead(-20, 0, 0);
                        }),

                AnimationBuilder.create(BLOCK_ANIM, 14f)
                        .impactAt(4)
                        .strikeParams(1.5f, 4)
                        .keyframe(4, Easing.FRENA, 0.4f, b -> {
                            // BLOCK has no keyframe at time 0; its first key sits on the impact
                            // time 4.
                            poseArm(b, 0, -0.8f, 8.0f, 40f);
                            b.setRightArm(-78, -30, -4).setLeftArm(-78, 30, 4)
                                    .setArmSwing(108, 108).setBody(4, 0, 0).setHead(-2, 0, 0);
                        })
                        .keyframe(5, Easing.LATIGAZO, b -> {
                            // One frame after impact the arms go to -72 with swing 112 and the
                            // body tips to -2.
                            poseArm(b, 0, -1.6f, 8.0f, 46f);
                            b.setRightArm(-72, -30, -4).setLeftArm(-72, 30, 4)
                                    .setArmSwing(112, 112).setBody(-2, 0, 0).setHead(2, 0, 0);
                        })
                        .keyframe(9, Easing.SUAVE, b -> {
                            // Settles between the two previous poses before returning to rest at
                            // 14.
                            poseArm(b, 0, -1.2f, 8.0f, 42f);
                            b.setRightArm(-75, -28, -4).setLeftArm(-75, 28, 4)
                                    .setArmSwing(105, 105).setBody(2, 0, 0).setHead(0, 0, 0);
                        })
                        .keyframe(14, Easing.SUAVE, GolemAttacks::poseFistSwing)
                        .build(),

                AnimationBuilder.create(GUARD_ANIM, 50f)
                        .looping()
                        .strikeParams(6, 0).keyframe(0, Easing.SUAVE, GolemAttacks::poseFistSwing)
                        .keyframe(25, Easing.SUAVE, GolemAttacks::poseFistSwingAlt)
                        .build(),

                buildAttackAlt(GOLPE_ANIM, 21f, 9f,
                        combineStages(GolemAttacks::poseRecoil, GolemAttacks::poseGuardBreak),
                        b -> {
                            // GOLPE aims both hands along the same vector in every stage, so the
                            // two arms move together. The windup points them along y -0.95.
                            poseArm(b, 0, -1.0f, 8.0f, 22f);
                            aimHand(b, true, -0.25, -0.95, -0.15);
                            aimHand(b, false, -0.25, -0.95, -0.15);
                            b.setArmSwing(75, 75).setBody(-12, 0, 0).setHead(4, 0, 0);
                        },
                        b -> {
                            // Anticipation turns the shared direction toward +z (0.66) as the bend
                            // deepens to 32.
                            poseArm(b, 0, 1.0f, 8.0f, 32f);
                            aimHand(b, true, -0.25, -0.7, 0.66);
                            aimHand(b, false, -0.25, -0.7, 0.66);
                            b.setArmSwing(58, 58).setBody(8, 0, 0).setHead(-6, 0, 0);
                        },
                        b -> {
                            // The peak's z of 1.30 exceeds unit length, but normalisation in
                            // computeHandAngles means only the direction matters.
                            poseArm(b, 0, 2.5f, 8.0f, 40f);
                            aimHand(b, true, -0.32, 0.05, 1.30);
                            aimHand(b, false, -0.32, 0.05, 1.30);
                            b.setArmSwing(6, 6).setBody(16, 0, 0).setHead(-12, 0, 0);
                        },
                        b -> {
                            // Recoil lifts the shared direction to y 0.9 while the body tilt grows
                            // to 24.
                            poseArm(b, 0, 2.0f, 8.0f, 38f);
                            aimHand(b, true, -0.30, 0.9, 0.45);
                            aimHand(b, false, -0.30, 0.9, 0.45);
                            b.setArmSwing(14, 14).setBody(24, 0, 0).setHead(-16, 0, 0);
                        }),

                AnimationBuilder.create(RECIBE_ANIM, 12f)
                        .strikeParams(1, 4)
                        .keyframe(0, Easing.LINEAL, GolemAttacks::poseFistSwing)
                        .keyframe(2, Easing.LATIGAZO, b -> {
                            // RECIBE sets neither impactAt nor activeWindow; it reaches this pose
                            // at frame 2 and eases back to rest by 12.
                            poseArm(b, 4, -1.2f, 8.0f, 36f);
                            b.setRightArm(-24, -6, 14).setLeftArm(-30, 6, -14)
                                    .setArmSwing(40, 45).setBody(-6, 6, 6).setHead(-14, 10, 0);
                        })
                        .keyframe(12, Easing.RESORTE, GolemAttacks::poseFistSwing)
                        .build(),

                AnimationBuilder.create(GUARD_BROKEN_ANIM, 20f)
                        .strikeParams(1, 5)
                        .keyframe(0, Easing.LINEAL, GolemAttacks::poseFistSwing)
                        .keyframe(2, Easing.LATIGAZO, b -> {
                            // GUARD_BROKEN pushes the arms apart asymmetrically (-110 and -60) at
                            // frame 2. At 8 the root and body twist the other way (-6) before the
                            // pose rests at 20.
                            poseArm(b, 8, -2.0f, 10.0f, 30f);
                            b.setRightArm(-110, 0, 34).setLeftArm(-60, 0, -34)
                                    .setArmSwing(25, 30).setBody(-16, 8, 6).setHead(-16, 10, 0);
                        })
                        .keyframe(8, Easing.SUAVE, b -> {
                            poseArm(b, -6, -1.2f, 10.0f, 40f);
                            b.setRightArm(-14, 0, 22).setLeftArm(-10, 0, -22)
                                    .setArmSwing(30, 30).setBody(4, -6, -4).setHead(4, -8, 6);
                        })
                        .keyframe(20, Easing.SUAVE, GolemAttacks::poseFistSwing)
                        .build()
        };
    }

    /**
     * Mirror factor: +1 for right and -1 for left. It multiplies the root, body and head values so
     * that left variants reuse the right-side numbers.
     */
    private static float sign(boolean right) {
        return right ? 1f : -1f;
    }

    private static Consumer<Pose2.PoseBuilder> combineStages(
            Consumer<Pose2.PoseBuilder> first, Consumer<Pose2.PoseBuilder> second) {
        // Mixes two stages with the same 0.6 weight the attack builders use for their post-strike
        // keyframe.
        return Pose2.PoseBuilder.lerpActions(first, second, 0.6f);
    }

    private static void poseRecoil(Pose2.PoseBuilder b) {
        // Asymmetric pose with one hand along +z (0.97) and the other raised (y 0.85). It serves
        // as the uppercut's peak and as half of GOLPE's starting blend.
        poseArm(b, -8, 1.6f, 8.0f, 18f);
        aimHand(b, true, 0.05, -0.25, 0.97);
        aimHand(b, false, 0.3, 0.85, -0.4);
        b.setArmSwing(4, 20).setBody(-4, -12, 0).setHead(-4, 14, 0);
    }

    private static Consumer<Pose2.PoseBuilder> leftHandPose(boolean right) {
        float s = sign(right);
        return b -> {
            // The returned lambda captures right and s. It aims the hand named by right along
            // (0.05, 0.05, 1.0) and the other hand up and toward -z, then setHandPosition applies
            // the swing pair (4, 15) for that side.
            poseArm(b, -12 * s, 2.4f, 8.0f, 40f);
            aimHand(b, right, 0.05, 0.05, 1.0);
            aimHand(b, !right, 0.25, 0.85, -0.45);
            setHandPosition(b, right, 4, 15);
            b.setBody(22, -18 * s, -3 * s).setHead(-16, 22 * s, 0);
        };
    }

    private static Consumer<Pose2.PoseBuilder> rightHandPose(boolean right) {
        float s = sign(right);
        return b -> {
            // Same structure as leftHandPose with less body tilt (14). Backhand attacks use it as
            // their peak and, blended with slamPose for the opposite side, as their start pose.
            poseArm(b, -10 * s, 2.0f, 8.0f, 36f);
            aimHand(b, right, 0.15, 0.18, 0.98);
            aimHand(b, !right, 0.4, 0.7, -0.3);
            setHandPosition(b, right, 5, 25);
            b.setBody(14, -18 * s, 0).setHead(-10, 22 * s, 0);
        };
    }

    private static void poseGuardBreak(Pose2.PoseBuilder b) {
        // Used as the uppercut's recoil and as half of GOLPE's starting blend.
        poseArm(b, -10, 1.3f, 8.0f, 14f);
        aimHand(b, true, 0.05, -0.75, 0.65);
        aimHand(b, false, 0.3, 0.8, -0.5);
        b.setArmSwing(12, 20).setBody(-10, -14, 0).setHead(-2, 16, 0);
    }

    private static Consumer<Pose2.PoseBuilder> guardPose(boolean right) {
        float s = sign(right);
        return b -> {
            // Has the strongest body tilt of the hand poses (26) and a -24 × s twist. Fist attacks
            // use it as their recoil.
            poseArm(b, -16 * s, 2.0f, 8.0f, 38f);
            aimHand(b, right, -0.05, 0.8, 0.6);
            aimHand(b, !right, 0.25, 0.75, -0.6);
            setHandPosition(b, right, 10, 18);
            b.setBody(26, -24 * s, -4 * s).setHead(-18, 26 * s, 0);
        };
    }

    private static Consumer<Pose2.PoseBuilder> slamPose(boolean right) {
        float s = sign(right);
        return b -> {
            // Has the largest body and head twist (-40 × s and 44 × s). Backhand attacks use it as
            // their recoil.
            poseArm(b, -18 * s, 1.6f, 8.0f, 34f);
            aimHand(b, right, -0.55, 0.3, 0.78);
            aimHand(b, !right, 0.5, 0.7, -0.45);
            setHandPosition(b, right, 12, 25);
            b.setBody(14, -40 * s, 0).setHead(-10, 44 * s, 0);
        };
    }

    // Mazazo con el brazo indicado.
    private static AnimationBuilder buildFistAttack(String name, boolean right) {
        // Both fist attacks reuse buildAttackAlt with strike 9 of 22. The start blends the
        // opposite side's leftHandPose and guardPose, the peak is this side's leftHandPose, and
        // the recoil is its guardPose. Right and left smashes therefore differ only through s,
        // right and setHandPosition.
        float s = sign(right);
        return buildAttackAlt(name, 22f, 9f,
                combineStages(leftHandPose(!right), guardPose(!right)),
                b -> {
                    poseArm(b, 14 * s, -0.8f, 8.0f, 30f);
                    aimHand(b, right, 0.30, -0.9, -0.30);
                    aimHand(b, !right, 0.20, 0.55, 0.80);
                    // The windup swing pair (70, 25) applies to the striking side; setHandPosition
                    // swaps the pair for the left arm.
                    setHandPosition(b, right, 70, 25);
                    b.setBody(-10, 22 * s, 4 * s).setHead(6, -26 * s, 0);
                },
                b -> {
                    poseArm(b, 2 * s, 0.6f, 8.0f, 34f);
                    aimHand(b, right, 0.20, -0.85, 0.48);
                    aimHand(b, !right, 0.20, 0.80, 0.50);
                    setHandPosition(b, right, 50, 22);
                    b.setBody(4, 6 * s, 0).setHead(-4, -8 * s, 0);
                },
                leftHandPose(right),
                guardPose(right)
        );
    }

    // Barrido con el brazo indicado.
    private static AnimationBuilder buildBackhandAttack(String name, boolean right) {
        // Built like buildFistAttack but from rightHandPose and slamPose. The striking hand aims
        // mostly along +x (0.85, then 0.90), which computeHandAngles mirrors for the right arm.
        float s = sign(right);
        return buildAttackAlt(name, 22f, 9f,
                combineStages(rightHandPose(!right), slamPose(!right)),
                b -> {
                    poseArm(b, 22 * s, -0.5f, 8.0f, 32f);
                    aimHand(b, right, 0.85, 0.35, -0.4);
                    aimHand(b, !right, 0.10, 0.60, 0.78);
                    setHandPosition(b, right, 65, 30);
                    b.setBody(6, 30 * s, 0).setHead(-6, -40 * s, 0);
                },
                b -> {
                    poseArm(b, 8 * s, 0.8f, 8.0f, 34f);
                    aimHand(b, right, 0.90, 0.30, 0.30);
                    aimHand(b, !right, 0.15, 0.65, 0.70);
                    setHandPosition(b, right, 45, 30);
                    b.setBody(10, 10 * s, 0).setHead(-8, -14 * s, 0);
                },
                rightHandPose(right),
                slamPose(right)
        );
    }

    private static AnimationBuilder buildThrowAttack() {
        // S is the impact time. Keyframes fall at 0, 3, 7.5, 10.5, 12, 16 and 22, and the active
        // window runs from 8 to 14.5. Both hands share one direction in every keyframe.
        final float S = 12f;
        return AnimationBuilder.create(THROW_ANIM, 22f)
                .impactAt(S)
                .strikeParams(2, 5)
                .activeWindow(S - 4, S + 2.5f)
                .keyframe(0, Easing.SUAVE, GolemAttacks::poseFistSwing)
                .keyframe(3f, Easing.SUAVE, 0.50f, b -> {
                    poseArm(b, 0, 0.5f, 8.0f, 52f);
                    aimHand(b, true, 0.15, 0.9, 0.4);
                    aimHand(b, false, 0.15, 0.9, 0.4);
                    b.setArmSwing(30, 30).setBody(30, 0, 0).setHead(-20, 0, 0);
                })
                .keyframe(7.5f, Easing.SUAVE, 0.50f, b -> {
                    // The hands drop to y -0.95 at 7.5, then the accelerating key at 10.5 swings
                    // them toward +z before the strike at 12.
                    poseArm(b, 0, -0.8f, 8.0f, 16f);
                    aimHand(b, true, -0.20, -0.95, -0.15);
                    aimHand(b, false, -0.20, -0.95, -0.15);
                    b.setArmSwing(80, 80).setBody(-16, 0, 0).setHead(6, 0, 0);
                })
                .keyframe(S - 1.5f, Easing.ACELERA, 0.40f, b -> {
                    poseArm(b, 0, 0.6f, 8.0f, 26f);
                    aimHand(b, true, -0.20, -0.7, 0.6);
                    aimHand(b, false, -0.20, -0.7, 0.6);
                    b.setArmSwing(60, 60).setBody(0, 0, 0).setHead(-4, 0, 0);
                })
                .keyframe(S, Easing.LINEAL, b -> {
                    poseArm(b, 0, 2.0f, 8.0f, 36f);
                    aimHand(b, true, -0.15, 0.1, 1.0);
                    aimHand(b, false, -0.15, 0.1, 1.0);
                    b.setArmSwing(5, 5).setBody(20, 0, 0).setHead(-14, 0, 0);
                })
                .keyframe(S + 4f, Easing.SUAVE, 0.50f, b -> {
                    poseArm(b, 0, 1.6f, 8.0f, 34f);
                    aimHand(b, true, -0.15, 0.6, 0.8);
                    aimHand(b, false, -0.15, 0.6, 0.8);
                    b.setArmSwing(15, 15).setBody(24, 0, 0).setHead(-16, 0, 0);
                })
                .keyframe(22f, Easing.LINEAL, GolemAttacks::poseFistSwing)
                .build();
    }

    /**
     * The right side passes (lower, upper) to setArmSwing and the left side passes them swapped,
     * so one pair of numbers mirrors between sides.
     */
    private static void setHandPosition(Pose2.PoseBuilder b, boolean right, float lowerMaxDeg, float upperMaxDeg) {
        if (right) {
            b.setArmSwing(lowerMaxDeg, upperMaxDeg);
        } else {
            b.setArmSwing(upperMaxDeg, lowerMaxDeg);
        }
    }

    // Trompo de n vueltas completas.
    private static AnimationBuilder buildMultiSpin(String name, int n) {
        // S (9) is the impact time and T (9.5) the time per turn. Duration is S + T·n + 3.5, which
        // gives 22 for n = 1 and 31.5 for n = 2. The active window spans S - 2 to S + T·n,
        // covering every turn.
        final float S = WINDUP_TIME, T = 9.5f;
        AnimationBuilder.AnimationDefBuilder spin = AnimationBuilder.create(name, S + T * n + 3.5f)
                .impactAt(S)
                .strikeParams(3, 5)
                .activeWindow(S - 2f, S + T * n)
                .keyframe(0, Easing.SUAVE, GolemAttacks::poseFistSwing)
                .keyframe(S * 0.6f, Easing.SUAVE, 0.60f, b -> applyLimbPose(b, 45, 46, 25, new double[]{-0.30, 0.90, 0.35}, 60, new double[]{0.40, 0.85, -0.35}, 40, 12, -30))
                .keyframe(S - 1.2f, Easing.ACELERA, 0.50f, b -> applyLimbPose(b, -25, 40, 30, new double[]{0.70, 0.5, 0.5}, 40, new double[]{0.45, 0.80, -0.40}, 35, 10, 10))
                .keyframe(S, Easing.LINEAL, b -> applyLimbPose(b, -90, 36, 22, new double[]{0.95, 0.15, 0.30}, 5, new double[]{0.60, 0.7, -0.45}, 30, 10, 30));

        // Each turn i starts at t = S + T·i and passes yaw -200 and -300, offset by -360·i. For n
        // = 2 these keys fall at 12.5, 16, 18.5, 22 and 25.5.
        for (int i = 0; i < n; i++) {
            float t = S + T * i;
            float deg = -360f * i;
            spin.keyframe(t + 3.5f, Easing.LINEAL, 0.5f, limbPose(deg - 200, new double[]{0.70, 0.55, -0.45}, 25, new double[]{0.85, 0.05, 0.45}, 15));
            spin.keyframe(t + 7.0f, Easing.LINEAL, 0.5f, limbPose(deg - 300, new double[]{0.45, 0.85, -0.30}, 35, new double[]{0.90, -0.15, 0.40}, 8));
            // The between-turn key at t + T repeats the impact keyframe's hand directions at yaw
            // -450 - 360·i, which is the strike yaw one turn later. It is skipped on the last turn
            // because the settle key occupies S + T·n.
            if (i + 1 < n) {
                spin.keyframe(t + T, Easing.LINEAL, 0.5f, limbPose(deg - 450, new double[]{0.95, 0.15, 0.30}, 8, new double[]{0.60, 0.7, -0.45}, 30));
            }
        }
        // The settle yaw -360·n is a whole number of turns, so the key 0.02 later can jump to yaw
        // 0 with the same orientation, clearing the accumulated angle before the rest pose at S +
        // T·n + 3.5. With n = 0 the settle key lands on the impact time S.
        float settle = -360f * n;
        spin.keyframe(S + T * n, Easing.FRENA, b -> applyLimbPose(b, settle, 34, 0, new double[]{0.30, 0.9, 0.3}, 35, new double[]{0.30, 0.9, 0.3}, 35, 12, 0))
                .keyframe(S + T * n + 0.02f, Easing.LINEAL, b -> applyLimbPose(b, 0, 34, 0, new double[]{0.30, 0.9, 0.3}, 35, new double[]{0.30, 0.9, 0.3}, 35, 12, 0))
                .keyframe(S + T * n + 3.5f, Easing.LINEAL, GolemAttacks::poseFistSwing);
        return spin.build();
    }

    private static Consumer<Pose2.PoseBuilder> limbPose(float deg,
                                                        double[] leftDir, float leftSwing,
                                                        double[] rightDir, float rightSwing) {
        // Mid-spin keys fix the leg bend at 36, body yaw at 20, tilt at 10 and head yaw at 25.
        return b -> applyLimbPose(b, deg, 36, 20, leftDir, leftSwing, rightDir, rightSwing, 10, 25);
    }

    private static void applyLimbPose(Pose2.PoseBuilder b, float yaw, float pitch, float swingDeg,
                                      double[] leftDir, float leftSwingYaw,
                                      double[] rightDir, float rightSwingYaw, float tilt, float torso) {
        // The pitch parameter becomes poseArm's bend, with poseArm's own pitch fixed at 8 and
        // swing at 0.6, and yaw becomes the root deg. leftDir aims the hand posed with right =
        // true, and rightDir aims the other hand.
        poseArm(b, yaw, 0.6f, 8, pitch);
        aimHand(b, true, leftDir[0], leftDir[1], leftDir[2]);
        aimHand(b, false, rightDir[0], rightDir[1], rightDir[2]);
        b.setArmSwing(leftSwingYaw, rightSwingYaw).setBody(tilt, swingDeg, 0).setHead(-8, torso, 0);
    }

    static void kneel(Pose2.PoseBuilder b, float t) {
        // t scales the pose from 0 to 1. At t = 0 the root swing, body and head are 0 and arm
        // swing is 50; at t = 1 they reach -1, -14, -20 and 80. The arms stay at -170 throughout.
        poseArm(b, 0, -1.0f * t, 6.0f, 16.0f);
        b.setRightArm(-170, 2, 16)
                .setLeftArm(-170, -2, -16)
                .setArmSwing(50.0f + 30.0f * t, 50.0f + 30.0f * t)
                .setBody(-14.0f * t, 0, 0)
                .setHead(-20.0f * t, 0, 0);
    }

    static void raisedSlam(Pose2.PoseBuilder b, float t) {
        // At t = 1 this matches SLAM's peak keyframe exactly: bend 50, lean 3.6, arms -60, swing
        // 4, body 34, head -22. At t = 0 it gives bend 30, arms -36, swing 24, body 10 and head
        // -8. armUp rises from 10 to 34 and drives both the arm angle and the body tilt.
        poseArm(b, 0, 2.0f * t, 6.0f, 30.0f + 20.0f * t, 6.0f * 0.6f * t);
        float armUp = 10.0f + 24.0f * t;
        b.setRightArm(-26.0f - armUp, 0, 8)
                .setLeftArm(-26.0f - armUp, 0, -8)
                .setArmSwing(4.0f + 20.0f * (1.0f - t), 4.0f + 20.0f * (1.0f - t))
                .setBody(armUp, 0, 0)
                .setHead(-8.0f - 14.0f * t, 0, 0);
    }
}
