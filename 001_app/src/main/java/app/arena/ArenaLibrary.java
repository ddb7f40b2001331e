/*
 * Defines eight named combo animations as `AnimationBuilder` factories. Five are passed as timed
 * keys to `ArenaPatterns.build`, and three use `ArenaBuilder`'s fluent chain with pose lambdas.
 * `allArenas` calls every factory in a fixed order, and each call builds fresh arrays and
 * builders. `dobleGiro` first builds a base animation, then hands it to `withTurns`. `withTurns`
 * resamples that base every half second through `valueAt` and `poseApplier`, adding 360 degrees of
 * root yaw after each listed time.
 */
package app.arena;

import java.util.function.Consumer;

/**
 * Keyframed combo animations for the arena, one builder per combo.
 */
public final class ArenaLibrary {

    /**
     * Each id is passed as the first argument of its own combo's `build` or `create` call.
     */
    public static final String AL_CIELO = "arena_al_cielo";
    public static final String BARRIDO_BAJO = "arena_barrido_bajo";
    public static final String REVES_ALTO = "arena_reves_alto";
    public static final String MOLINO = "arena_molino";
    public static final String POMO = "arena_pomo";
    public static final String SALTO_TAJO = "arena_salto_tajo";
    public static final String RODILLA = "arena_rodilla";
    public static final String DOBLE_GIRO = "arena_doble_giro";

    /**
     * These are package-private, so other classes in `app.arena` can read them.
     */
    static final float SPAN_SHORT = 10f;
    static final float SPAN_MEDIUM = 10f;
    static final float STEP_SMALL = 5f;
    static final float STEP_MEDIUM = 6f;
    static final float KNEE_REACH = 9f;
    static final float HIP_REACH = 13f;
    static final float LONG_REACH = 22f;

    /**
     * `LIMB_REACH` works out to 7 * 2 = 14. `alCielo`, `barridoBajo` and `revesAlto` pass the pair
     * (14, 7) to `ArenaPatterns.build`, and `rodilla` passes 14 to `ArenaBuilder.create`.
     */
    private static final float PIVOT_RADIUS = 7f;
    private static final float LIMB_REACH = PIVOT_RADIUS * 2f;
    private static final float DAMPING = 1.4f;

    /**
     * `SHOULDER_LIFT` is the base that `pose` adds to its yaw argument, and `dobleGiro` offsets it
     * for its first and last frames.
     */
    static final float SHOULDER_LIFT = 18f;
    static final float ELBOW_LIFT = 14f;
    static final float TORSO_LIFT = 19f;
    static final float WRIST_LIFT = 8f;
    static final float FOOT_LIFT = 14f;
    /**
     * Every `ArenaBuilder` combo calls `range(HALF_STEP * 2f, HALF_STEP * 10f)`, which works out
     * to `range(1f, 5f)`.
     */
    static final float HALF_STEP = 0.5f;

    /**
     * The private constructor means the class is only used through its static factories.
     */
    private ArenaLibrary() {
    }

    /** All eight arena combos. */
    static AnimationBuilder[] allArenas() {
        // The order follows the id constants, and each factory is called anew, so every call
        // returns new builders.
        return new AnimationBuilder[]{
                alCielo(), barridoBajo(), revesAlto(), molino(),
                pomo(), saltoTajo(), rodilla(), dobleGiro()};
    }

    /**
     * Forwards to `Strike.of` with a shared `VectorPair` in place of two explicit arrays. The five
     * trailing numbers keep the same order as in `keyframeFromCurve`.
     */
    private static ArenaPatterns.Strike keyframeFromPath(float sec, Easing easing, ArenaPatterns.VectorPair path,
            float yawSign, float reachSign, float dropout, float lift, float forward) {
        return ArenaPatterns.Strike.of(sec, easing, path, yawSign, reachSign, dropout, lift, forward);
    }

    /**
     * The two arrays fill the slots that a `VectorPair` fills in `keyframeFromPath`. The second
     * array is written as a roughly unit vector: for example, (-0.10, 0.75, 0.65) has squared
     * length 0.01 + 0.5625 + 0.4225 = 0.995. `revesAlto` puts `BACKHAND_GUARD.direction()` in that
     * slot.
     */
    private static ArenaPatterns.Strike keyframeFromCurve(float sec, Easing easing,
            double[] yawCurve, double[] reachCurve,
            float yawSign, float reachSign, float dropout, float lift, float forward) {
        return new ArenaPatterns.Strike(sec, easing, yawCurve, reachCurve, yawSign, reachSign, dropout, lift, forward);
    }

