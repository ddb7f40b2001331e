/*
 * Builds the named animation clips for one arena character from keyframe pose callbacks. allMoves
 * is the entry point and returns ten AnimationBuilder entries, one per move-name constant. Some
 * clips are assembled directly with AnimationBuilder; the rest go through
 * GolemMoves.buildAttackCustom, which receives four pose lambdas and then poseIdle. Every pose
 * callback writes root, leg, arm, body and head values into a Pose2.PoseBuilder and aims each arm
 * through GolemMoves.aimLimb. Many stances go through poseLegs, which derives the root offset from
 * how far the bent legs reach.
 */
package app.arena;

public final class HerobrineMoves {

    /**
     * Clip identifiers. allMoves creates exactly one AnimationBuilder for each of these ten
     * constants, so a new move needs both a constant here and an entry in that array.
     */
    public static final String GUARD_MOVE = "arena_herobrine_guardia";
    public static final String RIGHT_PUNCH_MOVE = "arena_herobrine_puno_derecho";
    public static final String LEFT_PUNCH_MOVE = "arena_herobrine_puno_izquierdo";
    public static final String HOOK_MOVE = "arena_herobrine_gancho";
    public static final String SMASH_MOVE = "arena_herobrine_mazazo";
    public static final String KICK_MOVE = "arena_herobrine_patada";
    public static final String APPEAR_MOVE = "arena_herobrine_aparece";
    public static final String SUMMON_MOVE = "arena_herobrine_invoca";
    public static final String RING_MOVE = "arena_herobrine_aro";
    public static final String FIRE_MOVE = "arena_herobrine_fuego";

    /**
     * Public body height. TORSO_HEIGHT below is defined from it, so changing this value changes
     * both.
     */
    public static final float BODY_HEIGHT = 10f;

    static final float ARM_RADIUS = 6f;
    static final float LEG_RADIUS = 8f;

    /**
     * Derived sizes: TORSO_HEIGHT follows BODY_HEIGHT and ELBOW_LENGTH follows ARM_RADIUS, so each
     * stays equal to its source when that source is edited.
     */
    static final float TORSO_HEIGHT = BODY_HEIGHT;
    static final float HEAD_SIZE = 7f;
    static final float SHOULDER_WIDTH = 6f;
    static final float ELBOW_LENGTH = ARM_RADIUS;
    static final float KNEE_OFFSET = 2.5f;

    /**
     * The private constructor keeps the class from being instantiated outside itself; everything
     * in it is static.
     */
    private HerobrineMoves() {
    }

    /**
     * Coloca las piernas y ajusta la altura de la raíz según el alcance medio de ambas piernas.
     */
    static void poseLegs(Pose2.PoseBuilder p, float rootRoll, float smashRoll,
                         float legInset, float legGap) {
        // Hip angles in degrees. legInset pushes the two hips in opposite directions, while legGap
        // pulls both back, one by 0.60 of it and the other by 0.55. For legInset 4 and legGap 30
        // this gives -22 and -12.5.
        final float strideRight = -legInset - legGap * 0.60f;
        final float strideLeft  = legInset  - legGap * 0.55f;
        // Knee bends: one leg gets the full legGap and the other 80 percent of it, so legGap 30
        // gives 30 and 24.
        final float legSwingLeft = legGap;
        final float legSwingRight = legGap * 0.80f;

        // Each hip angle is paired with one knee bend, and the two reaches are averaged into a
        // single height for the root. With the numbers above, legStride(-22, 30) is about 11.50
        // and legStride(-12.5, 24) about 11.74, so contactToe is about 11.62.
        float contactToe = (legStride(strideRight, legSwingLeft) + legStride(strideLeft, legSwingRight)) / 2f;
        // 12 is the reach of a straight leg, two 6-unit segments at 0 degrees, so the root is
        // lowered by exactly how much shorter the bent legs are. For 11.62 that is about -0.38;
        // zero inset and zero gap give 0.
        float rootOffset = -(12f - contactToe);

        // Only the root offset is computed. rootRoll and smashRoll pass through unchanged, and the
        // two legs get fixed third values of -2 and 2.
        p.setRoot(0f, rootRoll, 0f, 0f, rootOffset, smashRoll)
                .setLeftLeg(strideRight, 0f, -2.0f)
                .setRightLeg(strideLeft, 0f, 2.0f)
                .setLegSwing(legSwingRight, legSwingLeft);
    }

