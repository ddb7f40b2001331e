/*
 * Defines two attack animations through AnimationBuilder: a 60-tick flurry of jabs, hooks and
 * crosses, and a 30-tick run of uppercuts ending on one fixed pose. Each keyframe lambda hands its
 * frame builder to a private pose helper with side 1 or -1, and consecutive keyframes alternate
 * the side so the pose mirrors back and forth. The jab and hook helpers end their chains with
 * hit(), while the cross and uppercut helpers do not. buildAttacks gathers both finished
 * animations into one array.
 */
package app.arena;

public final class ArenaAttacks2 {

    /**
     * Ids given to AnimationBuilder.create in buildAttacks, one for each animation.
     */
    public static final String LAVA_LAST_LIFE_ID = "arena_ultima_vida_en_la_lava";
    public static final String ENSARTADO_ID = "arena_ensartado";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private ArenaAttacks2() {
    }

    /**
     * Each call runs create and build again, so callers get fresh animations every time rather
     * than a cached array.
     */
    static AnimationBuilder[] buildAttacks() {
        // The flurry blends in with blend(4, 0) and puts keyframes every 5 to 7 ticks up to 60;
        // its last cross chains a second root call after the one buildCross already made. The
        // uppercut run uses blend(1, 0), and only its first keyframe uses LATIGAZO with 0.3f
        // instead of LINEAL with 0.5f.
        return new AnimationBuilder[]{
                AnimationBuilder.create(LAVA_LAST_LIFE_ID, 60.0f)
                        .begin()
                        .blend(4, 0)
                        .keyframe(5, Easing.LINEAL, 0.5f,
                                frame -> buildJab(frame, 1))
                        .keyframe(10, Easing.LINEAL, 0.5f,
                                frame -> buildJab(frame, -1))
                        .keyframe(16, Easing.LINEAL, 0.5f,
                                frame -> buildJab(frame, 1))
                        .keyframe(22, Easing.LINEAL, 0.5f,
                                frame -> buildHook(frame, 1))
                        .keyframe(28, Easing.LINEAL, 0.5f,
                                frame -> buildHook(frame, -1))
                        .keyframe(34, Easing.LINEAL, 0.5f,
                                frame -> buildHook(frame, 1))
                        .keyframe(40, Easing.LINEAL, 0.5f,
                                frame -> buildHook(frame, -1))
                        .keyframe(46, Easing.LINEAL, 0.5f,
                                frame -> buildCross(frame, 1))
                        .keyframe(53, Easing.LINEAL, 0.5f,
                                frame -> buildCross(frame, -1))
                        .keyframe(60, Easing.LINEAL, 0.5f,
                                frame -> buildCross(frame, 1)
                                        .root(30, 0, 0, 0, -1.6f, 0.4f))
                        .build(),

                AnimationBuilder.create(ENSARTADO_ID, 30f)
                        .begin()
                        .blend(1, 0)
                        .keyframe(3, Easing.LATIGAZO, 0.3f,
                                frame -> buildUppercut(frame, 1))
                        .keyframe(8, Easing.LINEAL, 0.5f,
                                frame -> buildUppercut(frame, -1))
                        .keyframe(13, Easing.LINEAL, 0.5f,
                                frame -> buildUppercut(frame, 1))
                        .keyframe(18, Easing.LINEAL, 0.5f,
                                frame -> buildUppercut(frame, -1))
                        .keyframe(23, Easing.LINEAL, 0.5f,
                                frame -> buildUppercut(frame, 1))
                        .keyframe(30, Easing.LINEAL, 0.5f,
                                frame -> frame
                                        .root(-20, 0, 70, 0, -0.6f, 0.0f)
                                        .body(-20, 0, 10)
                                        .head(-20, 0, 0)
                                        .rightArm(30, 0, 40)
                                        .leftArm(20, 0, -40)
                                        .elbows(10, 10)
                                        .wrists(0, 0)
                                        .rightLeg(20, 0, 10)
                                        .leftLeg(20, 0, -10)
                                        .knees(20, 20))
                        .build()
        };
    }

