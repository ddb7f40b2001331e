/*
 * Defines the keyframed animations of an enderman fighter: a looping guard stance and five attacks
 * built through AnimationBuilder or GolemMoves.buildAttackCustom. Each keyframe is a callback that
 * fills a Pose2.PoseBuilder. armPose sets the root and legs from a lift, roll, stance and reach,
 * while GolemMoves.aimLimb and the builder's setters place arms, body and head. Each attack is
 * given guardPose as its last pose, and attackKinds returns the whole set with the guard loop
 * first.
 */
package app.arena;

import java.util.function.Consumer;

public final class EndermanAnimations {

    public static final String GUARDIA_ID = "arena_enderman_guardia";
    public static final String RAFAGA_ID = "arena_enderman_rafaga";
    public static final String TAJO_ID = "arena_enderman_tajo";
    public static final String TAJO_IZQ_ID = "arena_enderman_tajo_izquierdo";
    public static final String PATADA_ID = "arena_enderman_patada_giratoria";
    public static final String APARECE_ID = "arena_enderman_aparece";

    static final float REACH_BASE = 7.0f;
    /**
     * One flurry strike per entry of rollA and rollB, which must hold at least this many values.
     */
    static final int STEPS = 10;
    /**
     * Animation time between flurry strikes: the ten strikes fall from 5 to 5 + 9 × 1.6 = 19.4,
     * before the recovery keyframe at 22.5.
     */
    static final float STEP_TIME = 1.6f;
    static final float TICK_GAP = 5.0f;
    public static final float RAFAGA_SPEED = 6.6f;
    /**
     * Length of each of the two leg segments in reachDistance, so a fully straight leg reaches 2 ×
     * 15 = 30.
     */
    static final float RANGE = 15.0f;
    static final float RANGE_MAX = 15.0f;

    private EndermanAnimations() {}

    /**
     * Leg angles come from stance and reach. The guard call with stance 14 and reach 40 gives a
     * left leg of -38 and a right leg of -8 with swings of 40 and 32. These reach about 26.8 and
     * 28.6, so the root drops by 30 minus their mean, about 2.3.
     */
    static void armPose(Pose2.PoseBuilder pose, float lift, float roll, float stance, float reach) {
        float leftLeg = -stance - reach * 0.60f;
        float rightLeg = stance - reach * 0.55f;
        float swingLeft = reach;
        float swingRight = reach * 0.80f;
        // Lowers the root so the feet stay on the ground for the given leg angles
        float legDown = (30.0f
                       - (reachDistance(leftLeg, swingLeft) + reachDistance(rightLeg, swingRight)) / 2.0f);
        pose.setRoot(0, lift, 0, 0, -legDown, roll)
            .setLeftLeg(leftLeg, 0, -3)
            .setRightLeg(rightLeg, 0, 3)
            .setLegSwing(swingRight, swingLeft);
    }

    /**
     * Sums two segments, each RANGE long, projected with the cosine of the thigh angle and of the
     * thigh angle plus swingOffset; both at 0 give 30, the value armPose subtracts from.
     */
    static float reachDistance(float thighPitch, float swingOffset) {
        return (float) (RANGE * Math.cos(Math.toRadians(thighPitch))
                       + RANGE * Math.cos(Math.toRadians(thighPitch + swingOffset)));
    }

    /**
     * Shared stance: the loop's first frame, the opening frame of the flurry and the kick, the
     * last pose handed to every attack, and what poseCallback returns.
     */
    static void guardPose(Pose2.PoseBuilder pose) {
        armPose(pose, 18, 0, 14, 40);
        GolemMoves.aimLimb(pose, true, 0.10, 0.45, 0.90);
        GolemMoves.aimLimb(pose, false, 0.35, 0.80, -0.45);
        pose.setArmSwing(35, 20)
            .setBody(16, -12, 0)
            .setHead(-12, -6, 0);
    }