    /**
     * Six keys run from 0 to 9.8 s. The easings go SUAVE, SUAVE, ACELERA, LINEAL, FRENA, SUAVE,
     * the same sequence used by `barridoBajo`, `revesAlto` and `pomo`. The closing `LOW_THRUST`
     * key (-4, 0, 0, 1.2, 0.1) is identical to `pomo`'s opening key. The opening `DROPPING_SWING`
     * key matches `molino`'s closing key.
     */
    static AnimationBuilder alCielo() {
        return ArenaPatterns.build(AL_CIELO, LIMB_REACH, PIVOT_RADIUS, ArenaPatterns.BASE,
                keyframeFromPath(0.0f, Easing.SUAVE, ArenaPatterns.DROPPING_SWING, 20f, -2f, -4f, 2.2f, 1f),
                keyframeFromCurve(4.0f, Easing.SUAVE,
                        new double[]{-6, 12, -3}, new double[]{-0.10, 0.75, 0.65}, 18f, 14f, 6f, -0.8f, 1.3f),
                keyframeFromCurve(5.5f, Easing.ACELERA,
                        new double[]{-4, 8, -8}, new double[]{0.0, 0.30, -0.95}, 10f, 6f, 2f, 0.6f, 0.9f),
                keyframeFromCurve(7.0f, Easing.LINEAL,
                        new double[]{-2, 0, -12}, new double[]{0.0, -0.75, -0.66}, -4f, 0f, -2f, 2.2f, 0.2f),
                keyframeFromCurve(8.5f, Easing.FRENA,
                        new double[]{-2, -6, -9}, new double[]{0.0, -0.97, -0.10}, -10f, -4f, -4f, 1.8f, -0.2f),
                keyframeFromPath(9.8f, Easing.SUAVE, ArenaPatterns.LOW_THRUST, -4f, 0f, 0f, 1.2f, 0.1f));
    }

    /**
     * The opening `WIDE_SWEEP` key is identical to `molino`'s. The combo ends on `FAR_SWEEP`, the
     * same position/direction pair on which `saltoTajo` and `dobleGiro` end.
     */
    static AnimationBuilder barridoBajo() {
        return ArenaPatterns.build(BARRIDO_BAJO, LIMB_REACH, PIVOT_RADIUS, ArenaPatterns.BASE,
                keyframeFromPath(0.0f, Easing.SUAVE, ArenaPatterns.WIDE_SWEEP, 12f, 24f, 10f, -1f, 0.6f),
                keyframeFromCurve(4.0f, Easing.SUAVE,
                        new double[]{-10, 13, -1}, new double[]{-0.60, 0.45, 0.66}, 18f, 36f, 16f, -1.2f, 1.6f),
                keyframeFromCurve(5.5f, Easing.ACELERA,
                        new double[]{-8, 13, -7}, new double[]{-0.75, 0.40, -0.50}, 22f, 18f, 8f, 0.4f, 2f),
                keyframeFromCurve(7.0f, Easing.LINEAL,
                        new double[]{-2, 13, -11}, new double[]{0.45, 0.30, -0.84}, 24f, -10f, -6f, 1.6f, 2.2f),
                keyframeFromCurve(8.5f, Easing.FRENA,
                        new double[]{3, 13, -8}, new double[]{0.85, 0.30, -0.40}, 22f, -22f, -12f, 1.4f, 2f),
                keyframeFromPath(9.8f, Easing.SUAVE, ArenaPatterns.FAR_SWEEP, 12f, -24f, -10f, 0.6f, 0.8f));
    }