    /**
     * The side sign negates the root, body and head yaw and roll and flips the leg pitch, so side
     * 1 gives body(-10, 12, 6) and side -1 gives body(-10, -12, -6). The right arm stays fixed
     * while the left arm switches between two set poses.
     */
    private static Pose2.PoseBuilder buildJab(Pose2.PoseBuilder frame, int side) {
        return frame
                .root(8, 8 * side, 0, 0, -0.4f, 0.4f)
                .body(-10, 12 * side, 6 * side)
                .head(-24, 15 * side, 0)
                .rightArm(-120, 0, 65)
                .leftArm(side > 0 ? -100 : -165, 0, side > 0 ? -80 : -25)
                .elbows(25, 30)
                .wrists(0, 0)
                .rightLeg(-20 * side, 0, 6)
                .leftLeg(20 * side, 0, -6)
                .knees(40, 30)
                .hit();
    }

    /**
     * Arms, elbows and legs pick between paired constants instead of negating. For example, side 1
     * gives rightLeg pitch 35 and leftLeg pitch 10, and side -1 swaps them.
     */
    private static Pose2.PoseBuilder buildHook(Pose2.PoseBuilder frame, int side) {
        return frame

                .root(30, 6 * side, 0, 0, -0.7f, 0.8f)

                .body(20, -12 * side, 4 * side)

                .head(-35, 10 * side, 0)

                .rightArm(side > 0 ? -95 : -85, -10, 10)

                .leftArm(side > 0 ? -60 : -125, 0, -25)

                .elbows(side > 0 ? 10 : 25, side > 0 ? 50 : 10)

                .wrists(-20, 0)

                .rightLeg(side > 0 ? 35 : 10, 0, 6)

                .leftLeg(side > 0 ? 10 : 35, 0, -6)

                .knees(50, 35)

                .hit();
    }

    /**
     * The elbows swap between 90 and 120 by side, and both knees stay at 90. Unlike jab and hook,
     * the chain does not end with hit().
     */
    private static Pose2.PoseBuilder buildCross(Pose2.PoseBuilder frame, int side) {
        return frame

                .root(22, 6 * side, 4 * side, 0, -1.0f, 0.4f)

                .body(side > 0 ? 45 : 28, 14 * side, 6 * side)

                .head(30, 12 * side, 0)

                .rightArm(side > 0 ? -50 : -80, 0, side > 0 ? -5 : -30)

                .leftArm(side > 0 ? -80 : -50, 0, side > 0 ? 30 : 5)

                .elbows(side > 0 ? 90 : 120, side > 0 ? 120 : 90)

                .wrists(0, 0)

                .rightLeg(-40, 0, 6)

                .leftLeg(-40, 0, -6)

                .knees(90, 90);
    }

    /**
     * The root keeps pitch -22 with zero translation, and side only moves its roll by ±8. Knees
     * and leg pitch swap between 50/35 and 40/28 by side, and no hit() is called.
     */
    private static Pose2.PoseBuilder buildUppercut(Pose2.PoseBuilder frame, int side) {
        return frame

                .root(-22, 0, 8 * side, 0, 0, 0)

                .body(-32, 8 * side, 4 * side)

                .head(-40, 12 * side, 0)

                .rightArm(side > 0 ? 35 : 20, 0,
                        side > 0 ? 40 : 60)

                .leftArm(side > 0 ? 20 : 35, 0,
                        side > 0 ? -60 : -40)

                .elbows(25, 25)

                .wrists(0, 0)

                .rightLeg(side > 0 ? 40 : 28, 0, 12)

                .leftLeg(side > 0 ? 28 : 40, 0, -12)

                .knees(side > 0 ? 50 : 35,
                        side > 0 ? 35 : 50);
    }
}
