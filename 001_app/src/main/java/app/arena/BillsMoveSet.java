/*
 * Builds the keyframed animations for one arena fighter from shared pose helpers. buildAnimations
 * is the entry point: it returns thirteen AnimationBuilder objects, one per name constant. Each is
 * made either with AnimationBuilder.create and timed keyframes, or with
 * GolemMoves.buildAttackCustom given four poses in order and a closing pose. Every keyframe is a
 * lambda that writes a whole pose into a Pose2.PoseBuilder, and applyIdlePose appears in every
 * animation as the first key, the last key or the closing pose. The lean, kick, sphere-charge and
 * sneeze helpers take parameters, so several keyframes share one body shape and vary only a few
 * values. The class holds no mutable fields.
 */
package app.arena;

public final class BillsMoveSet {

    /**
     * Each of these thirteen names is passed to exactly one builder in buildAnimations, so the
     * returned array holds one animation per name and no two builders share a name.
     */
    public static final String GUARD_ANIM = "arena_bills_guardia";
    public static final String POKE_ANIM = "arena_bills_dedazo";
    public static final String BACKHAND_RIGHT_ANIM = "arena_bills_reves_derecho";
    public static final String BACKHAND_LEFT_ANIM = "arena_bills_reves_izquierdo";
    public static final String KICK_ANIM = "arena_bills_patada";
    public static final String APPEAR_ANIM = "arena_bills_aparece";
    public static final String HAKAI_ANIM = "arena_bills_hakai";
    public static final String SPHERE_ANIM = "arena_bills_esfera";
    public static final String KI_ANIM = "arena_bills_ki";
    public static final String SNEEZE_ANIM = "arena_bills_estornudo";
    public static final String FINGER_ANIM = "arena_bills_dedo";
    public static final String NAP_ANIM = "arena_bills_siesta";
    public static final String WAKE_ANIM = "arena_bills_despierta";

    /**
     * These values are pose magnitudes. LARGE_SIZE and MEDIUM_SIZE feed knee values. HUGE_SIZE
     * feeds the sphere release knee and the recovery elbows (30), and HUGE_SIZE - 15 gives the
     * charge elbows of 15.
     */
    public static final float LARGE_SIZE = 14.0f;
    public static final float HUGE_SIZE = 30.0f;
    public static final float SMALL_SIZE = 6.0f;
    public static final float MEDIUM_SIZE = 10.0f;

    /**
     * These offsets are named after their values. Most pose numbers are written as sums or
     * differences of them: BASE_OFFSET_5 - 3.0f is 2, and BASE_OFFSET_6 + 4.0f is 10. Editing one
     * constant therefore shifts every pose and timing built from it, not one joint.
     */
    static final float BASE_OFFSET_5 = 5.0f;
    static final float BASE_OFFSET_6 = 6.0f;
    static final float BASE_OFFSET_7 = 7.0f;
    static final float BASE_OFFSET_4 = 4.0f;
    static final float BASE_OFFSET_3 = 3.0f;

    /**
     * The private constructor leaves only static access.
     */
    private BillsMoveSet() {
    }

    /**
     * Passes the fixed triple (0.12, 0.85, -0.50) to GolemMoves.aimLimb for the chosen side.
     * Attacks call it for the non-striking side, so that arm keeps the same aim it has in idle
     * while the other arm moves.
     */
    static void applyArmPose(Pose2.PoseBuilder pose, boolean leftArm) {
        GolemMoves.aimLimb(pose, leftArm, 0.12, 0.85, -0.50);
    }