    /**
     * Starts at `RAISED_SWING`. The last key keeps an explicit position but borrows
     * `BACKHAND_GUARD`'s direction, which is also the direction `saltoTajo` opens with.
     */
    static AnimationBuilder revesAlto() {
        return ArenaPatterns.build(REVES_ALTO, LIMB_REACH, PIVOT_RADIUS, ArenaPatterns.BASE,
                keyframeFromPath(0.0f, Easing.SUAVE, ArenaPatterns.RAISED_SWING, -4f, -35f, -12f, 1.6f, 0.1f),
                keyframeFromCurve(4.0f, Easing.SUAVE,
                        new double[]{3, -2, -7}, new double[]{0.75, -0.30, 0.60}, -6f, -45f, -16f, 0f, 0.2f),
                keyframeFromCurve(5.5f, Easing.ACELERA,
                        new double[]{1, -2, -11}, new double[]{0.40, -0.20, -0.90}, -2f, -20f, -8f, 1f, 0.2f),
                keyframeFromCurve(7.0f, Easing.LINEAL,
                        new double[]{-4, -2, -12}, new double[]{-0.60, -0.15, -0.78}, 2f, 15f, 4f, 2f, 0.2f),
                keyframeFromCurve(8.5f, Easing.FRENA,
                        new double[]{-6, -3, -11}, new double[]{-0.65, -0.60, -0.45}, 0f, 26f, 8f, 1.8f, 0.1f),
                keyframeFromCurve(9.8f, Easing.SUAVE,
                        new double[]{-5, -4, -11}, ArenaPatterns.BACKHAND_GUARD.direction(), -4f, 26f, 10f, 1.6f, 0.1f));
    }

    /**
     * Uses its own build values (18, 10) instead of `LIMB_REACH` and `PIVOT_RADIUS`. It runs eight
     * keys over 14 s with two LINEAL steps in a row, and ends on the same `DROPPING_SWING` key
     * that opens `alCielo`.
     */
    static AnimationBuilder molino() {
        return ArenaPatterns.build(MOLINO, 18f, 10f, ArenaPatterns.BASE,
                keyframeFromPath(0.0f, Easing.SUAVE, ArenaPatterns.WIDE_SWEEP, 12f, 24f, 10f, -1f, 0.6f),
                keyframeFromCurve(3.0f, Easing.SUAVE,
                        new double[]{-10, 7, -2}, new double[]{-0.20, 0.90, 0.35}, 6f, 30f, 12f, -1.2f, 0.5f),
                keyframeFromCurve(5.5f, Easing.LINEAL,
                        new double[]{-9, -1, -3}, new double[]{-0.15, 0.25, 0.95}, -6f, 34f, 14f, -1.4f, 0.2f),
                keyframeFromCurve(7.5f, Easing.LINEAL,
                        new double[]{-5, -6, -6}, new double[]{-0.05, -0.75, 0.66}, -12f, 20f, 8f, -0.6f, 0f),
                keyframeFromCurve(9.0f, Easing.ACELERA,
                        new double[]{-3, -4, -10}, new double[]{0.0, -0.85, -0.50}, -2f, 6f, 2f, 0.6f, 0.3f),
                keyframeFromCurve(10.0f, Easing.LINEAL,
                        new double[]{-2, 4, -12}, new double[]{0.0, 0.10, -1.0}, 14f, 0f, -2f, 2.4f, 0.8f),
                keyframeFromCurve(11.5f, Easing.FRENA,
                        new double[]{-2, 10, -9}, new double[]{0.0, 0.70, -0.70}, 20f, -2f, -4f, 2.6f, 1.1f),
                keyframeFromPath(14.0f, Easing.SUAVE, ArenaPatterns.DROPPING_SWING, 20f, -2f, -4f, 2.2f, 1.0f));
    }

