/*
 * Static pose recipes write fixed arm, body, root, leg and head values into a Pose2.PoseBuilder,
 * and a name rule picks the guarded or unguarded animation style. The arm-heavy poses set arms,
 * arm swing, arm offsets and body directly. The grounded ones then call applyArmPose, which
 * derives leg spread, leg swing, root height and head offset from three numbers. The one-armed
 * poses set only the right arm and share applyLeftArm for the left. No method keeps any state;
 * each one only writes into the builder it is given.
 */
package app.arena;

/**
 * Poses for the golem's animations, written as raw angles and offsets.
 */
final class GolemPoses {
    /**
     * Used both as the default root height and as the base left-leg spread before stance is added.
     */
    static final float BASE_SPAN = 18f;

    private GolemPoses() {}

    /**
     * Shield and block poses take the guarded style, every other pose the unguarded one.
     */
    static AnimationBuilder.AnimationDefBuilder styleFor(String pose, float playSpeed) {
        AnimationBuilder.AnimationDefBuilder builder =
                AnimationBuilder.forPose(pose, playSpeed);
        // The check is a case-sensitive substring match, so any pose name containing either word
        // anywhere takes the guarded style.
        return pose.contains("escudo") || pose.contains("bloqueo")
                ? builder.guarded() : builder.unguarded();
    }

    /**
     * Sets the root, the legs, the leg swing and the head of a grounded pose.
     *
     * @param rootY how high the body sits; the head gets the opposite offset.
     * @param stance how far the legs are spread.
     * @param extension how far the legs swing.
     */
    static void applyArmPose(Pose2.PoseBuilder builder, float rootY, float stance, float extension) {
        // Worked values: idle (stance 0, extension 0) gives left spread 18, right spread 16, rear
        // swing 22 and front swing 14. Crouch (0.2, 0.4) gives 18.7, 16.9, 26.4 and 16.2.
        float legSpread = BASE_SPAN + stance * 3.5f;
        float rightSpread = 16f + stance * 4.5f;

        // Only a positive stance widens the rear swing and narrows the front swing. A negative
        // stance, such as the lunge's -1, changes the swing through extension alone: rear 24.7 and
        // front 16.1, with spreads 14.5 and 11.5.
        float rear = 22f + extension * 9f + Math.max(0f, stance) * 4f;
        float front = 14f + extension * 7f - Math.max(0f, stance) * 3f;
        // The head gets -rootY, which cancels the root's vertical offset. The front swing is
        // clamped at zero, which matters once 3 times stance exceeds 14 plus 7 times extension.
        builder.setRoot(0f, rootY, 0f, 0f, -(1.2f + extension), stance)
                .setLeftLeg(-legSpread, 0f, -5f).setRightLeg(rightSpread, 0f, 7f)
                .setLegSwing(Math.max(0f, front), Math.max(0f, rear))
                .setHead(0f, -rootY, 0f);
    }

    static void applyIdle(Pose2.PoseBuilder builder) {
        applyArmPose(builder, BASE_SPAN, 0f, 0f);
    }

    static void applyCrouch(Pose2.PoseBuilder builder) {
        applyArmPose(builder, BASE_SPAN, 0.2f, 0.4f);
    }

    /**
     * Strike, kick and block write only arms, arm swing, arm offsets and body. Root, legs and head
     * are left as the builder already holds them.
     */
    static void applyStrike(Pose2.PoseBuilder builder) {
        builder.setRightArm(-140f, -6f, 18f).setLeftArm(-132f, 40f, -2f)
                .setArmSwing(45f, 55f).setArmOffsets(40f, 0f)
                .setBody(-2f, 8f, 0f);
    }

    static void applyKick(Pose2.PoseBuilder builder) {
        builder.setRightArm(-8f, -18f, 6f).setLeftArm(-14f, 36f, -4f)
                .setArmSwing(35f, 40f).setArmOffsets(28f, 0f)
                .setBody(6f, 4f, 0f);
    }