    /**
     * This resting stance is shared by all thirteen animations. After the arithmetic, the legs are
     * (-6, 0, 2) and (4, 0, -2), the knees 14 and 10, the torso (-6, -6, 0) and the head (-10, 8,
     * 6).
     */
    static void applyIdlePose(Pose2.PoseBuilder pose) {
        pose.body(0.0f, BASE_OFFSET_6, 0.0f, 0.0f, BASE_OFFSET_3, 0.0f)
                .leftLeg(-BASE_OFFSET_6, 0.0f, BASE_OFFSET_5 - 3.0f)
                .rightLeg(BASE_OFFSET_4, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                .knees(LARGE_SIZE, 10.0f);
        applyArmPose(pose, true);
        applyArmPose(pose, false);
        // Both elbows are 95. The attacks keep 95 as the elbow value beside the arm they leave in
        // the applyArmPose guard.
        pose.elbows(95.0f, 95.0f)
                .torso(-(BASE_OFFSET_5 + 1.0f), -(BASE_OFFSET_4 + 2.0f), 0.0f)
                .head(-(BASE_OFFSET_6 + 4.0f), BASE_OFFSET_7 + 1.0f, BASE_OFFSET_4 + 2.0f);
    }

    /**
     * This deeper version of idle is the guard loop's key at tick 25. The fifth body value is 4
     * instead of 3, the left leg is -9 instead of -6, the knees are 18/14 instead of 14/10, the
     * elbows 98, the torso pitch -8 and the head (-12, 10, 8).
     */
    private static void applyCrouchPose(Pose2.PoseBuilder pose) {
        pose.body(0.0f, BASE_OFFSET_6, 0.0f, 0.0f, BASE_OFFSET_4, 0.0f)
                .leftLeg(-(BASE_OFFSET_6 + 3.0f), 0.0f, BASE_OFFSET_5 - 3.0f)
                .rightLeg(BASE_OFFSET_5 - 3.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                .knees(18.0f, 14.0f);
        applyArmPose(pose, true);
        applyArmPose(pose, false);
        pose.elbows(98.0f, 98.0f)
                .torso(-(BASE_OFFSET_6 + 2.0f), -6.0f, 0.0f)
                .head(-(BASE_OFFSET_6 + 6.0f), BASE_OFFSET_7 + 3.0f, 8.0f);
    }

    /**
     * Each call creates a new array and new builders. The two backhand entries come from one
     * method, with only the name and the rightHand flag differing.
     */
    static AnimationBuilder[] buildAnimations() {
        // The guard is 50 ticks long, loops and has fades of 5 and 0. It is keyed with idle at 0
        // and crouch at 25, and no keyframe is placed at 50.
        return new AnimationBuilder[] {
            AnimationBuilder.create(GUARD_ANIM, 50.0f)
                    .loop()
                    .fades(BASE_OFFSET_5, 0.0f)
                    .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                    .keyframe(25.0f, Easing.SUAVE, BillsMoveSet::applyCrouchPose)
                    .build(),
            buildPokeAnimation(),
            buildBackhandAnimation(BACKHAND_RIGHT_ANIM, true),
            buildBackhandAnimation(BACKHAND_LEFT_ANIM, false),
            buildKickAnimation(),
            buildAppearAnimation(),
            buildHakaiAnimation(),
            buildSphereAnimation(),
            buildKiAnimation(),
            buildSneezeAnimation(),
            buildFingerAnimation(),
            buildNapAnimation(),
            buildWakeAnimation()
        };
    }

    /**
     * Every caller passes tilt 0 or 1. At 0 the fifth body value is -6, the elbows 30/34, the
     * torso 16 and the head 32. At 1 they become -5.6, 36/40, 20 and 38. The right leg at -88 and
     * the knees at 92/90 stay fixed.
     */
    private static void applyLeanPose(Pose2.PoseBuilder pose, float tilt) {
        pose.body(0.0f, 0.0f, 0.0f, 0.0f, -BASE_OFFSET_6 + 0.4f * tilt, 0.0f)
                .leftLeg(0.0f, 0.0f, BASE_OFFSET_5 - 3.0f)
                .rightLeg(-88.0f, 0.0f, -3.0f)
                .knees(92.0f, 90.0f);
        // Here each arm gets its own triple instead of applyArmPose, so neither arm holds the
        // guard aim during the nap or at the start of wake.
        GolemMoves.aimLimb(pose, true, 0.20, 0.85, 0.45);
        GolemMoves.aimLimb(pose, false, 0.15, 0.80, 0.55);
        pose.elbows(30.0f + 6.0f * tilt, 34.0f + 6.0f * tilt)
                .torso(16.0f + 4.0f * tilt, 0.0f, 0.0f)
                .head(BASE_OFFSET_6 + 26.0f + 6.0f * tilt, 8.0f, 10.0f);
    }

    /**
     * The nap is 60 ticks long (10 × BASE_OFFSET_6) with 3-tick fades and no loop call. It rises
     * from idle to the untilted lean by tick 8, alternates through the loop below, and ends on the
     * untilted lean at 60.
     */
    private static AnimationBuilder buildNapAnimation() {
        AnimationBuilder.AnimationDefBuilder builder =
                AnimationBuilder.create(NAP_ANIM, 10.0f * BASE_OFFSET_6)
                        .fades(3.0f, 3.0f)
                        .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                        .keyframe(8.0f, Easing.SUAVE, pose -> applyLeanPose(pose, 0.0f));
        // Alternate between the resting and the raised lean every 8 ticks
        float t = 16.0f;
        // i starts at 1 so that odd counts give tilt 1. The loop yields t=16 tilt 1, 24 tilt 0, 32
        // tilt 1, 40 tilt 0 and 48 tilt 1. At t=56 it stops, leaving five weighted keys.
        int i = 1;
        // The bound of 56 keeps the loop from reaching 60, where the closing keyframe goes. With a
        // step of 8 the last looped key is 48, which leaves a 12-tick return from tilt 1 to tilt
        // 0.
        while (t < 56.0f) {
            float tilt = (i % 2 == 1) ? 1.0f : 0.0f;
            // A lambda may only capture effectively final locals. Copying into tiltValue fixes
            // each keyframe to the tilt of its own iteration.
            final float tiltValue = tilt;
            // The result is stored back in builder so that the next iteration and the closing key
            // chain onto it. Keys 16 to 48 use weight 0.5, while the keys at 0, 8 and 60 are plain
            // keyframes.
            builder = builder.keyframeWeighted(t, Easing.SUAVE, 0.5f, pose -> applyLeanPose(pose, tiltValue));
            t += 8.0f;
            i++;
        }
        return builder.keyframe(60.0f, Easing.SUAVE, pose -> applyLeanPose(pose, 0.0f)).build();
    }

    /**
     * Wake is 14 ticks long (2 × BASE_OFFSET_7) with fades of 1 and 4. It opens on the untilted
     * lean, which is the same pose nap ends on at 60. It eases with ACELERA into a stretch at tick
     * 4 and settles into idle at 14, a key written with the same expression as the length.
     */
    private static AnimationBuilder buildWakeAnimation() {
        return AnimationBuilder.create(WAKE_ANIM, 2.0f * BASE_OFFSET_7)
                .fades(1.0f, 4.0f)
                .keyframe(0.0f, Easing.SUAVE, pose -> applyLeanPose(pose, 0.0f))
                .keyframe(4.0f, Easing.ACELERA, pose -> {
                    // In the stretch the fifth body value is 7 and the legs spread to -10 and 10
                    // with ±6 in the third value. The torso is -(6 + 6 + 2) = -14 and the head -(6
                    // × 4) = -24.
                    pose.body(0.0f, 0.0f, 0.0f, 0.0f, BASE_OFFSET_7, 0.0f)
                            .leftLeg(-(BASE_OFFSET_6 + 4.0f), 0.0f, BASE_OFFSET_6)
                            .rightLeg(BASE_OFFSET_6 + 4.0f, 0.0f, -BASE_OFFSET_6)
                            .knees(20.0f, 20.0f);
                    // Both arms get the same triple (0.95, -0.2, 0.10), and the elbows drop to 20.
                    GolemMoves.aimLimb(pose, true, 0.95, -0.2, 0.10);
                    GolemMoves.aimLimb(pose, false, 0.95, -0.2, 0.10);
                    pose.elbows(20.0f, 20.0f)
                            .torso(-(BASE_OFFSET_6 + BASE_OFFSET_6 + 2.0f), 0.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + BASE_OFFSET_6 + BASE_OFFSET_6 + 6.0f), 0.0f, 0.0f);
                })
                .keyframe(2.0f * BASE_OFFSET_7, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .build();
    }

    /**
     * Poke goes through GolemMoves.buildAttackCustom with a length of 12 (2 × BASE_OFFSET_6), a
     * second value of 5, four poses in order and applyIdlePose as the closing pose. Each pose
     * calls addSegment, aims side true, keeps side false in guard with elbow 95, then sets torso
     * and head.
     */
    private static AnimationBuilder buildPokeAnimation() {
        return GolemMoves.buildAttackCustom(POKE_ANIM, 2.0f * BASE_OFFSET_6, BASE_OFFSET_5,
                pose -> {
                    // Across the four poses the first segment value runs 14, 8, -4, -6 and the
                    // second runs -0.3, 0.2, 1.2, 1.0. The fourth value is 6 × 3 = 18, except 20
                    // in the third pose.
                    GolemMoves.addSegment(pose, 14.0f, -0.3f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.55, 0.75, 0.30);
                    applyArmPose(pose, false);
                    pose.elbows(55.0f, 95.0f)
                            .torso(-(BASE_OFFSET_5 - 1.0f), BASE_OFFSET_6 + 6.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -(BASE_OFFSET_6 + 4.0f), BASE_OFFSET_5 - 1.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 8.0f, 0.2f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.40, 0.45, 0.45);
                    applyArmPose(pose, false);
                    pose.elbows(75.0f, 95.0f)
                            .torso(0.0f, BASE_OFFSET_6, 0.0f)
                            .head(-(BASE_OFFSET_6), -(BASE_OFFSET_6 - 1.0f), BASE_OFFSET_4 - 2.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -(BASE_OFFSET_5 - 1.0f), 1.2f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3 + 2.0f);
                    GolemMoves.aimLimb(pose, true, 0.02, -0.25, 1.0);
                    applyArmPose(pose, false);
                    // The striking elbow runs 55, 75, 4 (5 - 1), 10 across the poses, so it is
                    // most extended in the third pose.
                    pose.elbows(BASE_OFFSET_5 - 1.0f, 95.0f)
                            .torso(BASE_OFFSET_6, -(BASE_OFFSET_6), 0.0f)
                            .head(-(BASE_OFFSET_6), BASE_OFFSET_6, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -BASE_OFFSET_6, 1.0f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.05, -0.15, 0.95);
                    applyArmPose(pose, false);
                    pose.elbows(10.0f, 95.0f)
                            .torso(BASE_OFFSET_5 - 1.0f, -(BASE_OFFSET_5 + 3.0f), 0.0f)
                            .head(-(BASE_OFFSET_5 + 3.0f), BASE_OFFSET_5 + 3.0f, BASE_OFFSET_5 - 1.0f);
                },
                BillsMoveSet::applyIdlePose);
    }

    /**
     * rightHand selects which side strikes. Through direction (±1) it also sets the sign of the
     * first addSegment value and of the second torso and head values. In the left variant the
     * first pose gets a segment value of +24, a torso value of +26 and a head value of -24.
     */
    private static AnimationBuilder buildBackhandAnimation(String name, boolean rightHand) {
        float direction = rightHand ? 1.0f : -1.0f;
        return GolemMoves.buildAttackCustom(name, 2.0f * BASE_OFFSET_7, 6.0f,
                pose -> {
                    GolemMoves.addSegment(pose, -24.0f * direction, -0.4f, 4.0f, 4.0f * BASE_OFFSET_6);
                    // The aim triples are not mirrored; only the flag passed to aimLimb flips.
                    // applyArmPose(!rightHand) puts the opposite side in guard.
                    GolemMoves.aimLimb(pose, rightHand, -0.60, 0.35, 0.45);
                    applyArmPose(pose, !rightHand);
                    // With rightHand true the changing elbow value goes first and 95 second, and
                    // the left variant swaps them. Across the four poses that value runs 120, 60,
                    // 8, 14.
                    if (rightHand) pose.elbows(120.0f, 95.0f); else pose.elbows(95.0f, 120.0f);
                    pose.torso(BASE_OFFSET_5 - 1.0f, -26.0f * direction, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), 24.0f * direction, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -(BASE_OFFSET_5 + 3.0f) * direction, 0.4f, 4.0f, 26.0f);
                    GolemMoves.aimLimb(pose, rightHand, -0.20, 0.20, 0.90);
                    applyArmPose(pose, !rightHand);
                    if (rightHand) pose.elbows(60.0f, 95.0f); else pose.elbows(95.0f, 60.0f);
                    pose.torso(BASE_OFFSET_6, -(BASE_OFFSET_5 + 3.0f) * direction, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), (BASE_OFFSET_5 + 3.0f) * direction, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 22.0f * direction, 1.4f, 4.0f, 26.0f);
                    GolemMoves.aimLimb(pose, rightHand, 0.75, 0.20, 0.60);
                    applyArmPose(pose, !rightHand);
                    if (rightHand) pose.elbows(8.0f, 95.0f); else pose.elbows(95.0f, 8.0f);
                    pose.torso(BASE_OFFSET_6 + 2.0f, (BASE_OFFSET_7 + 15.0f) * direction, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -(BASE_OFFSET_7 + 15.0f) * direction, 0.0f);
                },
                pose -> {
                    // The first value is (5 + 5 + 22) = 32 times direction, the widest of the four
                    // poses.
                    GolemMoves.addSegment(pose, (BASE_OFFSET_5 + BASE_OFFSET_5 + 22.0f) * direction, 1.2f, 4.0f, 4.0f * BASE_OFFSET_6);
                    GolemMoves.aimLimb(pose, rightHand, 0.95, 0.30, 0.10);
                    applyArmPose(pose, !rightHand);
                    if (rightHand) pose.elbows(14.0f, 95.0f); else pose.elbows(95.0f, 14.0f);
                    pose.torso(BASE_OFFSET_6, 30.0f * direction, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -28.0f * direction, 0.0f);
                },
                BillsMoveSet::applyIdlePose);
    }