    /**
     * Passes (12, 5) to `build`. The first and last keys are the same `LOW_THRUST` key, so at 8 s
     * the combo returns to the pose it started from.
     */
    static AnimationBuilder pomo() {
        return ArenaPatterns.build(POMO, 12f, 5f, ArenaPatterns.BASE,
                keyframeFromPath(0.0f, Easing.SUAVE, ArenaPatterns.LOW_THRUST, -4f, 0f, 0f, 1.2f, 0.1f),
                keyframeFromCurve(2.0f, Easing.SUAVE,
                        new double[]{-2, -3, -5}, new double[]{0.0, -0.80, 0.60}, -8f, 10f, 4f, -0.6f, 0.2f),
                keyframeFromCurve(3.5f, Easing.ACELERA,
                        new double[]{-2, -2, -9}, new double[]{0.0, -0.85, 0.50}, 0f, 4f, 2f, 0.8f, 0.3f),
                keyframeFromCurve(5.0f, Easing.LINEAL,
                        new double[]{-2, -1, -13}, new double[]{0.0, -0.75, 0.66}, 10f, -4f, -4f, 2.6f, 0.4f),
                keyframeFromCurve(6.2f, Easing.FRENA,
                        new double[]{-2, -1.5f, -13.5f}, new double[]{0.0, -0.70, 0.70}, 12f, -6f, -6f, 2.8f, 0.4f),
                keyframeFromPath(8.0f, Easing.SUAVE, ArenaPatterns.LOW_THRUST, -4f, 0f, 0f, 1.2f, 0.1f));
    }

    /**
     * Seven keys from 0 to 14 s, each with a time, an easing, a position, a direction and a lambda
     * that fills the `Pose2.PoseBuilder`. Most keys go through `pose`, and the 6.5 s key goes
     * through `stancePose`. The 9 s key writes root, legs and head inline.
     */
    static AnimationBuilder saltoTajo() {
        return ArenaBuilder.create(SALTO_TAJO, 19f)
                .lead(10f).mirror().range(HALF_STEP * 2f, HALF_STEP * 10f)
                .window(7f, 13f)
                .keyframe(0.0f, Easing.SUAVE, ArenaPatterns.BACKHAND_GUARD.position(),
                        ArenaPatterns.BACKHAND_GUARD.direction(),
                        p -> pose(p, 10f, 1.6f, 0.1f, -4f, 30f))
                .keyframe(3.0f, Easing.FRENA, new double[]{-5, -3, -6}, new double[]{-0.20, -0.85, 0.50},
                        p -> pose(p, 12f, -1f, 1.8f, -2f, 30f))
                .keyframe(6.5f, Easing.LINEAL, new double[]{-6, -6, -5}, new double[]{-0.35, -0.60, 0.72},
                        p -> stancePose(p, 8f, 2f, -10f, 34f))
                .keyframe(9.0f, Easing.LINEAL, new double[]{-4, -3, -11}, new double[]{-0.40, -0.60, -0.70}, p -> {
                    // The same builder calls as `stancePose`, but with a lower root (18 instead of
                    // 30) and a smaller leg swing (40/60 instead of 80/90). `setBody` follows as a
                    // separate statement, like in the helpers.
                    p.setRoot(-2f, 18f, 0f, 0f, 3f, 2.5f).setRightLeg(-10f, 0f, 6f).setLeftLeg(-40f, 0f, -6f)
                            .setLegSwing(40f, 60f).setHead(4f, -18f, 0f);
                    p.setBody(4f, 16f, 0f);
                })
                .keyframe(10.0f, Easing.LINEAL, new double[]{0, 5, -11}, new double[]{0.55, 0.25, -0.80},
                        p -> pose(p, -15f, 3f, 2f, 18f, -15f))
                .keyframe(11.5f, Easing.FRENA, new double[]{3, 11, -7}, new double[]{0.45, 0.60, 0.66},
                        p -> pose(p, -24f, 3f, 2.2f, 18f, -26f))
                .keyframe(14.0f, Easing.SUAVE, ArenaPatterns.FAR_SWEEP.position(), ArenaPatterns.FAR_SWEEP.direction(),
                        p -> pose(p, -10f, 1f, 1f, 12f, -24f))
                .build();
    }

    /**
     * Adds `SHOULDER_LIFT` to the yaw before the arm pose, then sets body with a zero third value.
     * For example, `pose(p, 10, 1.6, 0.1, -4, 30)` calls `applyArmPose(p, 28, 1.6, 0.1)` and then
     * `setBody(-4, 30, 0)`.
     */
    private static void pose(Pose2.PoseBuilder p, float yaw, float reach, float dropout, float lift, float forward) {
        GolemPoses.applyArmPose(p, SHOULDER_LIFT + yaw, reach, dropout);
        p.setBody(lift, forward, 0f);
    }