    /**
     * Planar two-segment leg. Each segment is 6 units long, the hip angle is absolute and the knee
     * angle is added to it, and the result is the sum of both segments' cosine projections. Angles
     * of 0 and 0 give the full 12; a hip of 90 with a knee of 0 gives 0.
     */
    static float legStride(float hipAngleDeg, float kneeAngleDeg) {
        double hip = Math.toRadians(hipAngleDeg);
        double knee = Math.toRadians(hipAngleDeg + kneeAngleDeg);
        return (float) (6.0 * Math.cos(hip) + 6.0 * Math.cos(knee));
    }

    /**
     * Posa base (idle).
     */
    static void poseIdle(Pose2.PoseBuilder p) {
        // Fixed neutral stance. It is the first keyframe of guard, summon, kick and ring, and the
        // last argument to every buildAttackCustom move. Its legs are set by hand rather than
        // through poseLegs.
        p.setRoot(0f, 12f, 0f, 0f, 2.5f, 0f)
                .setRightLeg(-10f, 0f, 3f)
                .setLeftLeg(6f, 0f, -3f)
                .setLegSwing(22f, 12f);
        final double heightLeft = 0.25;
        final double forwardLeft = 0.55;
        final double lunge = 0.75;
        final double heightRight = 0.5;
        final double forwardRight = 0.85;
        final double shoulderSwing = 0.1;
        // The boolean picks which limb aimLimb poses. The two arms get different aim values, so
        // swapping true and false here would swap the arms' positions in the stance.
        GolemMoves.aimLimb(p, true, heightLeft, forwardLeft, lunge);
        GolemMoves.aimLimb(p, false, heightRight, forwardRight, shoulderSwing);
        p.setArmSwing(55, 20)
                .setBody(-4f, -10f, 0f)
                .setHead(-6f, 10f, 0f);
    }

    /**
     * Segunda pose de la guardia.
     */
    private static void poseCrouch(Pose2.PoseBuilder p) {
        // Deeper variant of poseIdle with the same structure. The root offset goes from 2.5 to
        // 3.7, the legs are wider (-14 and 3 against -10 and 6), and leg swing, arm swing and body
        // and head pitch are all larger. The guard loop moves between the two poses.
        p.setRoot(0f, 12f, 0f, 0f, 3.7f, 0f)
                .setRightLeg(-14f, 0f, 4f)
                .setLeftLeg(3f, 0f, -4f)
                .setLegSwing(28f, 18f);
        final double heightLeft = 0.28;
        final double forwardLeft = 0.5;
        final double lunge = 0.78;
        final double heightRight = 0.55;
        final double forwardRight = 0.8;
        final double shoulderSwing = 0.1;
        GolemMoves.aimLimb(p, true, heightLeft, forwardLeft, lunge);
        GolemMoves.aimLimb(p, false, heightRight, forwardRight, shoulderSwing);
        p.setArmSwing(60, 26).setBody(-7f, -10f, 0f).setHead(-9f, 10f, 0f);
    }

