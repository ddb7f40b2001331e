/*
 * Builds the two finisher animations as an array, spin first and jump second. The spin comes whole
 * from ArenaPatterns.remateGiroArena(). The jump is assembled here through the AnimationBuilder
 * chain: its length, loop, delay, swing and trail settings, then five keyframes that each edit a
 * PoseBuilder, some of them ending with a GolemPoses helper.
 */
package app.arena;

import app.arena.Pose2.PoseBuilder;

/**
 * Las animaciones de remate: el giro y el salto.
 */
public final class ArenaFinishers {

    /**
     * SALTO_ID names the jump built in buildAttacks, where it is given a length of 22.0.
     */
    public static final String GIRO_ID = "arena_remate_giro";
    public static final String SALTO_ID = "arena_remate_salto";

    static final float SPIN_REACH = 9.0f;
    static final float JUMP_REACH = 10.0f;
    static final float SLAM_REACH = 15.0f;
    static final float PUSH_REACH = 8.0f;

    private ArenaFinishers() {}

    /** Los dos remates, ya construidos. */
    static AnimationBuilder[] buildAttacks() {
        // Across the jump's keyframes at 3.0, 6.5, 10.0 and 13.0, right arm pitch goes -165, -175,
        // -85, -60 and arm offset goes 15, 5, 70, 62. The largest change in the pose falls between
        // 6.5 and 10.0.
        return new AnimationBuilder[] {
                ArenaPatterns.remateGiroArena(),

                AnimationBuilder.create(SALTO_ID, 22.0f).loop()
                        .delay(10.0f)
                        .swing(3.0f, 5.0f)
                        .trail(7.0f, 12.0f)
                        .keyframe(3.0f, Easing.FRENA, 0.5f, p -> {
                            p.setRightArm(-165.0f, -10.0f, 8.0f).setLeftArm(-160.0f, 24.0f, -6.0f).setArmSwing(60.0f, 65.0f).setArmOffsets(15.0f, 0.0f).setBody(-6.0f, 8.0f, 0.0f);
                            GolemPoses.applyArmPose(p, 18.0f, -1.0f, 1.8f);
                        })
                        .keyframe(6.5f, Easing.FRENA, 0.4f, p -> {
                            p.setRightArm(-175.0f, -8.0f, 6.0f).setLeftArm(-172.0f, 22.0f, -6.0f).setArmSwing(50.0f, 55.0f).setArmOffsets(5.0f, 0.0f).setBody(-12.0f, 6.0f, 0.0f);
                            // Only this keyframe also sets the root, head and legs; the others
                            // touch only arms, swing, offsets and body before any GolemPoses call.
                            p.setRoot(-4.0f, 18.0f, 0.0f, 0.0f, 8.0f, 2.0f).setHead(6.0f, -18.0f, 0.0f)
                                    .setRightLeg(-30.0f, 0.0f, 6.0f).setLeftLeg(-60.0f, 0.0f, -6.0f).setLegSwing(80.0f, 90.0f);
                        })
                        .keyframe(10.0f, Easing.ACELERA, 0.6f, p -> {
                            p.setRightArm(-85.0f, -16.0f, 2.0f).setLeftArm(-83.0f, 26.0f, -2.0f).setArmSwing(5.0f, 10.0f).setArmOffsets(70.0f, 0.0f).setBody(20.0f, 0.0f, 0.0f);
                            GolemPoses.applyArmPose(p, 12.0f, 4.0f, 2.0f);
                        })
                        .keyframe(13.0f, Easing.FRENA, p -> {
                            p.setRightArm(-60.0f, -16.0f, 2.0f).setLeftArm(-58.0f, 26.0f, -2.0f).setArmSwing(8.0f, 12.0f).setArmOffsets(62.0f, 0.0f).setBody(24.0f, -2.0f, 0.0f);
                            GolemPoses.applyArmPose(p, 12.0f, 4.0f, 2.2f);
                        })
                        .keyframe(17.0f, Easing.SUAVE, 0.6f, p -> {
                            // The last keyframe, at 17.0, leaves 5.0 before the 22.0 length runs
                            // out and hands the whole pose to GolemPoses.applyDodge.
                            GolemPoses.applyDodge(p);
                        })
                        .build()
        };
    }

    private static void applyBasePose(PoseBuilder pose) {
        pose.setRoot(0.0f, -370.0f, 0.0f, 0.0f, -2.2f, 3.0f);
    }
}