    /**
     * Root offsets, leg angles, leg swing and head are all fixed here. Only the last two root
     * values (tilt, sway) and the body values vary. For example, `stancePose(p, 8, 2, -10, 34)`
     * gives `setRoot(-4, 30, 0, 0, 8, 2)` and `setBody(-10, 34, 0)`.
     */
    private static void stancePose(Pose2.PoseBuilder p, float tilt, float sway, float lift, float forward) {
        p.setRoot(-4f, 30f, 0f, 0f, tilt, sway).setRightLeg(-30f, 0f, 6f)
                .setLeftLeg(-60f, 0f, -6f).setLegSwing(80f, 90f).setHead(6f, -30f, 0f);
        p.setBody(lift, forward, 0f);
    }

    /**
     * Opens on `NEAR_GUARD` and closes on it. The middle four keys use `kneePose`, with the knee
     * raise climbing 45, 95, 110 and then dropping back to 60 before the guard pose returns at 12
     * s.
     */
    static AnimationBuilder rodilla() {
        return ArenaBuilder.create(RODILLA, LIMB_REACH)
                .lead(6f).mirror().range(HALF_STEP * 2f, HALF_STEP * 10f)
                .window(4f, 7f)
                .keyframe(0.0f, Easing.SUAVE, ArenaPatterns.NEAR_GUARD.position(),
                        ArenaPatterns.NEAR_GUARD.direction(),
                        p -> pose(p, 8f, -0.4f, 0.4f, 8f, 20f))
                .keyframe(3.0f, Easing.SUAVE, new double[]{-8, 7, -4}, new double[]{0.05, -0.30, -0.95},
                        p -> pose(p, 0f, -0.6f, 0.5f, 4f, 20f))
                .keyframe(4.5f, Easing.LINEAL, new double[]{-8, 6, -7}, new double[]{0.0, -0.40, -0.90},
                        p -> kneePose(p, 45f, 95f, 0.8f, -4f))
                .keyframe(6.0f, Easing.ACELERA, new double[]{-7, 5, -9}, new double[]{0.0, -0.45, -0.89},
                        p -> kneePose(p, 95f, 122f, 1.6f, -9f))
                .keyframe(7.5f, Easing.FRENA, new double[]{-8, 6, -7}, new double[]{0.0, -0.38, -0.92},
                        p -> kneePose(p, 110f, 128f, 1.9f, -11f))
                .keyframe(10.0f, Easing.SUAVE, new double[]{-8, 7, -5}, new double[]{0.03, -0.25, -0.96},
                        p -> kneePose(p, 60f, 90f, 1.2f, -4f))
                .keyframe(12.0f, Easing.SUAVE, ArenaPatterns.NEAR_GUARD.position(),
                        ArenaPatterns.NEAR_GUARD.direction(),
                        p -> pose(p, 8f, 0.6f, 0.4f, 8f, 20f))
                .build();
    }

    /**
     * `kneeRaise` is negated into the right leg's first angle, while the left leg stays at (-4, 0,
     * -4). For example, `kneePose(p, 95, 122, 1.6, -9)` gives `setRoot(-4, 12, 0, 0, 0.2, 1.6)`,
     * `setRightLeg(-95, 0, 4)`, `setLegSwing(122, 20)` and `setBody(-9, 10, 0)`.
     */
    private static void kneePose(Pose2.PoseBuilder p, float kneeRaise, float legSwing, float body0, float body1) {
        p.setRoot(-4f, 12f, 0f, 0f, 0.2f, body0).setRightLeg(-kneeRaise, 0f, 4f)
                .setLeftLeg(-4f, 0f, -4f).setLegSwing(legSwing, 20f).setHead(4f, -12f, 0f);
        p.setBody(body1, 10f, 0f);
    }