    /**
     * Creates every clip on each call and returns them in a new array; the order is that of the
     * array below, not that of the constants.
     */
    static AnimationBuilder[] allMoves() {
        // Hit frame of the summon clip. Its windup, active window, settle and reset keyframes are
        // placed relative to it: 7.5, 8 to 12, 14 and 18.5 for a hit of 10.
        float hit = 10f;
        // Guard is a looping 40-unit clip with only two keyframes, idle at 0 and crouch at 20.
        return new AnimationBuilder[]{
                AnimationBuilder.create(GUARD_MOVE, 40f)
                        .looping().blend(5f, 0f)
                        .keyframe(0f, Easing.SUAVE, HerobrineMoves::poseIdle)
                        .keyframe(20f, Easing.SUAVE, HerobrineMoves::poseCrouch)
                        .build(),

                punchMove(RIGHT_PUNCH_MOVE, true),
                punchMove(LEFT_PUNCH_MOVE, false),
                hookMove(),
                smashMove(),
                kickMove(),
                appearMove(),
                ringMove(),
                fireMove(),

                AnimationBuilder.create(SUMMON_MOVE, 20f)
                        .hitAt(hit)
                        .blend(1f, 5f)
                        .activeWindow(hit - 2f, hit + 2f)
                        .keyframe(0f, Easing.SUAVE, HerobrineMoves::poseIdle)
                        .keyframeWeighted(5f, Easing.LINEAL, 0.4f, HerobrineMoves::poseRecover)
                        .keyframe(hit - 2.5f, Easing.ACELERA, p -> {
                            // Windup at 7.5, half a unit before the active window opens at 8. The
                            // root's second value rises to 14, the arm flagged true is pulled back
                            // with a second aim value of -1.0, and the other arm stays forward at
                            // 0.45.
                            p.setRoot(0f, 14f, 0f, 0f, 0.4f, -0.5f);
                            final double maxHeightRight = 0.3;
                            final double maxForwardRight = -1.0;
                            final double maxLungeRight = -0.2;
                            final double maxHeightLeft = 0.75;
                            final double maxForwardLeft = 0.45;
                            final double maxLungeLeft = -0.3;
                            GolemMoves.aimLimb(p, true, maxHeightRight, maxForwardRight, maxLungeRight);
                            GolemMoves.aimLimb(p, false, maxHeightLeft, maxForwardLeft, maxLungeLeft);
                            p.setArmSwing(2f, 30f)
                                    .setBody(-22f, 14f, 0f)
                                    .setHead(-40f, -10f, 0f);
                        })
                        .keyframe(hit, Easing.LINEAL, p -> {
                            // Impact on the hit frame itself, eased linearly. The root's second
                            // value drops to -10, and the flag-true arm takes a third aim value of
                            // 1.0, the largest third value in this clip. The body pitches forward
                            // to 10.
                            p.setRoot(0f, -10f, 0f, 0f, -0.5f, 0.6f);
                            final double impactHeightRight = 0.1;
                            final double impactForwardRight = 0.2;
                            final double impactLungeRight = 1.0;
                            final double impactHeightLeft = 0.35;
                            final double impactForwardLeft = 0.8;
                            final double impactLungeLeft = -0.3;
                            GolemMoves.aimLimb(p, true, impactHeightRight, impactForwardRight, impactLungeRight);
                            GolemMoves.aimLimb(p, false, impactHeightLeft, impactForwardLeft, impactLungeLeft);
                            p.setArmSwing(4f, 15f)
                                    .setBody(10f, -10f, 0f)
                                    .setHead(-6f, 10f, 0f);
                        })
                        .keyframeWeighted(hit + 4f, Easing.SUAVE, 0.4f, p -> {
                            // Weighted 0.4 at 14, two units after the active window closes at 12.
                            // Each value here lies between the impact pose and the final reset,
                            // for example the root's -6 between -10 and 0.
                            p.setRoot(0f, -6f, 0f, 0f, -0.3f, 0.4f);
                            final double relaxedHeightRight = 0.15;
                            final double relaxedForwardRight = 0.55;
                            final double relaxedLungeRight = 0.8;
                            final double relaxedHeightLeft = 0.3;
                            final double relaxedForwardLeft = 0.85;
                            final double relaxedLungeLeft = -0.2;
                            GolemMoves.aimLimb(p, true, relaxedHeightRight, relaxedForwardRight, relaxedLungeRight);
                            GolemMoves.aimLimb(p, false, relaxedHeightLeft, relaxedForwardLeft, relaxedLungeLeft);
                            p.setArmSwing(15f, 15f)
                                    .setBody(8f, -6f, 0f)
                                    .setHead(-4f, 6f, 0f);
                        })
                        .keyframe(hit + 8.5f, Easing.LINEAL, p -> {
                            // The last keyframe, at 18.5 of a 20-unit clip, sets every root value
                            // to zero instead of calling poseIdle. The clip therefore ends without
                            // the idle root values of 12 and 2.5.
                            p.setRoot(0f, 0f, 0f, 0f, 0f, 0f);
                            final double idleHeightRight = 0.3;
                            final double idleForwardRight = 0.8;
                            final double idleLungeRight = 0.35;
                            final double idleHeightLeft = 0.3;
                            final double idleForwardLeft = 0.85;
                            final double idleLungeLeft = 0.1;
                            GolemMoves.aimLimb(p, true, idleHeightRight, idleForwardRight, idleLungeRight);
                            GolemMoves.aimLimb(p, false, idleHeightLeft, idleForwardLeft, idleLungeLeft);
                            p.setArmSwing(25f, 20f)
                                    .setBody(2f, 0f, 0f)
                                    .setHead(0f, 0f, 0f);
                        })
                        .build()
        };
    }