    /**
     * Slightly wider guard, with reach 44 against 40, used as the loop's second keyframe at 18.
     */
    private static void guardPoseWide(Pose2.PoseBuilder pose) {
        armPose(pose, 18, 0, 14, 44);
        GolemMoves.aimLimb(pose, true, 0.12, 0.50, 0.86);
        GolemMoves.aimLimb(pose, false, 0.38, 0.82, -0.42);
        pose.setArmSwing(40, 22)
            .setBody(19, -12, 0)
            .setHead(-14, -6, 0);
    }

    /**
     * Builds fresh definitions on each call: the guard loop first, then the flurry, both slashes,
     * the kick and the appearing strike.
     */
    static AnimationBuilder[] attackKinds() {
        return new AnimationBuilder[] {
            AnimationBuilder.create(GUARDIA_ID, 36f)
                .loop()
                .window(5, 0)
                .keyframe(0, Easing.SUAVE, EndermanAnimations::guardPose)
                .keyframe(18, Easing.SUAVE, EndermanAnimations::guardPoseWide)
                .build(),
            rafagaAttack(),
            tajoAttack(TAJO_ID, true),
            tajoAttack(TAJO_IZQ_ID, false),
            patadaAttack(),
            apareceAttack(),
        };
    }

    private static AnimationBuilder rafagaAttack() {
        float spinFrom = 5f;
        float duration = 21f;
        // The length is duration + 6 = 27, which is also the time of the final guard keyframe.
        var define = AnimationBuilder.create(RAFAGA_ID, duration + 6f)
            .speed(RAFAGA_SPEED)
            .window(2, 5)
            .rest(4f, duration + 1.0f)
            .keyframe(0, Easing.SUAVE, EndermanAnimations::guardPose)
            .keyframeBlend(4f, Easing.SUAVE, 0.40f, pose -> {
                armPose(pose, 0f, -0.6f, 12f, 46f);
                GolemMoves.aimLimb(pose, true, 0.25, 0.60, -0.30);
                GolemMoves.aimLimb(pose, false, 0.25, 0.60, -0.30);
                pose.setArmSwing(110f, 110f)
                    .setBody(20f, 0f, 0f)
                    .setHead(-16f, 0f, 0f);
            });
        // Per-strike values passed to aimLimb for the leading arm; fixed tables make every build
        // identical, with 0.0 for the first strike.
        double[] rollA = {0.0, -0.25, 0.25, -0.10, 0.35, -0.30, 0.10, 0.30, -0.20, 0.05};
        double[] rollB = {0.0, 0.25, -0.20, 0.30, -0.10, 0.15, -0.30, 0.05, 0.20, -0.15};
        for (int pick = 0; pick < STEPS; pick++) {
            // Even strikes lead with the right arm and odd ones with the left, so the arms
            // alternate.
            boolean leadingRight = pick % 2 == 0;
            double roll = rollA[pick];
            double crossRoll = rollB[pick];
            float zigAmp = 4f;
            float reachL = 12f;
            float reachH = 44f;

            // direction mirrors the lift, body yaw, body roll and head yaw for each side.
            float direction = leadingRight ? 1.0f : -1.0f;
            define.keyframe(spinFrom + pick * STEP_TIME, Easing.LINEAL, pose -> {
                armPose(pose, -10f * direction, 1.4f, reachL, reachH);
                GolemMoves.aimLimb(pose, leadingRight, crossRoll, roll, 1.0);
                GolemMoves.aimLimb(pose, !leadingRight, 0.25, 0.50, 0.20);
                // The two swing values trade places between sides.
                if (leadingRight) {
                    pose.setArmSwing(4f, 110f);
                } else {
                    pose.setArmSwing(110f, 4f);
                }
                pose.setBody(18f, -16f * direction, zigAmp * direction)
                    .setHead(-14f, 12f * direction, 0f);
            });
        }
        return define
            .keyframe(duration + 1.5f, Easing.SUAVE, pose -> {
                armPose(pose, 0f, 1.6f, 12f, 42f);
                GolemMoves.aimLimb(pose, true, 0.20, 0.50, 0.85);
                GolemMoves.aimLimb(pose, false, 0.20, 0.50, 0.85);
                pose.setArmSwing(25f, 25f)
                    .setBody(20f, 0f, 0f)
                    .setHead(-14f, 0f, 0f);
            })
            .keyframe(duration + 6f, Easing.LINEAL, EndermanAnimations::guardPose)
            .build();
    }