    /**
     * The kick is 16 ticks long with impact at 7, fades of 2 and 5, and an active window from 4 to
     * 9 (impact - 3 to impact + 2). Its keys fall at 0, 4, 6, 7, 11 and 16, and all the middle
     * ones are placed relative to impactTime. The last key stays at 16, so an impactTime above 12
     * would put the impact + 4 key after it.
     */
    private static AnimationBuilder buildKickAnimation() {
        float impactTime = BASE_OFFSET_7;
        return AnimationBuilder.create(KICK_ANIM, 16.0f)
                .impactAt(impactTime)
                .fades(2.0f, BASE_OFFSET_5)
                .activeWindow(impactTime - BASE_OFFSET_3, impactTime + 2.0f)
                .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .keyframeWeighted(impactTime - BASE_OFFSET_3, Easing.SUAVE, 0.5f, pose -> applyKickPose(pose, -70.0f, 105.0f, -0.6f))
                .keyframeWeighted(impactTime - 1.0f, Easing.ACELERA, 0.5f, pose -> applyKickPose(pose, -84.0f, 55.0f, 0.0f))
                .keyframe(impactTime, Easing.LINEAL, pose -> applyKickPose(pose, -96.0f, 0.0f, 1.6f))
                .keyframeWeighted(impactTime + 4.0f, Easing.SUAVE, 0.5f, pose -> applyKickPose(pose, -72.0f, 45.0f, 1.2f))
                .keyframe(16.0f, Easing.LINEAL, BillsMoveSet::applyIdlePose)
                .build();
    }

