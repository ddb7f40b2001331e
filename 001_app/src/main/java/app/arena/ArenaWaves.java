/*
 * Builds two keyframed animations, KING_ARENA and GOLEM_ARENA, each WAVE_LIMIT (45) long, with
 * WAVE_GAP_SHORT delay and range(2, 6). Only the king animation loops. Each keyframe gives a time,
 * an easing, an optional extra factor, and a lambda that writes a pose into the builder. The king
 * poses chain arm, body and head setters on the builder and then call GolemPoses.applyArmPose. The
 * golem poses call GolemMoves with a scale factor.
 */
package app.arena;

/**
 * Las dos animaciones de la onda de la arena: la del rey, en bucle,
 * y la del golem del rey.
 */
public final class ArenaWaves {

    private ArenaWaves() {
    }

    public static final String KING_ARENA = "arena_rey_onda";
    public static final String GOLEM_ARENA = "arena_golem_rey_onda";

    /** Pausas entre vueltas de la onda. */
    static final float WAVE_GAP_SHORT = 15;
    static final float WAVE_GAP_LONG = 30;

    /** Largo de las dos animaciones. */
    private static final float WAVE_LIMIT = 45;

    /**
     * Returns a new array on each call, always with the king animation at index 0 and the golem
     * animation at index 1.
     */
    static AnimationBuilder[] buildWaves() {
        return new AnimationBuilder[] {
            AnimationBuilder.create(KING_ARENA, WAVE_LIMIT)
                .loop()
                .delay(WAVE_GAP_SHORT)
                .range(2, 6)

                // ──── REY: brazos atrás, luego carga y golpes ────
                .keyframe(
                    11, Easing.FRENA, 0.6F, w -> {
                        // Wind-up at time 11: both arms sit near -170 on their first axis, and
                        // body and head are tilted negative (-20 and -30).
                        w.setRightArm(-172, -10, 8)
                            .setLeftArm(-168, 20, -8)
                            .setArmSwing(25, 30)
                            .setArmOffsets(10, 0)
                            .setBody(-20, 0, 0)
                            .setHead(-30, 0, 0);
                        GolemPoses.applyArmPose(w, 0, -0.3F, 0.9F);
                    }
                )
                .keyframe(
                    14, Easing.SUAVE, w -> {
                        // At time 14 the wind-up deepens. The arms go to -176 and -172, the body
                        // to -24 and the head to -34, while swing and offsets shrink.
                        w.setRightArm(-176, -8, 10)
                            .setLeftArm(-172, 18, -10)
                            .setArmSwing(20, 25)
                            .setArmOffsets(5, 0)
                            .setBody(-24, 0, 0)
                            .setHead(-34, 0, 0);
                        // The last applyArmPose argument rises across the king keyframes: 0.9,
                        // then 1.0, then 2.6 at the strike pose.
                        GolemPoses.applyArmPose(w, 0, -0.4F, 1.0F);
                    }
                )
                .keyframe(17, Easing.ACELERA, ArenaWaves::kingPose)
                .keyframe(20, Easing.LINEAL, ArenaWaves::kingPose)
                .keyframe(29, Easing.FRENA, 0.5F, w -> setupPose(w, 0))
                .keyframe(37, Easing.SUAVE, w -> setupPose(w, 1))
                .keyframe(43, Easing.SUAVE, w -> setupPose(w, 0))
                .finish(),

            AnimationBuilder.create(GOLEM_ARENA, WAVE_LIMIT)
                .delay(WAVE_GAP_SHORT)
                .range(2, 6)

                // ──── GOLEM: golpe al suelo y después el salto ────
                .keyframe(
                    11, Easing.FRENA, 0.6f,
                    w -> GolemMoves.poseSlamScaled(w, 0.6f)
                )
                .keyframe(
                    13, Easing.SUAVE,
                    w -> GolemMoves.poseSlamScaled(w, 1f)
                )
                .keyframe(
                    15, Easing.LATIGAZO,
                    w -> GolemMoves.poseLeapScaled(w, 1f)
                )
                .keyframe(
                    21, Easing.LINEAL,
                    w -> GolemMoves.poseLeapScaled(w, .95f)
                )
                .keyframe(
                    31, Easing.FRENA, 0.5f,
                    w -> GolemMoves.poseLeapScaled(w, 0.6f)
                )
                .keyframe(
                    43, Easing.SUAVE,
                    w -> GolemMoves.poseLeapScaled(w, 0.4f)
                )
                .finish()};
    }

    // ──────────── REY: poses ────────────

    /**
     * Brazos adelante a la altura del pecho, cuerpo inclinado hacia
     * adelante.
     */
    private static void kingPose(
        Pose2.PoseBuilder b
    ) {
        // kingPose fills both time 17 and time 20, so the strike pose is held steady over those
        // three frames.
        b
            .setRightArm(-38, -12, 4)
            .setLeftArm(-36, 22, -4)
            .setArmSwing(5, 10)
            .setArmOffsets(75, 0)
            .setBody(34, 0, 0)
            .setHead(10, 0, 0);
        GolemPoses.applyArmPose(b, 0, 0.4F, 2.6F);
    }

    /**
     * Pose tras el golpe; {@code variant} 0 inclina más el cuerpo y
     * la cabeza que la 1.
     */
    private static void setupPose(
        final Pose2.PoseBuilder body,
        final int variant
    ) {
        // setupPose runs at times 29, 37 and 43 with variants 0, 1, 0. The body goes 26 to 20 and
        // back, and the head goes 24 to 16 and back.
        body
            .setRightArm(-30, -10, 4)
            .setLeftArm(-28, 20, -4)
            .setArmSwing(8, 12)
            .setArmOffsets(70, 0)
            .setBody(variant == 0 ? 26 : 20, 0, 0)
            .setHead(variant == 0 ? 24 : 16, 0, 0);
        // The final factor follows the variant: 1.6 for variant 0 and 1.2 for variant 1.
        GolemPoses.applyArmPose(body, 0, 0.3F, variant == 0 ? 1.6f : 1.2f);
    }

}