    /**
     * `riseY` (9) is both the lead value and the anchor for most key times. The keys fall at 0, 3,
     * 6, 8, 9, 11, 13, 15.5, 18, 19, 20.5, 22 and 27 s. The last two keys are identical, so the
     * pose holds from 22 to 27 s. The second `poseFrame` argument falls steadily from 28 (18 + 10)
     * to -712 (18 - 10 - 720).
     */
    static AnimationBuilder dobleGiro() {
        final float riseY = 9f;
        AnimationBuilder base = ArenaBuilder.create(DOBLE_GIRO, 27f)
                .lead(riseY).mirror().sweep().range(HALF_STEP * 2f, HALF_STEP * 10f)
                .window(4f, 22f)
                .keyframe(0.0f, Easing.SUAVE, ArenaPatterns.WIDE_SWEEP.position(), ArenaPatterns.WIDE_SWEEP.direction(),
                        p -> ArenaPatterns.poseFrame(p, SHOULDER_LIFT + 10f, 12f, 24f, -0.5f, 0.6f))
                .keyframe(3.0f, Easing.FRENA, new double[]{-10, 8, -2}, new double[]{-0.55, 0.15, 0.82},
                        p -> ArenaPatterns.poseFrame(p, 50f, 4f, 30f, -1.0f, 0.7f))
                .keyframe(6.0f, Easing.LINEAL, new double[]{-10, 6, -3}, new double[]{-0.75, 0.05, 0.66},
                        p -> ArenaPatterns.poseFrame(p, -120f, 6f, 25f, 0.5f, 0.8f))
                .keyframe(riseY - 1f, Easing.LINEAL, new double[]{-8, 5, -8}, new double[]{-0.85, 0.05, -0.52},
                        p -> ArenaPatterns.poseFrame(p, -260f, 8f, 10f, 1.8f, 0.9f))
                .keyframe(riseY, Easing.LINEAL, new double[]{-1, 5, -11}, new double[]{0.45, 0.05, -0.89},
                        p -> ArenaPatterns.poseFrame(p, -330f, 10f, -15f, 2.5f, 1.0f))
                .keyframe(riseY + 2f, Easing.LINEAL, new double[]{5, 7, -7}, new double[]{0.90, 0.15, -0.40},
                        p -> ArenaPatterns.poseFrame(p, -400f, 12f, -30f, 2.6f, 1.0f))
                .keyframe(riseY + 4f, Easing.LINEAL, new double[]{-2, 9, -9}, new double[]{0.0, 0.60, -0.80},
                        p -> ArenaPatterns.poseFrame(p, -450f, 10f, 0f, 1.6f, 0.9f))
                .keyframe(riseY + 6.5f, Easing.LINEAL, new double[]{-10, 7, -3}, new double[]{-0.70, 0.10, 0.70},
                        p -> ArenaPatterns.poseFrame(p, -540f, 6f, 28f, 0.6f, 0.8f))
                .keyframe(riseY + 9f, Easing.LINEAL, new double[]{-9, 5, -7}, new double[]{-0.85, 0.05, -0.50},
                        p -> ArenaPatterns.poseFrame(p, -640f, 8f, 12f, 1.8f, 0.9f))
                .keyframe(riseY + 10f, Easing.LINEAL, new double[]{-1, 5, -11}, new double[]{0.45, 0.05, -0.89},
                        p -> ArenaPatterns.poseFrame(p, -690f, 10f, -15f, 2.5f, 1.0f))
                .keyframe(riseY + 11.5f, Easing.FRENA, new double[]{5, 7, -7}, new double[]{0.90, 0.15, -0.40},
                        p -> ArenaPatterns.poseFrame(p, -735f, 14f, -35f, 2.8f, 1.1f))
                .keyframe(riseY + 13f, Easing.SUAVE, ArenaPatterns.FAR_SWEEP.position(), ArenaPatterns.FAR_SWEEP.direction(),
                        p -> ArenaPatterns.poseFrame(p, SHOULDER_LIFT - 10f - 720f, 12f, -24f, 0.6f, 0.6f))
                .keyframe(riseY + 13f + 5f, Easing.SUAVE, ArenaPatterns.FAR_SWEEP.position(), ArenaPatterns.FAR_SWEEP.direction(),
                        p -> ArenaPatterns.poseFrame(p, SHOULDER_LIFT - 10f - 720f, 12f, -24f, 0.6f, 0.6f))
                .build();

        // One extra full root turn after each of the two listed times.
        return withTurns(base, 13f, 22f);
    }