    /**
     * Builds one punch for either side. side is +1 or -1 and multiplies every root roll and body
     * or head yaw, so the left punch mirrors the right. The four lambdas, followed by poseIdle, go
     * to buildAttackCustom along with 14 and 6.
     */
    private static AnimationBuilder punchMove(String name, boolean right) {
        final float side = right ? 1f : -1f;
        return GolemMoves.buildAttackCustom(name, 14f, 6f,
                p -> {
                    final float stanceRoll = 32f;
                    final float stanceForward = 4f;
                    final float stanceLean = 30f;
                    // With inset 4 and lean 30, poseLegs gives hip angles of -22 and -12.5 and a
                    // root offset of about -0.38. Only the roll changes sign with side.
                    poseLegs(p, stanceRoll * side, -0.5f, stanceForward, stanceLean);
                    final double chamberHeight = 0.3;
                    final double chamberForward = 0.5;
                    final double chamberRaise = -0.45;
                    final double chamberYaw = 0.8;
                    GolemMoves.aimLimb(p, right, chamberHeight, chamberForward, chamberRaise);
                    GolemMoves.aimLimb(p, !right, 0.2, 0.4, chamberYaw);
                    // Swapping the pair when right is false mirrors the arm swing along with the
                    // rolls; each pose below does the same.
                    if (right) {
                        p.setArmSwing(100, 60);
                    } else {
                        p.setArmSwing(60, 100);
                    }
                    // The torso yaws 30 degrees times side and the head turns back by the same
                    // amount. Over the four poses the body yaw runs 30, 8, -28 and -38 times side,
                    // carrying the torso through the punch.
                    p.setBody(6f, stanceLean * side, 0f).setHead(-6f, -stanceLean * side, 0f);
                },
                p -> {
                    final float strideRoll = 10f;
                    final float strideForward = 4f;
                    final float strideLean = 32f;
                    // The second pose eases the roll to 10 times side and moves smashRoll from
                    // -0.5 to 0.6.
                    poseLegs(p, strideRoll * side, 0.6f, strideForward, strideLean);
                    GolemMoves.aimLimb(p, right, 0.2, 0.25, 0.6);
                    GolemMoves.aimLimb(p, !right, 0.3, 0.5, 0.3);
                    if (right) {
                        p.setArmSwing(70, 80);
                    } else {
                        p.setArmSwing(80, 70);
                    }
                    p.setBody(10f, 8f * side, 0f).setHead(-8f, -8f * side, 0f);
                },
                p -> {
                    // The roll crosses to -26 times side and smashRoll rises to 2. The punching
                    // arm gets a third aim value of 1.0 and an arm swing of 4, the most extended
                    // pose of this punch.
                    final float driveRoll = -26f;
                    final float driveForward = 4f;
                    final float driveLean = 30f;
                    poseLegs(p, driveRoll * side, 2f, driveForward, driveLean);
                    GolemMoves.aimLimb(p, right, -0.05, 0.1, 1.0);
                    GolemMoves.aimLimb(p, !right, 0.35, 0.6, -0.2);
                    if (right) {
                        p.setArmSwing(4, 95);
                    } else {
                        p.setArmSwing(95, 4);
                    }
                    p.setBody(12f, -28f * side, 0f).setHead(-10f, 28f * side, 0f);
                },
                p -> {
                    // The last staged pose rolls further, to -34 times side, and drops the
                    // punching arm's first aim value to -0.35.
                    final float braceRoll = -34f;
                    final float braceForward = 4f;
                    final float braceLean = 28f;
                    poseLegs(p, braceRoll * side, 1.8f, braceForward, braceLean);
                    GolemMoves.aimLimb(p, right, -0.35, 0.2, 0.9);
                    GolemMoves.aimLimb(p, !right, 0.4, 0.6, -0.25);
                    if (right) {
                        p.setArmSwing(12, 90);
                    } else {
                        p.setArmSwing(90, 12);
                    }
                    p.setBody(12f, -38f * side, 0f).setHead(-10f, 36f * side, 0f);
                },
                HerobrineMoves::poseIdle);
    }

