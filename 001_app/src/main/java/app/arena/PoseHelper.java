package app.arena;

/** Brazo de guardia de un lado, el mismo de {@link GolemMoves#poseHandsHigh}. */
final class PoseHelper {

    private PoseHelper() {
    }

    /** Pone solo los angulos del brazo; el balanceo lo pone quien llama. */
    static void applyArmPose(Pose2.PoseBuilder builder, boolean right) {
        if (right) {
            builder.setRightArm(-34f, -6f, 6f);
        } else {
            builder.setLeftArm(-40f, 6f, -6f);
        }
    }
}
