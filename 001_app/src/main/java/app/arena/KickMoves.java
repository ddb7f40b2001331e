/*
 * Builds the two arena kick animations as AnimationBuilder chains: a high kick 18 units long and a
 * double kick 20 units long, each with a stage time, an interval and timed keyframes. Both moves
 * share applyBasePose for the frame just before impact and applyKickPose for the impact itself.
 * Both end by easing into GolemPoses.applyIdle. buildKickMoves hands them out in a fixed order.
 */
package app.arena;

/**
 * Las patadas de arena: la alta (<code>arena_patada_alta</code>) y la doble
 * (<code>arena_patada_doble</code>).
 */
public final class KickMoves {

    public static final String ID_HIGH_KICK = "arena_patada_alta";
    public static final String ID_DOUBLE_KICK = "arena_patada_doble";

    /**
     * Equal to the literal stageTime values set in each builder (7 and 10); changing one without
     * the other makes them disagree.
     */
    static final float HIGH_KICK_STAGE_TIME = 7.0f;
    static final float DOUBLE_KICK_STAGE_TIME = 10.0f;

    private KickMoves() {
    }

    /**
     * Las patadas en orden: la alta y la doble.
     */
    static AnimationBuilder[] buildKickMoves() {
        // Index 0 is the high kick and index 1 is the double kick; code reading by position
        // depends on this order.
        return new AnimationBuilder[] {
                arenaPatadaAlta(),
                arenaPatadaDoble()
        };
    }

    private static AnimationBuilder arenaPatadaAlta() {
        // Keyframes run at 3 (wind-up), 7.6 (base pose, accelerating), 8.5 (impact), 12 (recovery)
        // and 15.5 (idle), inside a length of 18. They must stay in increasing time order.
        return AnimationBuilder.create(ID_HIGH_KICK, 18f)
                .stageTime(7f)
                .interval(2f, 5f)
                // carga
                .keyframe(3f, Easing.FRENA, 0.3f, b -> b
                        .body(-2f, -2f, 6f, 0f, -0.4f, -0.4f)
                        .head(-8f, 6f, 6f)
                        .leftArm(0f, 2f, -6f)
                        .leftLeg(-4f, 0f, -6f)
                        .rightArm(-60f, 0f, 40f)
                        .rightLeg(115f, 18f))
                .keyframe(7.6f, Easing.ACELERA, 0.3f, KickMoves::applyBasePose)
                // golpe
                .keyframeDefault(8.5f, Easing.FRENA, KickMoves::applyKickPose)
                // recuperacion
                .keyframe(12f, Easing.FRENA, 0.4f, b -> b
                        .body(-2f, 8f, 4f, 0f, -0.6f, 0.4f)
                        .head(-6f, 4f, 4f)
                        .leftArm(0f, -8f, -4f)
                        .leftLeg(-6f, 0f, -5f)
                        .rightArm(-50f, 0f, 30f)
                        .rightLeg(105f, 20f))
                .keyframe(15.5f, Easing.SUAVE, 0.4f, GolemPoses::applyIdle)
                .build();
    }

    private static AnimationBuilder arenaPatadaDoble() {
        // The low kick snaps through LATIGAZO from 2.5 to 5, swinging the right leg's first value
        // from 100 to 4. The high kick then repeats the single kick's pattern later: base at 10.6,
        // impact 0.9 after, and the same recovery pose at 14.
        return AnimationBuilder.create(ID_DOUBLE_KICK, 20f)
                .stageTime(10f)
                .interval(2f, 5f)
                // primera patada, baja
                .keyframe(2.5f, Easing.FRENA, 0.3f, b -> b
                        .body(-2f, 12f, 0f, 0f, -0.6f, -0.6f)
                        .head(-6f, 4f, 0f)
                        .leftArm(0f, -12f, 0f)
                        .leftLeg(-6f, 0f, -4f)
                        .rightArm(-55f, 0f, 4f)
                        .rightLeg(100f, 20f))
                .keyframe(5f, Easing.LATIGAZO, 0.3f, b -> b
                        .body(-6f, 10f, 0f, 0f, -0.5f, 0.8f)
                        .head(-10f, 2f, 0f)
                        .leftArm(4f, -10f, 0f)
                        .leftLeg(-4f, 0f, -4f)
                        .rightArm(-48f, 0f, 4f)
                        .rightLeg(4f, 22f))
                // carga de la segunda patada, alta
                .keyframe(7.5f, Easing.FRENA, 0.3f, b -> b
                        .body(-2f, -4f, 6f, 0f, 0.6f, 0f)
                        .head(-8f, 6f, 6f)
                        .leftArm(0f, 4f, -6f)
                        .leftLeg(-6f, 0f, -6f)
                        .rightArm(-65f, 0f, 42f)
                        .rightLeg(115f, 22f))
                .keyframe(10.6f, Easing.ACELERA, 0.3f, KickMoves::applyBasePose)
                .keyframeDefault(11.5f, Easing.FRENA, KickMoves::applyKickPose)
                .keyframe(14f, Easing.FRENA, 0.4f, b -> b
                        .body(-2f, 8f, 4f, 0f, -0.6f, 0.4f)
                        .head(-6f, 4f, 4f)
                        .leftArm(0f, -8f, -4f)
                        .leftLeg(-6f, 0f, -5f)
                        .rightArm(-50f, 0f, 30f)
                        .rightLeg(105f, 20f))
                .keyframe(17.5f, Easing.SUAVE, 0.4f, GolemPoses::applyIdle)
                .build();
    }

    /**
     * Impact pose, used by both kicks through keyframeDefault: the base pose plus offsets on the
     * right leg and the body.
     */
    private static void applyKickPose(Pose2.PoseBuilder pb) {
        applyBasePose(pb);
        // Sobre la pose base, ajusta la pierna derecha y el cuerpo.
        pb.adjust(BodyPart.PIERNA_DERECHA, -10f, 0f, 8f)
                .adjust(BodyPart.CUERPO, 0f, -6f, 2f);
    }

    private static void applyBasePose(Pose2.PoseBuilder pb) {
        // Shared by the pre-impact frame of both kicks and by applyKickPose, so editing it shifts
        // four keyframes at once.
        pb.body(-8f, -6f, 8f, 0f, -0.3f, 0.8f)
                .head(-16f, -6f, 8f)
                .leftArm(8f, 2f, -6f)
                .leftLeg(-2f, 0f, -6f)
                .rightArm(-100f, 0f, 30f)
                .rightLeg(6f, 16f);
    }

}
