/*
 * Builds the pose keyframes for a mutant golem's arena moves and returns them as animation
 * builders from createAttacks. Each pose lambda sets a body segment through GolemMoves, aims both
 * arms through configureArm, which raises the first arm value to at least 0.15, then sets arm
 * swing, body and head angles. Every move starts or ends on configureGuard, so animations blend
 * from and back into the same stance; the id constants name each move.
 */
package app.arena;

public final class MutantArenaAttacks {
    public static final String GUARD_ID = "arena_mutante_guardia";
    public static final String GROUND_SLAM_ID = "arena_mutante_al_suelo";
    public static final String SLAP_ID = "arena_mutante_manotazo";
    public static final String CRUSH_ID = "arena_mutante_machaca";
    public static final String CLAP_ID = "arena_mutante_aplauso";
    public static final String RIGHT_PUNCH_ID = "arena_mutante_puno_derecho";
    public static final String LEFT_PUNCH_ID = "arena_mutante_puno_izquierdo";
    /**
     * SHORT_RANGE is passed only to the slap; the punches and the clap pass a literal 8.0F, so
     * changing this constant does not alter them.
     */
    static final float SHORT_RANGE = 8.0F;
    static final float LONG_RANGE = 10.0F;
    public static final String BLOCK_ID = "arena_mutante_bloqueo";
    static final double MIN_SCALE = 0.15D;

    private MutantArenaAttacks() {
    }

    /**
     * Shared stance with both arms aimed alike and equal swing, used as the first or last frame of
     * every move built here.
     */
    static void configureGuard(Pose2.PoseBuilder pose) {
        GolemMoves.addSegment(pose, 0.0F, 0.0F, 6.0F, 30.0F);
        configureArm(pose, true, 0.25D, 0.90D, 0.45D);
        configureArm(pose, false, 0.25D, 0.90D, 0.45D);
        pose.setArmSwing(36.0F, 36.0F).setBody(18.0F, 0.0F, 0.0F).setHead(-14.0F, 0.0F, 0.0F);
    }

    /**
     * Ready pose used only as the second keyframe of the GUARD_ID animation.
     */
    private static void configureGroundSlam(Pose2.PoseBuilder pose) {
        GolemMoves.addSegment(pose, 0.0F, 0.0F, 6.0F, 34.0F);
        configureArm(pose, true, 0.28D, 0.92D, 0.36D);
        configureArm(pose, false, 0.28D, 0.92D, 0.36D);
        pose.setArmSwing(42.0F, 42.0F).setBody(22.0F, 0.0F, 0.0F).setHead(-18.0F, 0.0F, 0.0F);
    }

    private static void configureScaledHit(Pose2.PoseBuilder pose, float scale) {
        // Scale drives depth and tilt together: at 1.0 the segment gets -0.8 and 44, body 0 and
        // head 2, while at 1.6 it gets -1.28 and 47.6, body -2.4 and head 4.4.
        GolemMoves.addSegment(pose, 0.0F, -0.8F * scale, 6.0F, 38.0F + (6.0F * scale));
        configureArm(pose, true, 0.55D, -0.25D, 0.80D);
        configureArm(pose, false, 0.55D, -0.25D, 0.80D);
        pose.setArmSwing(115.0F, 115.0F).setBody(4.0F - (4.0F * scale), 0.0F, 0.0F)
                .setHead(-2.0F + (4.0F * scale), 0.0F, 0.0F);
    }