    /**
     * hipX sets the first left-leg value and, through bend, the striking arm, elbow and torso.
     * hipZ becomes the first knee value, and roll the last body value. The right leg stays at (8,
     * 0, -3).
     */
    private static void applyKickPose(Pose2.PoseBuilder pose, float hipX, float hipZ, float roll) {
        pose.body(0.0f, 0.0f, 0.0f, 0.0f, BASE_OFFSET_3, roll)
                .leftLeg(hipX, 0.0f, BASE_OFFSET_5 - 3.0f)
                .rightLeg(BASE_OFFSET_6 + 2.0f, 0.0f, -(BASE_OFFSET_4 - 1.0f))
                .knees(hipZ, 14.0f);
        // 0 while the leg is at -70, 1 once it is fully raised at -96
        double bend = Math.max(0.0, Math.min(1.0, (-hipX - 70.0f) / 26.0));
        // At hipX -84, bend is 14/26 ≈ 0.54, which gives an aim x ≈ 0.74, z ≈ 0.05, an elbow ≈
        // 38.5 and a torso ≈ -13.5. At -72 bend is ≈ 0.08. The clamp holds hipX above -70 at 0 and
        // below -96 at 1, so the arm never passes those two extremes.
        GolemMoves.aimLimb(pose, true, 0.55 + 0.35 * bend, 0.40, 0.45 - 0.75 * bend);
        applyArmPose(pose, false);
        pose.elbows((float) (60.0 - 40.0 * bend), 95.0f)
                .torso(-6.0f - 14.0f * (float) bend, 0.0f, 0.0f)
                .head(-(BASE_OFFSET_4), 0.0f, 0.0f);
    }