    /**
     * Rebuilds an animation by sampling it every half second and adding 360 degrees of
     * root rotation for every listed time already passed. At each listed time an extra
     * key just after it already carries the next turn.
     *
     * @param base         the animation to resample
     * @param turnMoments  times (seconds) after which one more full turn applies
     */
    static AnimationBuilder withTurns(AnimationBuilder base, float... turnMoments) {
        // Copies the base's duration, length, step interval and span, so only the keys differ in
        // the rebuilt animation.
        AnimationBuilder.Def p = AnimationBuilder.of(base.duration(), base.length())
                .step(base.interval()).span(base.start(), base.end());
        p.name = base.name();

        // Scans in quarter seconds for the first and last times where `isActive` is true. A value
        // of -1 means no active sample was found. A quarter and a half are exact in binary
        // floating point, so the repeated additions land exactly on multiples and never drift.
        float firstActive = -1, lastActive = -1;
        for (float t = 0f; t <= base.length(); t += 0.25f) {
            if (base.isActive(t)) {
                if (firstActive < 0) firstActive = t;
                lastActive = t;
            }
        }
        // The active range is only set when the active samples span a positive interval. With no
        // active sample, or just one, the rebuilt animation gets no `activeRange` call.
        if (lastActive > firstActive && firstActive >= 0) {
            p.activeRange(firstActive, lastActive);
        }

        // The 0.001 slack lets `t` equal to the length be sampled. `Math.min` only changes `t`
        // when it lands within 0.001 past the length. For a length of 27 this gives 55 samples, at
        // 0, 0.5, ..., 27.
        for (float t = 0f; t <= base.length() + 0.001f; t += 0.5f) {
            float clipped = Math.min(t, base.length());
            // Counts the turn moments strictly passed, with a 0.001 tolerance. With moments 13 and
            // 22: t = 15 gives 1 (+360), t = 13 gives 0, and t = 23 gives 2 (+720).
            int extraSpins = 0;
            for (float moment : turnMoments) {
                if (clipped > moment + 0.001f) {
                    extraSpins++;
                }
            }

            // Every sample is a LINEAL key that replays the base pose at that time, with the turn
            // bonus added to the root yaw only.
            p.key(clipped, Easing.LINEAL, poseApplier(base.valueAt(clipped), 360.0f * extraSpins));

            // Exactly at a moment, a second key 0.02 s later carries the next turn count. This
            // makes the 360-degree jump happen within 0.02 s instead of blending across the
            // following half-second gap. At 22, the key at 22 gets +360 and the key at 22.02 gets
            // +720, both with the base pose sampled at 22.
            for (float moment : turnMoments) {
                if (Math.abs(clipped - moment) < 0.001f) {
                    p.key(clipped + 0.02f, Easing.LINEAL, poseApplier(base.valueAt(clipped), 360.0f * (extraSpins + 1)));
                }
            }
        }
        return p.build();
    }

    /**
     * The returned consumer captures `source` and copies into the builder every body part whose
     * weight is positive. Parts with zero or negative weight are not written, so the builder's
     * values for them stay untouched. Channels 0–2 go to angles, 3–5 to offset and 6–7 to extent.
     * Channels 8–9 go to y-offset and height, and are read only for the two arms.
     */
    static Consumer<Pose2.PoseBuilder> poseApplier(Pose2 source, float yawBonusDeg) {
        return p -> {
            for (BodyPart bp : BodyPart.all()) {
                float wt = source.getWeight(bp);
                if (wt <= 0f) continue;
                float yaw = source.getValue(bp, 1);
                // Only `RAIZ` receives the yaw bonus. For example, a root yaw of -712 with a 720
                // bonus becomes 8, while every limb keeps its own yaw unchanged.
                p.setAngles(bp,
                        source.getValue(bp, 0),
                        yaw + (bp == BodyPart.RAIZ ? yawBonusDeg : 0f),
                        source.getValue(bp, 2))
                        .setOffset(bp,
                                source.getValue(bp, 3),
                                source.getValue(bp, 4),
                                source.getValue(bp, 5))
                        .setExtent(bp,
                                source.getValue(bp, 6),
                                source.getValue(bp, 7));
                if (bp == BodyPart.BRAZO_DERECHO || bp == BodyPart.BRAZO_IZQUIERDO) {
                    p.setYOffset(bp, source.getValue(bp, 8)).setHeight(bp, source.getValue(bp, 9));
                }
            }
        };
    }
}