    private static AnimationBuilder tajoAttack(String id, boolean rightHanded) {

        // sign mirrors every lift, body yaw and head turn, and aimLimb receives rightHanded and
        // its negation, so the left slash is the right one reflected.
        float sign = rightHanded ? 1f : -1f;
        return GolemMoves.buildAttackCustom(id, 15f, 7f,
            pose -> {
                armPose(pose, 30f * sign, -0.6f, 14f, 42f);
                GolemMoves.aimLimb(pose, rightHanded, 0.90, 0.20, -0.45);
                GolemMoves.aimLimb(pose, !rightHanded, 0.20, 0.55, 0.80);
                if (rightHanded) {
                    pose.setArmSwing(62f, 30f);
                } else {
                    pose.setArmSwing(30f, 62f);
                }
                pose.setBody(10f, 34f * sign, 0f)
                    .setHead(-10f, -36f * sign, 0f);
            },
            pose -> {
                armPose(pose, 10f * sign, 0.8f, 14f, 44f);
                GolemMoves.aimLimb(pose, rightHanded, 0.95, 0.15, 0.30);
                GolemMoves.aimLimb(pose, !rightHanded, 0.25, 0.65, 0.60);
                if (rightHanded) {
                    pose.setArmSwing(40f, 30f);
                } else {
                    pose.setArmSwing(30f, 40f);
                }
                pose.setBody(14f, 12f * sign, 0f)
                    .setHead(-12f, -14f * sign, 0f);
            },
            pose -> {
                armPose(pose, -14f * sign, 2.2f, 14f, 46f);
                GolemMoves.aimLimb(pose, rightHanded, 0.10, 0.12, 1.00);
                GolemMoves.aimLimb(pose, !rightHanded, 0.45, 0.65, -0.40);
                if (rightHanded) {
                    pose.setArmSwing(4f, 25f);
                } else {
                    pose.setArmSwing(25f, 4f);
                }
                pose.setBody(16f, -20f * sign, 0f)
                    .setHead(-12f, 22f * sign, 0f);
            },
            pose -> {
                armPose(pose, -24f * sign, 1.8f, 14f, 42f);
                GolemMoves.aimLimb(pose, rightHanded, -0.60, 0.25, 0.75);
                GolemMoves.aimLimb(pose, !rightHanded, 0.55, 0.60, -0.50);
                if (rightHanded) {
                    pose.setArmSwing(12f, 25f);
                } else {
                    pose.setArmSwing(25f, 12f);
                }
                pose.setBody(14f, -42f * sign, 0f)
                    .setHead(-10f, 44f * sign, 0f);
            },
            EndermanAnimations::guardPose
        );
    }

    /**
     * spinTo, 10, is also passed as the speed and gives rest the values 6 and 12.
     */
    private static AnimationBuilder patadaAttack() {
        float spinTo = 10f;

        float impact = spinTo - 4f;
        float recovery = spinTo + 2f;
        return AnimationBuilder.create(PATADA_ID, 20f)
            .speed(spinTo)
            .window(2, 5)
            .rest(impact, recovery)
            .keyframe(0, Easing.SUAVE, EndermanAnimations::guardPose)
            .keyframeBlend(3f, Easing.SUAVE, 0.40f,
                pose -> kickPose(pose, 40f, 0.60, 30f, -20f, 46f))
            .keyframeBlend(6f, Easing.LINEAL, 0.40f,
                pose -> kickPose(pose, -90f, 0.90, 10f, -50f, 30f))
            .keyframeBlend(8.5f, Easing.LINEAL, 0.40f,
                pose -> kickPose(pose, -230f, 0.90, -40f, -75f, 22f))
            .keyframe(spinTo, Easing.LINEAL,
                pose -> kickPose(pose, -360f, 0.80, -95f, -90f, 18f))
            .keyframe(spinTo + 0.02f, Easing.LINEAL,
                pose -> kickPose(pose, 0f, 0.80, -95f, -90f, 18f))
            .keyframeBlend(spinTo + 4f, Easing.SUAVE, 0.40f,
                pose -> kickPose(pose, 0f, 0.50, -40f, -45f, 34f))
            .keyframe(20f, Easing.LINEAL, EndermanAnimations::guardPose)
            .build();
    }