    /**
     * The hook is built for one side only, with no side factor. Over the four poses the leg lean
     * falls from 62 to 4 and the roll goes from 26 to -14, while the arm flagged true swings its
     * second aim value from 0.9 across to -0.9.
     */
    private static AnimationBuilder hookMove() {
        return GolemMoves.buildAttackCustom(HOOK_MOVE, 16f, 8f,
                p -> {
                    final float wideRoll = 26f;
                    final float wideForward = 5f;
                    final float wideLean = 62f;
                    // With inset 5 and lean 62, poseLegs gives hip angles of about -42.2 and -29.1
                    // with knees at 62 and 49.6, for a root offset of about -1.5.
                    poseLegs(p, wideRoll, 0f, wideForward, wideLean);
                    final double cockHeight = 0.3;
                    final double cockForward = 0.9;
                    final double cockYaw = 0.15;
                    GolemMoves.aimLimb(p, true, cockHeight, cockForward, cockYaw);
                    GolemMoves.aimLimb(p, false, 0.2, 0.45, 0.8);
                    p.setArmSwing(80, 85).setBody(26f, 22f, 0f).setHead(-16f, -20f, 0f);
                },
                p -> {
                    final float intermediateRoll = 12f;
                    final float intermediateForward = 5f;
                    final float intermediateLean = 42f;
                    poseLegs(p, intermediateRoll, 0.6f, intermediateForward, intermediateLean);
                    GolemMoves.aimLimb(p, true, 0.2, 0.55, 0.6);
                    GolemMoves.aimLimb(p, false, 0.25, 0.5, 0.6);
                    p.setArmSwing(100, 85).setBody(16f, 8f, 0f).setHead(-12f, -8f, 0f);
                },
                p -> {
                    final float crossFootRoll = -10f;
                    final float crossFootForward = 5f;
                    final float crossFootLean = 6f;
                    // With the lean cut to 6, the hip angles become -8.6 and 1.7, the reaches
                    // about 11.93 and 11.96, and the root offset only about -0.06.
                    poseLegs(p, crossFootRoll, 1.2f, crossFootForward, crossFootLean);
                    final double crossHeight = 0.0;
                    final double crossForward = -0.55;
                    final double crossRaise = 0.65;
                    GolemMoves.aimLimb(p, true, crossHeight, crossForward, crossRaise);
                    GolemMoves.aimLimb(p, false, 0.35, 0.6, -0.1);
                    p.setArmSwing(85, 80).setBody(-12f, -16f, 0f).setHead(-20f, 14f, 0f);
                },
                p -> {
                    final float impactFootRoll = -14f;
                    final float impactFootForward = 5f;
                    final float impactFootLean = 4f;
                    poseLegs(p, impactFootRoll, 1.0f, impactFootForward, impactFootLean);
                    final double impactArmDown = 0.05;
                    final double impactArmReach = -0.9;
                    final double impactArmOpen = 0.3;
                    GolemMoves.aimLimb(p, true, impactArmDown, impactArmReach, impactArmOpen);
                    GolemMoves.aimLimb(p, false, 0.4, 0.65, -0.15);
                    p.setArmSwing(60, 80).setBody(-18f, -20f, 0f).setHead(-28f, 18f, 0f);
                },
                HerobrineMoves::poseIdle);
    }