    static AnimationBuilder[] createAttacks() {
        // Stored under BLOCK_ID despite the variable name; it goes from guard to the 1.0 hit at 4,
        // snaps to the deeper 1.6 version at 5, eases to 1.3 and returns to guard at the full
        // length of 14.
        AnimationBuilder guard = AnimationBuilder.create(BLOCK_ID, 14.0F).setStartup(4.0F)
                .setHitWindow(1.5F, 4.0F)
                .keyframe(0.0F, Easing.SUAVE, MutantArenaAttacks::configureGuard)
                .keyframe(4.0F, Easing.FRENA, 0.4F, pose -> configureScaledHit(pose, 1.0F))
                .keyframe(5.0F, Easing.LATIGAZO, pose -> configureScaledHit(pose, 1.6F))
                .keyframe(9.0F, Easing.SUAVE, pose -> configureScaledHit(pose, 1.3F))
                .keyframe(14.0F, Easing.LINEAL, MutantArenaAttacks::configureGuard)
                .build();

        // Uses GUARD_ID; this interruptible animation is 40 long, holds the guard at the start and
        // eases into the ground-slam ready pose by 20, with no keyframe after that.
        AnimationBuilder blockActionHook = AnimationBuilder.create(GUARD_ID, 40.0F).interruptible()
                .setHitWindow(6.0F, 0.0F)
                .keyframe(0.0F, Easing.SUAVE, MutantArenaAttacks::configureGuard)
                .keyframe(20.0F, Easing.SUAVE, MutantArenaAttacks::configureGroundSlam)
                .build();

        // Uses LONG_RANGE; the four stage lambdas run in order before the trailing guard pose,
        // with the second addSegment value going -1.6, 1.0, 3.2, 1.6 and arm swing falling 72, 64,
        // 4, then back to 35.
        AnimationBuilder groundSlam = GolemMoves.buildAttackCustom(
                GROUND_SLAM_ID,
                21.0F,
                LONG_RANGE,
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, -1.6F, 6.0F, 6.0F);
                    configureArm(pose, true, 0.20D, -0.95D, -0.20D);
                    configureArm(pose, false, 0.20D, -0.95D, -0.20D);
                    pose.setArmSwing(72.0F, 72.0F).setBody(-26.0F, 0.0F, 0.0F)
                            .setHead(8.0F, 0.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 1.0F, 6.0F, 42.0F);
                    configureArm(pose, true, 0.15D, -0.60D, 0.75D);
                    configureArm(pose, false, 0.15D, -0.60D, 0.75D);
                    pose.setArmSwing(64.0F, 64.0F).setBody(20.0F, 0.0F, 0.0F)
                            .setHead(-14.0F, 0.0F, 0.0F);
                },
                pose -> {
                    // Only stage here using addTiltedSegment, whose extra value 4.8 follows the
                    // usual four.
                    GolemMoves.addTiltedSegment(pose, 0.0F, 3.2F, 6.0F, 64.0F, 4.8F);
                    configureArm(pose, true, 0.12D, 0.35D, 0.93D);
                    configureArm(pose, false, 0.12D, 0.35D, 0.93D);
                    pose.setArmSwing(4.0F, 4.0F).setBody(40.0F, 0.0F, 0.0F)
                            .setHead(-26.0F, 0.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 1.6F, 6.0F, 36.0F);
                    configureArm(pose, true, 0.20D, 0.10D, 0.95D);
                    configureArm(pose, false, 0.20D, 0.10D, 0.95D);
                    pose.setArmSwing(35.0F, 35.0F).setBody(14.0F, 0.0F, 0.0F)
                            .setHead(-12.0F, 0.0F, 0.0F);
                },
                MutantArenaAttacks::configureGuard
        );

        // Both punches come from one mirrored template, so changes to createPunch affect them
        // equally.
        AnimationBuilder rightPunch = createPunch(RIGHT_PUNCH_ID, true);
        AnimationBuilder leftPunch = createPunch(LEFT_PUNCH_ID, false);

        AnimationBuilder slap = GolemMoves.buildAttackCustom(
                SLAP_ID,
                18.0F,
                SHORT_RANGE,
                pose -> {
                    GolemMoves.addSegment(pose, -14.0F, -0.4F, 6.0F, 32.0F);
                    // In the first two stages the -0.60 and -0.20 first values are raised to 0.15
                    // by configureArm, so only y and z tell those aims apart.
                    configureArm(pose, true, -0.60D, 0.30D, 0.70D);
                    configureArm(pose, false, 0.20D, 0.75D, 0.60D);
                    // Only the first arm sweeps: its swing goes 85, 70, 10, 26 and the second body
                    // angle -34, -8, 28, 36, while the other arm's swing stays 36.
                    pose.setArmSwing(85.0F, 36.0F).setBody(12.0F, -34.0F, 0.0F)
                            .setHead(-10.0F, 20.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -4.0F, 1.0F, 6.0F, 34.0F);
                    configureArm(pose, true, -0.20D, 0.25D, 0.95D);
                    configureArm(pose, false, 0.20D, 0.75D, 0.60D);
                    pose.setArmSwing(70.0F, 36.0F).setBody(16.0F, -8.0F, 0.0F)
                            .setHead(-12.0F, 6.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 12.0F, 2.0F, 6.0F, 36.0F);
                    configureArm(pose, true, 0.60D, 0.15D, 0.80D);
                    configureArm(pose, false, 0.25D, 0.80D, 0.50D);
                    pose.setArmSwing(10.0F, 36.0F).setBody(18.0F, 28.0F, 0.0F)
                            .setHead(-14.0F, -20.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 14.0F, 1.6F, 6.0F, 34.0F);
                    configureArm(pose, true, 0.95D, 0.30D, 0.15D);
                    configureArm(pose, false, 0.25D, 0.80D, 0.50D);
                    pose.setArmSwing(26.0F, 36.0F).setBody(16.0F, 36.0F, 0.0F)
                            .setHead(-12.0F, -26.0F, 0.0F);
                },
                MutantArenaAttacks::configureGuard
        );

        // Unlike the buildAttackCustom moves, it sets its own startup of 12, a hit window and a
        // recovery window, and gives the two arms different aims in each stage.
        AnimationBuilder crush = AnimationBuilder.create(CRUSH_ID, 22.0F).setStartup(12.0F)
                .setHitWindow(3.0F, 5.0F).setRecoveryWindow(4.5F, 14.0F)
                .keyframe(0.0F, Easing.SUAVE, MutantArenaAttacks::configureGuard)
                .keyframe(3.5F, Easing.SUAVE, 0.5F, pose -> {
                    GolemMoves.addSegment(pose, 0.0F, -0.5F, 6.0F, 26.0F);
                    configureArm(pose, true, 0.25D, -0.50D, 0.60D);
                    configureArm(pose, false, 0.45D, -0.90D, 0.0D);
                    pose.setArmSwing(70.0F, 75.0F).setBody(4.0F, 0.0F, 0.0F)
                            .setHead(-8.0F, 0.0F, 0.0F);
                })
                .keyframe(6.0F, Easing.LINEAL, pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 1.0F, 6.0F, 36.0F);
                    configureArm(pose, true, 0.25D, -0.95D, -0.15D);
                    configureArm(pose, false, 0.15D, 0.40D, 0.90D);
                    pose.setArmSwing(80.0F, 10.0F).setBody(24.0F, 0.0F, 0.0F)
                            .setHead(-16.0F, 0.0F, 0.0F);
                })
                .keyframe(10.5F, Easing.SUAVE, 0.4F, pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 0.8F, 6.0F, 34.0F);
                    configureArm(pose, true, 0.25D, -0.98D, -0.10D);
                    configureArm(pose, false, 0.15D, 0.70D, 0.60D);
                    pose.setArmSwing(85.0F, 24.0F).setBody(10.0F, 0.0F, 0.0F)
                            .setHead(-10.0F, 0.0F, 0.0F);
                })
                .keyframe(12.0F, Easing.LINEAL, pose -> {
                    // The keyframe at 12 matches the startup value; here the segment peaks at 2.2
                    // and 44 and the first arm swing drops from 85 to 6.
                    GolemMoves.addSegment(pose, 0.0F, 2.2F, 6.0F, 44.0F);
                    configureArm(pose, true, 0.12D, 0.30D, 0.95D);
                    configureArm(pose, false, 0.15D, 0.60D, 0.78D);
                    pose.setArmSwing(6.0F, 30.0F).setBody(30.0F, 0.0F, 0.0F)
                            .setHead(-20.0F, 0.0F, 0.0F);
                })
                .keyframe(15.0F, Easing.SUAVE, 0.4F, pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 2.0F, 6.0F, 42.0F);
                    configureArm(pose, true, 0.12D, 0.60D, 0.80D);
                    configureArm(pose, false, 0.15D, 0.65D, 0.75D);
                    pose.setArmSwing(14.0F, 30.0F).setBody(30.0F, 0.0F, 0.0F)
                            .setHead(-20.0F, 0.0F, 0.0F);
                })
                .keyframe(22.0F, Easing.LINEAL, MutantArenaAttacks::configureGuard)
                .build();

        // Passes 8.0F as range like the punches, and both arms share the same aim and swing in
        // every stage.
        AnimationBuilder clap = GolemMoves.buildAttackCustom(
                CLAP_ID,
                20.0F,
                8.0F,
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, -1.2F, 6.0F, 14.0F);
                    configureArm(pose, true, 0.95D, -0.15D, 0.25D);
                    configureArm(pose, false, 0.95D, -0.15D, 0.25D);
                    pose.setArmSwing(66.0F, 66.0F).setBody(4.0F, 0.0F, 0.0F)
                            .setHead(-8.0F, 0.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 1.0F, 6.0F, 34.0F);
                    configureArm(pose, true, 0.85D, -0.10D, 0.55D);
                    configureArm(pose, false, 0.85D, -0.10D, 0.55D);
                    pose.setArmSwing(55.0F, 55.0F).setBody(14.0F, 0.0F, 0.0F)
                            .setHead(-12.0F, 0.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 2.8F, 6.0F, 44.0F);
                    // A first value of -0.12 here and -0.15 in the next stage both become 0.15
                    // through configureArm.
                    configureArm(pose, true, -0.12D, 0.05D, 1.0D);
                    configureArm(pose, false, -0.12D, 0.05D, 1.0D);
                    pose.setArmSwing(8.0F, 8.0F).setBody(18.0F, 0.0F, 0.0F)
                            .setHead(-14.0F, 0.0F, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 0.0F, 1.6F, 6.0F, 34.0F);
                    configureArm(pose, true, -0.15D, 0.30D, 0.95D);
                    configureArm(pose, false, -0.15D, 0.30D, 0.95D);
                    pose.setArmSwing(20.0F, 20.0F).setBody(16.0F, 0.0F, 0.0F)
                            .setHead(-12.0F, 0.0F, 0.0F);
                },
                MutantArenaAttacks::configureGuard
        );

        // The array order is fixed here, so anything that reads attacks by position depends on it.
        return new AnimationBuilder[]{guard, blockActionHook, groundSlam, rightPunch, leftPunch, slap, crush, clap};
    }

    private static AnimationBuilder createPunch(String id, boolean rightArm) {
        // side flips the sign of the first addSegment value and of the second body and head
        // angles, so the left punch mirrors the right; with rightArm false the first stage gives
        // -18, -26 and 24.
        float side = rightArm ? 1.0F : -1.0F;
        return GolemMoves.buildAttackCustom(
                id,
                18.0F,
                8.0F,
                pose -> {
                    GolemMoves.addSegment(pose, 18.0F * side, -0.8F, 6.0F, 46.0F);
                    // rightArm aims the punching arm and !rightArm the other one, so the roles
                    // swap between the two punches.
                    configureArm(pose, rightArm, 0.25D, 0.80D, -0.55D);
                    configureArm(pose, !rightArm, 0.15D, 0.55D, 0.80D);
                    configureArmPose(pose, rightArm, 80.0F, 50.0F);
                    pose.setBody(30.0F, 26.0F * side, 0.0F).setHead(-22.0F, -24.0F * side, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, 4.0F * side, 0.8F, 6.0F, 38.0F);
                    configureArm(pose, rightArm, 0.20D, 0.85D, 0.45D);
                    configureArm(pose, !rightArm, 0.20D, 0.70D, 0.60D);
                    configureArmPose(pose, rightArm, 70.0F, 50.0F);
                    pose.setBody(22.0F, 6.0F * side, 0.0F).setHead(-16.0F, -6.0F * side, 0.0F);
                },
                pose -> {
                    // In the third stage the punching arm pulls back with swing 8, while the other
                    // arm takes an aim close to the punching arm's aim in the first stage.
                    GolemMoves.addSegment(pose, -14.0F * side, 2.2F, 6.0F, 24.0F);
                    configureArm(pose, rightArm, 0.05D, -0.10D, 1.0D);
                    configureArm(pose, !rightArm, 0.30D, 0.80D, -0.45D);
                    configureArmPose(pose, rightArm, 8.0F, 45.0F);
                    pose.setBody(8.0F, -22.0F * side, 0.0F).setHead(-8.0F, 18.0F * side, 0.0F);
                },
                pose -> {
                    GolemMoves.addSegment(pose, -18.0F * side, 1.8F, 6.0F, 26.0F);
                    configureArm(pose, rightArm, -0.10D, -0.55D, 0.80D);
                    configureArm(pose, !rightArm, 0.30D, 0.80D, -0.50D);
                    configureArmPose(pose, rightArm, 18.0F, 45.0F);
                    pose.setBody(4.0F, -28.0F * side, 0.0F).setHead(-6.0F, 22.0F * side, 0.0F);
                },
                MutantArenaAttacks::configureGuard
        );
    }

    static void configureArm(Pose2.PoseBuilder pose, boolean rightArm, double x, double y, double z) {
        // Only the first value is floored, e.g. -0.60 becomes 0.15, while y and z pass through
        // unchanged even when negative.
        GolemMoves.aimLimb(pose, rightArm, Math.max(0.15D, x), y, z);
    }

    /**
     * Puts the punching arm's value first for a right punch and second for a left one;
     * configureArmPose(pose, false, 80, 50) calls setArmSwing(50, 80).
     */
    private static void configureArmPose(Pose2.PoseBuilder pose, boolean rightArm, float rightX, float leftX) {
        if (rightArm) {
            pose.setArmSwing(rightX, leftX);
        } else {
            pose.setArmSwing(leftX, rightX);
        }
    }
}