    static void applyBlock(Pose2.PoseBuilder builder) {
        builder.setRightArm(-22f, -14f, 6f).setLeftArm(-24f, 34f, -4f)
                .setArmSwing(10f, 15f).setArmOffsets(72f, 0f)
                .setBody(8f, 2f, 0f);
    }

    static void applyLunge(Pose2.PoseBuilder builder) {
        builder.setRightArm(-155f, 12f, 32f).setLeftArm(-150f, 48f, 8f)
                .setArmSwing(55f, 62f).setArmOffsets(20f, 0f)
                .setBody(-6f, 34f, -4f);
        // Raises the root 10 above the base, to 28.
        applyArmPose(builder, BASE_SPAN + 10f, -1f, 0.3f);
    }

    static void applySwing(Pose2.PoseBuilder builder) {
        builder.setRightArm(-150f, -50f, -20f).setLeftArm(-145f, 10f, -30f)
                .setArmSwing(60f, 50f).setArmOffsets(20f, 0f)
                .setBody(-6f, -30f, 4f);
        // BASE_SPAN - 20 gives a root of -2, so the head is offset by +2.
        applyArmPose(builder, BASE_SPAN - 20f, -1f, 0.3f);
    }

    static void applyTurn(Pose2.PoseBuilder builder) {
        builder.setRightArm(-35f, -48f, -16f).setLeftArm(-30f, 12f, -14f)
                .setArmSwing(15f, 25f).setArmOffsets(55f, 0f)
                .setBody(18f, -40f, 6f);
        // A negative root of -10 puts the head at +10, with a wide stance of 3.
        applyArmPose(builder, -10f, 3f, 1.0f);
    }

    static void applyRaise(Pose2.PoseBuilder builder) {
        builder.setRightArm(-30f, 20f, 26f).setLeftArm(-28f, 52f, 6f)
                .setArmSwing(15f, 25f).setArmOffsets(55f, 0f)
                .setBody(16f, 36f, -6f);
        applyArmPose(builder, 34f, 2.5f, 1.0f);
    }

    static void applyDodge(Pose2.PoseBuilder builder) {
        builder.setRightArm(-35f, -16f, 2f).setLeftArm(-33f, 26f, -2f)
                .setArmSwing(10f, 15f).setArmOffsets(55f, 0f)
                .setBody(24f, -4f, 0f);
        // The widest legs of all these poses: stance 3.8 and extension 1.6 give a left spread of
        // 31.3, a rear swing of 51.6 and a front swing of 13.8.
        applyArmPose(builder, 12f, 3.8f, 1.6f);
    }

    /**
     * Only the right arm swings here; its left swing value is 0, and the left arm comes from the
     * shared helper.
     */
    static void applyHoldShoulder(Pose2.PoseBuilder builder) {
        builder.setRightArm(-150f, 0f, 30f)
                .setArmSwing(60f, 0f).setArmOffsets(50f, 0f)
                .setBody(2f, 14f, 0f);
        applyLeftArm(builder);
    }

    static void applyRaiseSide(Pose2.PoseBuilder builder) {
        builder.setRightArm(-10f, -10f, 12f)
                .setArmSwing(40f, 0f).setArmOffsets(40f, 0f)
                .setBody(6f, 10f, 0f);
        applyLeftArm(builder);
    }

    /** Left arm pose shared by the one-armed poses above. */
    static void applyLeftArm(Pose2.PoseBuilder builder) {
        // Also sets an extent on the left-arm body part.
        builder.setLeftArm(-64f, 8f, -14f)
                .setExtent(BodyPart.BRAZO_IZQUIERDO, -50f, 0f);
    }

    /**
     * Wave sets both arms itself with zero arm offsets and calls no grounded helper, so root, legs
     * and head are left untouched.
     */
    static void applyWave(Pose2.PoseBuilder builder) {
        builder.setLeftArm(-60f, 14f, -6f).setRightArm(-35f, -24f, 10f)
                .setArmSwing(120f, 90f).setArmOffsets(0f, 0f)
                .setBody(6f, 10f, 0f);
    }
}