    /**
     * Overhead two-handed smash in which both arms always get identical aim values. The first two
     * poses set root and legs by hand, with root offsets of 6.5 and 4.5. The last two go through
     * poseLegs with leans of 60 and 64, which lowers the root instead.
     */
    private static AnimationBuilder smashMove() {
        return GolemMoves.buildAttackCustom(SMASH_MOVE, 20f, 10f,
                p -> {
                    p.setRoot(0f, 0f, 0f, 0f, 6.5f, -0.5f)
                            .setRightLeg(-20f, 0f, 3f)
                            .setLeftLeg(10f, 0f, -3f)
                            .setLegSwing(40f, 30f);
                    final double raisedHeight = 0.05;
                    final double raisedReach = -0.95;
                    final double raisedLift = -0.25;
                    GolemMoves.aimLimb(p, true, raisedHeight, raisedReach, raisedLift);
                    GolemMoves.aimLimb(p, false, raisedHeight, raisedReach, raisedLift);
                    p.setArmSwing(75, 75).setBody(-22f, 0f, 0f).setHead(-18f, 0f, 0f);
                },
                p -> {
                    p.setRoot(0f, 0f, 0f, 0f, 4.5f, 0.4f)
                            .setRightLeg(-25f, 0f, 3f)
                            .setLeftLeg(5f, 0f, -3f)
                            .setLegSwing(45f, 30f);
                    final double halfReach = -0.7;
                    final double halfLift = 0.6;
                    GolemMoves.aimLimb(p, true, 0.05, halfReach, halfLift);
                    GolemMoves.aimLimb(p, false, 0.05, halfReach, halfLift);
                    p.setArmSwing(40, 40).setBody(0f, 0f, 0f).setHead(-10f, 0f, 0f);
                },
                p -> {
                    // Inset 6 and lean 60 give hip angles of -42 and -27 with knees at 60 and 48.
                    // The reaches are about 10.17 and 10.95, so the root offset is about -1.44.
                    poseLegs(p, 0f, 2.5f, 6f, 60f);
                    final double groundForward = 0.6;
                    final double groundLift = 0.8;
                    GolemMoves.aimLimb(p, true, 0.05, groundForward, groundLift);
                    GolemMoves.aimLimb(p, false, 0.05, groundForward, groundLift);
                    p.setArmSwing(5, 5).setBody(36f, 0f, 0f).setHead(-32f, 0f, 0f);
                },
                p -> {
                    poseLegs(p, 0f, 2.5f, 6f, 64f);
                    final double slamForward = 0.9;
                    final double slamLift = 0.4;
                    GolemMoves.aimLimb(p, true, 0.12, slamForward, slamLift);
                    GolemMoves.aimLimb(p, false, 0.12, slamForward, slamLift);
                    p.setArmSwing(12, 12).setBody(42f, 0f, 0f).setHead(-36f, 0f, 0f);
                },
                HerobrineMoves::poseIdle);
    }

    /**
     * The kick is assembled directly with weighted keyframes around the hit. The chamber is at 4,
     * the start of the 4 to 9 active window, the snap at 6, full extension at 7 and recovery at
     * 11, all through poseKick, with idle again at 16.
     */
    private static AnimationBuilder kickMove() {
        float kick = 7f;
        return AnimationBuilder.create(KICK_MOVE, 16f)
                .hitAt(kick).blend(2f, 5f).activeWindow(kick - 3f, kick + 2f)
                .keyframe(0f, Easing.SUAVE, HerobrineMoves::poseIdle)
                .keyframeWeighted(kick - 3f, Easing.SUAVE, 0.5f, p -> poseKick(p, -70f, 105f, -0.6f, 10f))
                .keyframeWeighted(kick - 1f, Easing.ACELERA, 0.5f, p -> poseKick(p, -82f, 60f, 0f, 4f))
                .keyframe(kick, Easing.LINEAL, p -> poseKick(p, -95f, 0f, 1.6f, -6f))
                .keyframeWeighted(kick + 4f, Easing.SUAVE, 0.5f, p -> poseKick(p, -70f, 50f, 1.2f, 0f))
                .keyframe(16f, Easing.LINEAL, HerobrineMoves::poseIdle)
                .build();
    }

    /**
     * Shared pose for the kick keyframes. legAngle sets the kicking leg and, through t, the arms,
     * arm swing and body pitch. yaw becomes the last root value, and yDelta goes to the root, to
     * the body yaw and, negated, to the head yaw.
     */
    private static void poseKick(Pose2.PoseBuilder p, float legAngle, float chamber, float yaw, float yDelta) {
        p.setRoot(0f, yDelta, 0f, 0f, 2.5f, yaw)
                .setRightLeg(legAngle, 0f, 2f)
                .setLeftLeg(8f, 0f, -3f)
                .setLegSwing(chamber, 14f);

        // t va de 0 a 1 cuando la pierna pasa de -70 a -95 grados
        double t = Math.max(0d, Math.min(1d, (-legAngle - 70f) / 25d));

        // Arm values follow t linearly. At -70 degrees (t 0) the lift and side values are 0.55 and
        // 0.45; at -95 (t 1) they reach 0.9 and -0.3. The -82 keyframe gives t 0.48, a lift of
        // about 0.72 and a side value of about 0.09.
        double liftLeft = 0.55 + 0.35 * t;
        double forwardLeft = 0.4;
        double sideLeft = 0.45 - 0.75 * t;

        double liftRight = 0.45 + 0.4 * t;
        double forwardRight = 0.45;
        double sideRight = 0.6 - 0.8 * t;

        GolemMoves.aimLimb(p, true, liftLeft, forwardLeft, sideLeft);
        GolemMoves.aimLimb(p, false, liftRight, forwardRight, sideRight);

        // Arm swing shrinks from 60 and 70 at t 0 to 20 and 25 at t 1, and body pitch goes from -6
        // to -20. The recovery call also uses -70 degrees, so it returns to the t 0 arm values.
        p.setArmSwing((float) (60.0 - 40.0 * t), (float) (70.0 - 45.0 * t))
                .setBody(-6f - 14f * (float) t, yDelta, 0f)
                .setHead(-2f, -yDelta, 0f);
    }