    /**
     * rootPitch goes into the setRoot slot that armPose fills with lift, and it also turns the
     * head by a tenth of it in the opposite sense. The right leg swing, 30 + 0.3 × legPitch, is
     * floored at 0, so legPitch -95 gives 1.5.
     */
    private static void kickPose(Pose2.PoseBuilder pose, float rootPitch,
                                 double spin, float legPitch, float legYaw, float gait) {
        pose.setRoot(0f, rootPitch, 0f, 0f, -2f, 0f)
            .setLeftLeg(-gait * 0.40f, 0f, -3f)
            .setRightLeg(legPitch, 0f, -legYaw * 0.30f)
            .setLegSwing(Math.max(0f, 30f + legPitch * 0.30f), gait);
        GolemMoves.aimLimb(pose, true, spin, 0.20, 0.30);
        GolemMoves.aimLimb(pose, false, spin, 0.20, 0.30);
        pose.setArmSwing(20f, 20f)
            .setBody(-6f, 10f, -legYaw * 0.15f)
            .setHead(-6f, -rootPitch * 0.10f, 0f);
    }

    /**
     * Same five-pose shape as the right-handed slash, but with stance 16 and a wider opening reach
     * of 56, built with 14 and 5 instead of 15 and 7.
     */
    private static AnimationBuilder apareceAttack() {
        return GolemMoves.buildAttackCustom(APARECE_ID, 14f, 5f,
            pose -> {
                armPose(pose, 24f, 0f, 16f, 56f);
                GolemMoves.aimLimb(pose, true, 0.85, 0.30, -0.45);
                GolemMoves.aimLimb(pose, false, 0.20, 0.70, 0.60);
                pose.setArmSwing(60f, 30f)
                    .setBody(24f, 28f, 0f)
                    .setHead(-16f, -30f, 0f);
            },
            pose -> {
                armPose(pose, 8f, 1f, 16f, 46f);
                GolemMoves.aimLimb(pose, true, 0.90, 0.20, 0.35);
                GolemMoves.aimLimb(pose, false, 0.25, 0.65, 0.60);
                pose.setArmSwing(38f, 30f)
                    .setBody(18f, 10f, 0f)
                    .setHead(-14f, -12f, 0f);
            },
            pose -> {
                armPose(pose, -16f, 2f, 16f, 44f);
                GolemMoves.aimLimb(pose, true, 0.10, 0.15, 1.00);
                GolemMoves.aimLimb(pose, false, 0.45, 0.65, -0.40);
                pose.setArmSwing(4f, 25f)
                    .setBody(16f, -22f, 0f)
                    .setHead(-12f, 24f, 0f);
            },
            pose -> {
                armPose(pose, -22f, 1.6f, 16f, 42f);
                GolemMoves.aimLimb(pose, true, -0.55, 0.25, 0.75);
                GolemMoves.aimLimb(pose, false, 0.50, 0.60, -0.50);
                pose.setArmSwing(12f, 25f)
                    .setBody(14f, -40f, 0f)
                    .setHead(-10f, 42f, 0f);
            },
            EndermanAnimations::guardPose
        );
    }

    /**
     * Exposes the guard pose as a plain Consumer for callers outside this class.
     */
    static Consumer<Pose2.PoseBuilder> poseCallback() {
        return EndermanAnimations::guardPose;
    }
}