    /**
     * Appear uses the attack builder with a length of 14 and a second value of 6, like the
     * backhands and ki. It always strikes with side true, so its elbow order never swaps. The
     * first segment value runs -36, -12, 20, 30 and the fourth runs 30, 28, 26, 24.
     */
    private static AnimationBuilder buildAppearAnimation() {
        return GolemMoves.buildAttackCustom(APPEAR_ANIM, 2.0f * BASE_OFFSET_7, 6.0f,
                pose -> {
                    GolemMoves.addSegment(pose, -36.0f, 0.0f, 4.0f, 5.0f * BASE_OFFSET_6);
                    GolemMoves.aimLimb(pose, true, -0.60, 0.35, 0.45);
                    applyArmPose(pose, false);
                    pose.elbows(120.0f, 95.0f)
                            .torso(BASE_OFFSET_5 + 3.0f, -34.0f, 0.0f)
                            .head(-(BASE_OFFSET_5 + 5.0f), 32.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -12.0f, 1.0f, 4.0f, 4.0f * BASE_OFFSET_7);
                    GolemMoves.aimLimb(pose, true, -0.15, 0.20, 0.90);
                    applyArmPose(pose, false);
                    pose.elbows(55.0f, 95.0f)
                            .torso(BASE_OFFSET_5 + 3.0f, -10.0f, 0.0f)
                            .head(-(BASE_OFFSET_5 + 5.0f), 10.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 20.0f, 1.6f, 4.0f, 4.0f * BASE_OFFSET_7 - 2.0f);
                    GolemMoves.aimLimb(pose, true, 0.80, 0.20, 0.55);
                    applyArmPose(pose, false);
                    pose.elbows(8.0f, 95.0f)
                            .torso(BASE_OFFSET_5 + 3.0f, 20.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -20.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 30.0f, 1.3f, 4.0f, 4.0f * BASE_OFFSET_7 - 4.0f);
                    GolemMoves.aimLimb(pose, true, 0.95, 0.30, 0.10);
                    applyArmPose(pose, false);
                    pose.elbows(14.0f, 95.0f)
                            .torso(BASE_OFFSET_6, 28.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -26.0f, 0.0f);
                },
                BillsMoveSet::applyIdlePose);
    }