    /**
     * Two-arm sweep with the strike at 8 and an active window from 6 to 10. The widest arm swing,
     * 110, comes at 4, and it falls to 5 at the strike itself.
     */
    private static AnimationBuilder ringMove() {
        float strike = 8f;
        return AnimationBuilder.create(RING_MOVE, 16f)
                .hitAt(strike).blend(2f, 5f).activeWindow(strike - 2f, strike + 2f)
                .keyframe(0f, Easing.SUAVE, HerobrineMoves::poseIdle)
                .keyframeWeighted(strike - 4f, Easing.SUAVE, 0.4f, p -> {
                    p.setRoot(0f, 0f, 0f, 0f, 1.5f, 0f)
                            .setRightLeg(-25f, 0f, 2f)
                            .setLeftLeg(-20f, 0f, -2f).setLegSwing(50f, 45f);
                    double wideY = -0.45;
                    double wideXZ = 0.8;
                    GolemMoves.aimLimb(p, true, wideY, 0.3, wideXZ);
                    GolemMoves.aimLimb(p, false, wideY, 0.25, wideXZ);
                    p.setArmSwing(110f, 110f).setBody(18f, 0f, 0f).setHead(10f, 0f, 0f);
                })
                .keyframe(strike, Easing.ACELERA, p -> {
                    p.setRoot(0f, 0f, 0f, 0f, 5.5f, 0f)
                            .setRightLeg(-5f, 0f, 6f)
                            .setLeftLeg(5f, 0f, -6f).setLegSwing(15f, 10f);
                    // At the strike both arms share the same aim values, the legs close to -5 and
                    // 5, and the root offset rises to 5.5.
                    double sweeping = 0.95;
                    double rise = -0.25;
                    double lunge = -0.15;
                    GolemMoves.aimLimb(p, true, sweeping, rise, lunge);
                    GolemMoves.aimLimb(p, false, sweeping, rise, lunge);
                    p.setArmSwing(5, 5).setBody(-18f, 0f, 0f).setHead(-30f, 0f, 0f);
                })
                .keyframeWeighted(strike + 3.5f, Easing.SUAVE, 0.5f, p -> {
                    p.setRoot(0f, 0f, 0f, 0f, 4.5f, 0f)
                            .setRightLeg(-8f, 0f, 4f)
                            .setLeftLeg(4f, 0f, -4f)
                            .setLegSwing(20f, 12f);
                    double settling = 0.9;
                    GolemMoves.aimLimb(p, true, settling, 0.1, 0.0);
                    GolemMoves.aimLimb(p, false, settling, 0.1, 0.0);
                    p.setArmSwing(15f, 15f)
                            .setBody(-10f, 0f, 0f).setHead(-15f, 0f, 0f);
                })
                .keyframe(16f, Easing.LINEAL, HerobrineMoves::poseIdle)
                .build();
    }