    /**
     * Hakai has impact at 14 (2 × BASE_OFFSET_7), a length of 26 (4 × 5 + 6), fades of 2 and 6,
     * and an active window from 13 to 16. Its keys fall at 0, 5, 9, 12.5, 14, 19 and 26. The last
     * key uses the same expression as the length, so the two stay equal if the offsets change.
     */
    private static AnimationBuilder buildHakaiAnimation() {
        float impact = 2.0f * BASE_OFFSET_7;
        return AnimationBuilder.create(HAKAI_ANIM, 4.0f * BASE_OFFSET_5 + BASE_OFFSET_6)
                .impactAt(impact)
                .fades(2.0f, BASE_OFFSET_6)
                .activeWindow(impact - 1.0f, impact + 2.0f)
                .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .keyframeWeighted(5.0f, Easing.SUAVE, 0.5f, pose -> {
                    // In the first wind-up key the second body value rises to 10, and side true is
                    // aimed at (0.10, 0.00, 1.0) with an elbow of 2 (6 - 4).
                    pose.body(0.0f, BASE_OFFSET_6 + 4.0f, 0.0f, 0.0f, BASE_OFFSET_6 - 2.0f, 0.0f)
                            .leftLeg(-(BASE_OFFSET_7 + 1.0f), 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(4.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(16.0f, BASE_OFFSET_6 + 4.0f);
                    GolemMoves.aimLimb(pose, true, 0.10, 0.00, 1.0);
                    applyArmPose(pose, false);
                    pose.elbows(BASE_OFFSET_6 - 4.0f, 95.0f)
                            .torso(-(BASE_OFFSET_6 - 2.0f), BASE_OFFSET_6 + 4.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 - 2.0f), -(BASE_OFFSET_6 + 2.0f), 0.0f);
                })
                .keyframeWeighted(9.0f, Easing.SUAVE, 0.5f, pose -> {
                    // In the deepest wind-up the second body value is 16 and the roll -0.4, with
                    // the torso turned to 16 and the head to -14.
                    pose.body(0.0f, 16.0f, 0.0f, 0.0f, BASE_OFFSET_5 + 0.5f, -0.4f)
                            .leftLeg(-14.0f, 0.0f, BASE_OFFSET_5 - 2.0f)
                            .rightLeg(BASE_OFFSET_6 + 2.0f, 0.0f, -(BASE_OFFSET_5 - 2.0f))
                            .knees(24.0f, 14.0f);
                    GolemMoves.aimLimb(pose, true, 0.20, -0.15, 1.0);
                    applyArmPose(pose, false);
                    pose.elbows(14.0f, 95.0f)
                            .torso(-10.0f, 16.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -14.0f, 0.0f);
                })
                .keyframe(impact - 1.5f, Easing.ACELERA, pose -> {
                    // Half a tick and more before impact, the key at 12.5 uses ACELERA, bringing
                    // the elbow to 0 as the body value falls back to 10.
                    pose.body(0.0f, 10.0f, 0.0f, 0.0f, 4.5f, 0.0f)
                            .leftLeg(-8.0f, 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(4.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(16.0f, 10.0f);
                    GolemMoves.aimLimb(pose, true, 0.05, 0.05, 1.0);
                    applyArmPose(pose, false);
                    pose.elbows(0.0f, 95.0f)
                            .torso(-2.0f, 10.0f, 0.0f)
                            .head(-4.0f, -8.0f, 0.0f);
                })
                .keyframe(impact, Easing.LINEAL, pose -> {
                    // At impact the roll swings to +0.60 and the elbow opens to 25. The LINEAL
                    // easing on this key differs from the ACELERA key before it.
                    pose.body(0.0f, 4.0f, 0.0f, 0.0f, BASE_OFFSET_5 - 2.0f, 0.60f)
                            .leftLeg(-10.0f, 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(6.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(18.0f, 12.0f);
                    GolemMoves.aimLimb(pose, true, 0.10, 0.30, 0.95);
                    applyArmPose(pose, false);
                    pose.elbows(25.0f, 95.0f)
                            .torso(6.0f, 4.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -4.0f, 0.0f);
                })
                .keyframeWeighted(impact + 5.0f, Easing.SUAVE, 0.5f, pose -> {
                    // The first knee value is 5 + 5 + 6 = 16, and the roll eases back to 0.20.
                    pose.body(0.0f, 4.0f, 0.0f, 0.0f, BASE_OFFSET_5 - 2.0f, 0.20f)
                            .leftLeg(-(BASE_OFFSET_6 + 2.0f), 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(4.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(BASE_OFFSET_5 + BASE_OFFSET_5 + BASE_OFFSET_6, 10.0f);
                    GolemMoves.aimLimb(pose, true, 0.30, 0.75, 0.35);
                    applyArmPose(pose, false);
                    pose.elbows(40.0f, 95.0f)
                            .torso(0.0f, 4.0f, 0.0f)
                            .head(-10.0f, 4.0f, BASE_OFFSET_5 - 1.0f);
                })
                .keyframe(4.0f * BASE_OFFSET_5 + BASE_OFFSET_6, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .build();
    }

    /**
     * The sphere releases at 30 of 40 ticks, with fades of 3 and 6 and an active window from 28 to
     * 33. Charge keys at 8, 18 and 27 pass rising parameters (0, 0, 0), (2, -8, 0.6) and (3, -18,
     * 1). The key at 27 uses ACELERA and the release uses LINEAL, followed by a weighted key at 35
     * and idle at 40.
     */
    private static AnimationBuilder buildSphereAnimation() {
        float release = 30.0f;
        return AnimationBuilder.create(SPHERE_ANIM, 40.0f)
                .impactAt(release)
                .fades(3.0f, 6.0f)
                .activeWindow(release - 2.0f, release + 3.0f)
                .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .keyframeWeighted(8.0f, Easing.SUAVE, 0.5f, pose -> applySphereChargePose(pose, 0.0f, 0.0f, 0.0f))
                .keyframeWeighted(18.0f, Easing.SUAVE, 0.5f, pose -> applySphereChargePose(pose, 2.0f, -8.0f, 0.60f))
                .keyframe(release - 3.0f, Easing.ACELERA, pose -> applySphereChargePose(pose, 3.0f, -(BASE_OFFSET_7 + BASE_OFFSET_7 + 4.0f), 1.0f))
                .keyframe(release, Easing.LINEAL, pose -> {
                    // At release both arms share the triple (0.10, 0.10, 1.0) with elbows of 6.
                    // The knees are HUGE_SIZE (30) and 18, the right leg is 14 (6 + 6 + 2), the
                    // torso 18 and the head -14.
                    pose.body(0.0f, 0.0f, 0.0f, 0.0f, 3.0f, 1.4f)
                            .leftLeg(-20.0f, 0.0f, 3.0f)
                            .rightLeg(BASE_OFFSET_6 + BASE_OFFSET_6 + 2.0f, 0.0f, -3.0f)
                            .knees(HUGE_SIZE, 18.0f);
                    GolemMoves.aimLimb(pose, true, 0.10, 0.10, 1.0);
                    GolemMoves.aimLimb(pose, false, 0.10, 0.10, 1.0);
                    pose.elbows(6.0f, 6.0f)
                            .torso(BASE_OFFSET_6 + BASE_OFFSET_6 + 6.0f, 0.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + BASE_OFFSET_6 + 2.0f), 0.0f, 0.0f);
                })
                .keyframeWeighted(release + 5.0f, Easing.SUAVE, 0.5f, pose -> {
                    pose.body(0.0f, 0.0f, 0.0f, 0.0f, 3.0f, 1.0f)
                            .leftLeg(-14.0f, 0.0f, 3.0f)
                            .rightLeg(10.0f, 0.0f, -3.0f)
                            .knees(24.0f, LARGE_SIZE);
                    GolemMoves.aimLimb(pose, true, 0.25, 0.50, 0.70);
                    GolemMoves.aimLimb(pose, false, 0.25, 0.50, 0.70);
                    // During recovery both elbows open to HUGE_SIZE (30) while the arms return
                    // toward (0.25, 0.50, 0.70).
                    pose.elbows(HUGE_SIZE, HUGE_SIZE)
                            .torso(BASE_OFFSET_6 + 2.0f, 0.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), 0.0f, 0.0f);
                })
                .keyframe(40.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .build();
    }

    /**
     * riseUp adds to the fifth body value (3 up to 6 across the charge), and chestBend is used
     * directly as torso pitch. crossArms scales the left leg, first knee, both aims and head
     * together. At 0 these are -6, 16, (0.35, -1.0, 0.30) and -30; at 1 they are -12, 26, (0.70,
     * -1.0, 0.10) and -40. The right leg, the second knee of 12 and the elbows of 15 stay fixed.
     */
    private static void applySphereChargePose(Pose2.PoseBuilder pose, float riseUp, float chestBend, float crossArms) {
        pose.body(0.0f, 0.0f, 0.0f, 0.0f, 3.0f + riseUp, -0.3f)
                .leftLeg(-(BASE_OFFSET_6 + crossArms * BASE_OFFSET_6), 0.0f, 3.0f)
                .rightLeg(4.0f, 0.0f, -3.0f)
                .knees(16.0f + 10.0f * crossArms, LARGE_SIZE - 2.0f);
        GolemMoves.aimLimb(pose, true, 0.35 + 0.35 * crossArms, -1.0, 0.30 - 0.20 * crossArms);
        GolemMoves.aimLimb(pose, false, 0.35 + 0.35 * crossArms, -1.0, 0.30 - 0.20 * crossArms);
        pose.elbows(HUGE_SIZE - 15.0f, HUGE_SIZE - 15.0f)
                .torso(chestBend, 0.0f, 0.0f)
                .head(-30.0f - 10.0f * crossArms, 0.0f, 0.0f);
    }

    /**
     * Ki follows the poke pattern with a length of 14 and a second value of 6. The first segment
     * value drops from 18 to 10 and then holds, while the striking elbow runs 50, 8, 0, 6 and the
     * aim settles near (0.10, 0, 1.0).
     */
    private static AnimationBuilder buildKiAnimation() {
        return GolemMoves.buildAttackCustom(KI_ANIM, 2.0f * BASE_OFFSET_7, 6.0f,
                pose -> {
                    GolemMoves.addSegment(pose, 18.0f, -0.3f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.40, 0.65, 0.35);
                    applyArmPose(pose, false);
                    pose.elbows(50.0f, 95.0f)
                            .torso(-2.0f, 16.0f, 0.0f)
                            .head(-(BASE_OFFSET_6), -14.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 10.0f, 0.0f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.10, 0.00, 1.0);
                    applyArmPose(pose, false);
                    pose.elbows(8.0f, 95.0f)
                            .torso(0.0f, 10.0f, 0.0f)
                            .head(-(BASE_OFFSET_6), -10.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 10.0f, -0.6f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.10, -0.12, 1.0);
                    applyArmPose(pose, false);
                    pose.elbows(0.0f, 95.0f)
                            .torso(-BASE_OFFSET_4, 10.0f, 0.0f)
                            .head(-(BASE_OFFSET_6), -10.0f, 0.0f);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 10.0f, -0.4f, BASE_OFFSET_3, 6.0f * BASE_OFFSET_3);
                    GolemMoves.aimLimb(pose, true, 0.12, -0.30, 0.95);
                    applyArmPose(pose, false);
                    pose.elbows(BASE_OFFSET_6, 95.0f)
                            .torso(-(BASE_OFFSET_6), 10.0f, 0.0f)
                            .head(-(BASE_OFFSET_6 + 2.0f), -10.0f, 0.0f);
                },
                BillsMoveSet::applyIdlePose);
    }

    /**
     * The sneeze has impact at 10, a length of 22 and fades of 2 and 5, and sets no activeWindow.
     * Its keys fall at 0, 4 (0.4 × impact), 8, 10, 15 and 22. Every time here is built from
     * BASE_OFFSET_5, so changing that offset moves all the keys and the length together.
     */
    private static AnimationBuilder buildSneezeAnimation() {
        float impact = 2.0f * BASE_OFFSET_5;
        return AnimationBuilder.create(SNEEZE_ANIM, 4.0f * BASE_OFFSET_5 + 2.0f)
                .impactAt(impact)
                .fades(2.0f, BASE_OFFSET_6 - 1.0f)
                .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .keyframeWeighted(0.4f * impact, Easing.SUAVE, 0.5f, pose -> applySneezePose(pose, 0.5f))
                .keyframeWeighted(impact - 2.0f, Easing.SUAVE, 0.5f, pose -> applySneezePose(pose, 1.0f))
                .keyframe(impact, Easing.ACELERA, pose -> {
                    // At impact both legs take negative first values, and the torso and head flip
                    // to +38 and +24 from the build-up's -22 and -36 at strength 1.
                    pose.body(0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.8f)
                            .leftLeg(-24.0f, 0.0f, 3.0f)
                            .rightLeg(-18.0f, 0.0f, -3.0f)
                            .knees(40.0f, 34.0f);
                    GolemMoves.aimLimb(pose, true, 0.25, 0.80, 0.55);
                    GolemMoves.aimLimb(pose, false, 0.25, 0.80, 0.55);
                    pose.elbows(25.0f, 25.0f)
                            .torso(38.0f, 0.0f, 0.0f)
                            .head(24.0f, 0.0f, 0.0f);
                })
                .keyframeWeighted(impact + BASE_OFFSET_5, Easing.SUAVE, 0.5f, pose -> {
                    pose.body(0.0f, 0.0f, 0.0f, 0.0f, 3.0f, 0.3f)
                            .leftLeg(-12.0f, 0.0f, 2.0f)
                            .rightLeg(-6.0f, 0.0f, -2.0f)
                            .knees(24.0f, 18.0f);
                    GolemMoves.aimLimb(pose, true, 0.35, 0.65, 0.40);
                    applyArmPose(pose, false);
                    pose.elbows(45.0f, 95.0f)
                            .torso(12.0f, 0.0f, 0.0f)
                            .head(BASE_OFFSET_4 + 2.0f, 10.0f, 0.0f);
                })
                .keyframe(4.0f * BASE_OFFSET_5 + 2.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .build();
    }

    /**
     * With strength 0.5 the values are body 3.75, roll -0.2, aim y 0.70, elbows 37.5, torso -15
     * and head -23. With strength 1 they are 4.5, -0.4, 0.60, 45, -22 and -36. The legs and knees
     * do not depend on strength.
     */
    private static void applySneezePose(Pose2.PoseBuilder pose, float strength) {
        pose.body(0.0f, 0.0f, 0.0f, 0.0f, 3.0f + 1.5f * strength, -0.4f * strength)
                .leftLeg(-(BASE_OFFSET_6), 0.0f, BASE_OFFSET_5 - 3.0f)
                .rightLeg(4.0f, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                .knees(LARGE_SIZE, MEDIUM_SIZE);
        GolemMoves.aimLimb(pose, true, 0.55, 0.80 - 0.20 * strength, 0.45);
        GolemMoves.aimLimb(pose, false, 0.55, 0.80 - 0.20 * strength, 0.45);
        pose.elbows(30.0f + 15.0f * strength, 30.0f + 15.0f * strength)
                .torso(-8.0f - 14.0f * strength, 0.0f, 0.0f)
                .head(-10.0f - 26.0f * strength, 0.0f, 0.0f);
    }

    /**
     * The finger move has impact at 4, a length of 14, fades of 1.5 and 4, and keys at 0, 2.5, 4,
     * 6, 9 and 14, with no activeWindow. The key at 9 is BASE_OFFSET_6 + 3 and does not follow
     * impact, so an impact above 7 would put the impact + 2 key after it.
     */
    private static AnimationBuilder buildFingerAnimation() {
        float impact = BASE_OFFSET_4;
        return AnimationBuilder.create(FINGER_ANIM, 2.0f * BASE_OFFSET_7)
                .impactAt(impact)
                .fades(1.5f, 4.0f)
                .keyframe(0.0f, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .keyframeWeighted(impact - 1.5f, Easing.SUAVE, 0.5f, pose -> {
                    // This key and the impact key share body, legs, knees, torso and head. Only
                    // the striking aim and elbow change, from (0.30, 0.40, 0.60) with 60 to (0.05,
                    // -0.30, 0.95) with 15, over 1.5 ticks.
                    pose.body(0.0f, 4.0f, 0.0f, 0.0f, BASE_OFFSET_5 - 2.0f, 0.0f)
                            .leftLeg(-BASE_OFFSET_6, 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(BASE_OFFSET_4, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(LARGE_SIZE, MEDIUM_SIZE);
                    GolemMoves.aimLimb(pose, true, 0.30, 0.40, 0.60);
                    applyArmPose(pose, false);
                    pose.elbows(60.0f, 95.0f)
                            .torso(-(BASE_OFFSET_4), 4.0f, 0.0f)
                            .head(-(BASE_OFFSET_6), -4.0f, 6.0f);
                })
                .keyframe(impact, Easing.ACELERA, pose -> {
                    pose.body(0.0f, 4.0f, 0.0f, 0.0f, BASE_OFFSET_5 - 2.0f, 0.0f)
                            .leftLeg(-(BASE_OFFSET_6), 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(BASE_OFFSET_4, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(LARGE_SIZE, MEDIUM_SIZE);
                    GolemMoves.aimLimb(pose, true, 0.05, -0.30, 0.95);
                    applyArmPose(pose, false);
                    pose.elbows(15.0f, 95.0f)
                            .torso(-(BASE_OFFSET_4), 4.0f, 0.0f)
                            .head(-(BASE_OFFSET_6), -4.0f, 6.0f);
                })
                .keyframe(impact + 2.0f, Easing.LINEAL, pose -> {
                    // After the strike the roll goes to -0.4, the torso yaws to 6 and the first
                    // knee value rises to 16.
                    pose.body(0.0f, 4.0f, 0.0f, 0.0f, BASE_OFFSET_5 - 2.0f, -0.4f)
                            .leftLeg(-8.0f, 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(BASE_OFFSET_4, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(16.0f, MEDIUM_SIZE);
                    GolemMoves.aimLimb(pose, true, 0.10, -0.20, 0.90);
                    applyArmPose(pose, false);
                    pose.elbows(35.0f, 95.0f)
                            .torso(-8.0f, BASE_OFFSET_6, 0.0f)
                            .head(-10.0f, -BASE_OFFSET_6, 10.0f);
                })
                .keyframe(BASE_OFFSET_6 + 3.0f, Easing.SUAVE, pose -> {
                    // The settle key returns the second body value to 6, as in idle, before the
                    // idle key at 14.
                    pose.body(0.0f, BASE_OFFSET_6, 0.0f, 0.0f, 3.5f, 0.0f)
                            .leftLeg(-BASE_OFFSET_6, 0.0f, BASE_OFFSET_5 - 3.0f)
                            .rightLeg(BASE_OFFSET_4, 0.0f, -(BASE_OFFSET_5 - 3.0f))
                            .knees(LARGE_SIZE, MEDIUM_SIZE);
                    GolemMoves.aimLimb(pose, true, 0.40, 0.70, 0.40);
                    applyArmPose(pose, false);
                    pose.elbows(40.0f, 95.0f)
                            .torso(-BASE_OFFSET_6, BASE_OFFSET_6, 0.0f)
                            .head(-10.0f, BASE_OFFSET_6, BASE_OFFSET_5 + 3.0f);
                })
                .keyframe(2.0f * BASE_OFFSET_7, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .build();
    }
}