    /**
     * Single-sided fire move. The root roll runs 30, 10, -8, -10 and the arm swing 100, 80, 6, 15.
     * Both arms take third aim values of 1.0, then 0.95, in the last two poses.
     */
    private static AnimationBuilder fireMove() {
        return GolemMoves.buildAttackCustom(FIRE_MOVE, 15f, 7f,
                p -> {
                    poseLegs(p, 30f, -0.6f, 5f, 34f);
                    double preFireChamber = 0.45;
                    double forwardRest = 0.6;
                    double chamberLift = -0.4;
                    double chamberYaw = -0.3;
                    GolemMoves.aimLimb(p, true, preFireChamber, forwardRest, chamberLift);
                    GolemMoves.aimLimb(p, false, 0.3, 0.6, chamberYaw);
                    p.setArmSwing(100, 100)
                            .setBody(4f, 30f, 0f)
                            .setHead(-6f, -30f, 0f);
                },
                p -> {
                    poseLegs(p, 10f, 0.6f, 5f, 30f);
                    GolemMoves.aimLimb(p, true, 0.3, 0.3, 0.5);
                    GolemMoves.aimLimb(p, false, 0.15, 0.3, 0.55);
                    p.setArmSwing(80, 80).setBody(8f, 8f, 0f).setHead(-8f, -8f, 0f);
                },
                p -> {
                    poseLegs(p, -8f, 2f, 5f, 26f);
                    GolemMoves.aimLimb(p, true, 0.12, 0.05, 1.0);
                    GolemMoves.aimLimb(p, false, -0.05, 0.05, 1.0);
                    p.setArmSwing(6, 6)
                            .setBody(10f, -8f, 0f).setHead(-10f, 8f, 0f);
                },
                p -> {
                    poseLegs(p, -10f, 1.6f, 5f, 24f);
                    GolemMoves.aimLimb(p, true, 0.15, 0.1, 0.95);
                    GolemMoves.aimLimb(p, false, 0.0, 0.1, 0.95);
                    p.setArmSwing(15, 15)
                            .setBody(6f, -10f, 0f)
                            .setHead(-8f, 10f, 0f);
                },
                HerobrineMoves::poseIdle);
    }

    /**
     * Appear turns the body yaw from 40 down to -26 over the four poses, with the head set to
     * about its negative each time. Meanwhile the flag-true arm's first aim value rises from -0.4
     * to 0.95.
     */
    private static AnimationBuilder appearMove() {
        return GolemMoves.buildAttackCustom(APPEAR_MOVE, 16f, 7f,
                p -> {
                    poseLegs(p, 40f, 0f, 5f, 44f);
                    GolemMoves.aimLimb(p, true, -0.4, 0.4, 0.6);
                    GolemMoves.aimLimb(p, false, 0.3, 0.6, 0.5);
                    p.setArmSwing(80, 50).setBody(14f, 40f, 0f).setHead(-12f, -40f, 0f);
                },
                p -> {
                    poseLegs(p, 14f, 1f, 5f, 36f);
                    GolemMoves.aimLimb(p, true, 0.4, 0.3, 0.75);
                    GolemMoves.aimLimb(p, false, 0.3, 0.6, 0.4);
                    p.setArmSwing(40, 50).setBody(12f, 12f, 0f).setHead(-10f, -12f, 0f);
                },
                p -> {
                    poseLegs(p, -10f, 1.8f, 5f, 30f);
                    GolemMoves.aimLimb(p, true, 0.85, 0.15, 0.45);
                    GolemMoves.aimLimb(p, false, 0.35, 0.6, 0.2);
                    p.setArmSwing(6, 50)
                            .setBody(10f, -12f, 0f).setHead(-10f, 14f, 0f);
                },
                p -> {
                    poseLegs(p, -22f, 1.6f, 5f, 28f);
                    GolemMoves.aimLimb(p, true, 0.95, 0.25, -0.2);
                    GolemMoves.aimLimb(p, false, 0.4, 0.6, 0.1);
                    p.setArmSwing(12, 45)
                            .setBody(10f, -26f, 0f).setHead(-10f, 26f, 0f);
                },
                HerobrineMoves::poseIdle);
    }

    /**
     * Used only by summon, at 5 with weight 0.4. It sets no leg values, and it pulls the flag-true
     * arm back with a second aim value of -1.0, as the summon windup does.
     */
    private static void poseRecover(Pose2.PoseBuilder p) {
        p.setRoot(0f, 8f, 0f, 0f, 0f, -0.3f);
        GolemMoves.aimLimb(p, true, 0.2, -1.0, 0.05);
        GolemMoves.aimLimb(p, false, 0.6, 0.6, -0.2);
        p.setArmSwing(8f, 20f).setBody(-12f, 8f, 0f).setHead(-30f, -8f, 0f);
    }
}
