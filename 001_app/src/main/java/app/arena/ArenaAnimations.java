/*
 * Declares the arena's named animation clips and builds them all as AnimationBuilder objects from
 * keyframed pose functions. buildAll is the single entry point. It passes each name to one of the
 * private builders (parry, swing, shield block, raised hold or dodge), and each builder starts
 * from GolemPoses.styleFor and places keyframes at times derived from PARRY_WINDOW or at fixed
 * literals. The pose consumers write angles into a Pose2.PoseBuilder frame and mostly finish with
 * GolemPoses.applyArmPose. raisedName maps a block name to the extra held clip that buildRaised
 * registers under the same suffixed name.
 */
package app.arena;

import java.util.function.Consumer;

public final class ArenaAnimations {
    private ArenaAnimations() {}

    /**
     * These strings are the clip names that buildAll hands to the builders; the raised variants
     * reuse the block and shield names plus RAISED_SUFFIX.
     */
    public static final String PARRY_LEFT_HIGH = "arena_parry_izquierda_alta";
    public static final String PARRY_LEFT_LOW = "arena_parry_izquierda_baja";
    public static final String PARRY_RIGHT_HIGH = "arena_parry_derecha_alta";
    public static final String PARRY_RIGHT_LOW = "arena_parry_derecha_baja";
    public static final String PARRY_UP = "arena_parry_arriba";
    public static final String BLOCK_LEFT = "arena_bloqueo_izquierda";
    public static final String BLOCK_RIGHT = "arena_bloqueo_derecha";
    public static final String BLOCK_UP = "arena_bloqueo_arriba";
    public static final String SHIELD_PARRY_LEFT = "arena_parry_escudo_izquierda";
    public static final String SHIELD_PARRY_RIGHT = "arena_parry_escudo_derecha";
    public static final String SHIELD_PARRY_UP = "arena_parry_escudo_arriba";
    public static final String DODGE_LEFT = "arena_esquiva_izquierda";
    public static final String DODGE_RIGHT = "arena_esquiva_derecha";
    public static final String DODGE_BACK = "arena_esquiva_atras";

    public static final float HIT_SPEED = 5.0F;
    /**
     * The parry, swing, shield and side-dodge timings are offsets from this value, so changing it
     * shifts all of them. The raised clips and DODGE_BACK use literal times and would not move.
     */
    public static final float PARRY_WINDOW = 4.0F;
    public static final float BLOCK_WINDOW = 4.0F;

    /**
     * raisedName and buildRaised both append this suffix, so the names raisedName returns match
     * the clips buildRaised registers.
     */
    public static final String RAISED_SUFFIX = "_alzado";
    static final float RAISED_DURATION = 24.0F;

    /**
     * Builds 20 clips in a fixed order: five parries, three blocks, three shield parries, six
     * raised holds and three dodges.
     */
    static AnimationBuilder[] buildAll() {
        return new AnimationBuilder[] {
            buildParry(PARRY_LEFT_HIGH,
                frame -> {
                    frame.setRightArm(-125.0F, -42.0F, -6.0F).setLeftArm(-118.0F, 18.0F, -18.0F).setArmSwing(40.0F, 50.0F).setArmOffsets(70.0F, 0.0F).setBody(2.0F, -10.0F, 4.0F);
                    // applyArmPose comes after the setters, so it receives a frame whose arm and
                    // body angles are already set.
                    GolemPoses.applyArmPose(frame, 14.0F, -0.2F, 0.3F);
                },
                GolemPoses::applySwing, -4.0F),

            buildParry(PARRY_LEFT_LOW,
                frame -> {
                    frame.setRightArm(-40.0F, -46.0F, -14.0F).setLeftArm(-36.0F, 14.0F, -16.0F).setArmSwing(30.0F, 35.0F).setArmOffsets(110.0F, 0.0F).setBody(8.0F, -12.0F, 3.0F);
                    GolemPoses.applyArmPose(frame, 14.0F, 0.0F, 0.5F);
                },
                GolemPoses::applyTurn, -4.0F),

            buildParry(PARRY_RIGHT_HIGH,
                frame -> {
                    frame.setRightArm(-125.0F, 8.0F, 26.0F).setLeftArm(-120.0F, 50.0F, 4.0F).setArmSwing(40.0F, 50.0F).setArmOffsets(70.0F, 0.0F).setBody(2.0F, 12.0F, -4.0F);
                    GolemPoses.applyArmPose(frame, 22.0F, -0.2F, 0.3F);
                },
                GolemPoses::applyLunge, 4.0F),

            buildParry(PARRY_RIGHT_LOW,
                frame -> {
                    frame.setRightArm(-40.0F, 15.0F, 24.0F).setLeftArm(-36.0F, 48.0F, 6.0F).setArmSwing(30.0F, 35.0F).setArmOffsets(110.0F, 0.0F).setBody(8.0F, 12.0F, -3.0F);
                    GolemPoses.applyArmPose(frame, 21.0F, 0.0F, 0.5F);
                },
                GolemPoses::applyRaise, 4.0F),

            buildParry(PARRY_UP,
                frame -> {
                    frame.setRightArm(-165.0F, -70.0F, 0.0F).setLeftArm(-160.0F, 40.0F, -10.0F).setArmSwing(30.0F, 40.0F).setArmOffsets(0.0F, 0.0F).setBody(-4.0F, 0.0F, 0.0F);
                    GolemPoses.applyArmPose(frame, 18.0F, -0.3F, 0.6F);
                },
                GolemPoses::applyLunge, 2.0F),

            buildSwing(BLOCK_LEFT, ArenaAnimations::poseBlockLeft),
            buildSwing(BLOCK_RIGHT, ArenaAnimations::poseBlockRight),
            buildSwing(BLOCK_UP, ArenaAnimations::poseBlockUp),

            buildShieldBlock(SHIELD_PARRY_LEFT, ArenaAnimations::poseBlockLeft, frame -> {
                // Each guard pose starts from the matching block pose and then overrides the left
                // arm and adds body angles. buildShieldBlock uses the plain block pose for its
                // first keyframe and this guard pose for its later ones.
                poseBlockLeft(frame);
                frame.setLeftArm(-90.0F, -15.0F, -35.0F).addAngles(BodyPart.CUERPO, 4.0F, -10.0F, 0.0F);
            }),
            buildShieldBlock(SHIELD_PARRY_RIGHT, ArenaAnimations::poseBlockRight, frame -> {
                poseBlockRight(frame);
                frame.setLeftArm(-82.0F, 40.0F, 20.0F).addAngles(BodyPart.CUERPO, 4.0F, 10.0F, 0.0F);
            }),
            buildShieldBlock(SHIELD_PARRY_UP, ArenaAnimations::poseBlockUp, frame -> {
                poseBlockUp(frame);
                frame.setLeftArm(-120.0F, 20.0F, -10.0F).addAngles(BodyPart.CUERPO, 6.0F, 0.0F, 0.0F);
            }),

            buildRaised(BLOCK_LEFT, ArenaAnimations::poseBlockLeft),
            buildRaised(BLOCK_RIGHT, ArenaAnimations::poseBlockRight),
            buildRaised(BLOCK_UP, ArenaAnimations::poseBlockUp),
            buildRaised(SHIELD_PARRY_LEFT, ArenaAnimations::poseBlockLeft),
            buildRaised(SHIELD_PARRY_RIGHT, ArenaAnimations::poseBlockRight),
            buildRaised(SHIELD_PARRY_UP, ArenaAnimations::poseBlockUp),

            buildDodge(DODGE_LEFT, 1),
            buildDodge(DODGE_RIGHT, -1),
            GolemPoses.styleFor(DODGE_BACK, 14.0F).setStart(4.0F).addPhase(2.0F, 5.0F)
                .addKeyframe(4.0F, Easing.FRENA, 0.5F, frame -> frame.setRoot(0.0F, 18.0F, 0.0F, 0.0F, -1.8F, -3.5F).setRightLeg(30.0F, 0.0F, 7.0F).setLeftLeg(-6.0F, 0.0F, -5.0F).setLegSwing(30.0F, 18.0F).setBody(-10.0F, 0.0F, 0.0F).setHead(4.0F, -18.0F, 0.0F))
                .addKeyframe(9.0F, Easing.SUAVE, 0.5F, frame -> frame.setRoot(0.0F, 18.0F, 0.0F, 0.0F, -1.6F, -3.0F).setRightLeg(26.0F, 0.0F, 7.0F).setLeftLeg(-8.0F, 0.0F, -5.0F).setLegSwing(26.0F, 20.0F).setBody(-4.0F, 0.0F, 0.0F).setHead(2.0F, -18.0F, 0.0F))
                .build()
        };
    }

    /**
     * With PARRY_WINDOW at 4, the clip lasts 16 and starts at 5. The hit pose is keyed at 5 and
     * again at 6, so it holds for one unit, then returnBody is keyed at 9 and 12.
     */
    private static AnimationBuilder buildParry(String name,
                                               Consumer<Pose2.PoseBuilder> hitPose,
                                               Consumer<Pose2.PoseBuilder> returnPose,
                                               float bodyTweak) {
        // The return frame runs the given return pose, halves the body angles, and then sets the
        // arm pose with 18 plus bodyTweak. The tweaks of -4, +4 and +2 give 14 for the left
        // parries, 22 for the right parries and 20 for the upward parry, close to each hit pose's
        // own first value.
        Consumer<Pose2.PoseBuilder> returnBody = frame -> {
            returnPose.accept(frame);
            frame.scaleAngles(BodyPart.CUERPO, 0.5F);
            GolemPoses.applyArmPose(frame, 18.0F + bodyTweak, -0.3F, 0.3F);
        };

        return GolemPoses.styleFor(name, PARRY_WINDOW + 12.0F)
            .setStart(PARRY_WINDOW + 1.0F)
            .addPhase(4.0F, 5.0F)
            .addKeyframe(PARRY_WINDOW + 1.0F, Easing.FRENA, 0.7F, hitPose)
            .addKeyframe(PARRY_WINDOW + 2.0F, Easing.LINEAL, hitPose)
            .addKeyframe(PARRY_WINDOW * 2.0F + 1.0F, Easing.FRENA, 0.7F, returnBody)
            .addKeyframe(PARRY_WINDOW * 3.0F, Easing.SUAVE, returnBody)
            .build();
    }

    /**
     * Returns the suffixed clip name only for the six block and shield names; any other name, and
     * null, gives null.
     */
    public static String raisedName(String name) {
        if (name == null) return null;
        return switch (name) {
            case BLOCK_LEFT, BLOCK_RIGHT, BLOCK_UP,
                 SHIELD_PARRY_LEFT, SHIELD_PARRY_RIGHT, SHIELD_PARRY_UP ->
                name + RAISED_SUFFIX;
            default -> null;
        };
    }

    /**
     * Both keyframes use the same pose, so the figure reaches it at 2.5 and holds it until
     * RAISED_DURATION (24), which is also the clip length.
     */
    private static AnimationBuilder buildRaised(String sourceName, Consumer<Pose2.PoseBuilder> pose) {
        return GolemPoses.styleFor(sourceName + RAISED_SUFFIX, RAISED_DURATION)
            .addPhase(1.0F, 5.0F)
            .addKeyframe(2.5F, Easing.LATIGAZO, 0.3F, pose)
            .addKeyframe(RAISED_DURATION, Easing.LINEAL, pose)
            .build();
    }

    /**
     * Length 14 and start 4. The pose is keyed at 4, an exaggerated version at 6 (body pitched by
     * -8, left arm by +10, arm pose reapplied), then the same pose at 10, so the motion overshoots
     * and settles back.
     */
    private static AnimationBuilder buildSwing(String name, Consumer<Pose2.PoseBuilder> pose) {
        return GolemPoses.styleFor(name, PARRY_WINDOW + 10.0F)
            .setStart(PARRY_WINDOW)
            .addPhase(3.0F, 5.0F)
            .addKeyframe(PARRY_WINDOW, Easing.FRENA, 0.6F, pose)
            .addKeyframe(PARRY_WINDOW + 2.0F, Easing.LATIGAZO, 0.4F,
                frame -> {
                    // The base pose runs first so that addAngles offsets its angles rather than
                    // replacing them.
                    pose.accept(frame);
                    frame.addAngles(BodyPart.CUERPO, -8.0F, 0.0F, 0.0F)
                        .addAngles(BodyPart.BRAZO_IZQUIERDO, 10.0F, 0.0F, 0.0F);
                    GolemPoses.applyArmPose(frame, 18.0F, -1.2F, 0.6F);
                })
            .addKeyframe(PARRY_WINDOW + 6.0F, Easing.RESORTE, 0.6F, pose)
            .build();
    }

    /**
     * Length 14 and start 5. The swing pose at 5 gives way to the guard pose at 8 and 11, with
     * arm-pose arguments easing from 1.6, 0.8 to 1.4, 0.6 between those two keyframes.
     */
    private static AnimationBuilder buildShieldBlock(String name,
                                                     Consumer<Pose2.PoseBuilder> swingPose,
                                                     Consumer<Pose2.PoseBuilder> guardPose) {
        return GolemPoses.styleFor(name, PARRY_WINDOW + 10.0F)
            .setStart(PARRY_WINDOW + 1.0F)
            .addPhase(4.0F, 5.0F)
            .addKeyframe(PARRY_WINDOW + 1.0F, Easing.FRENA, 0.6F, swingPose)
            .addKeyframe(PARRY_WINDOW + 4.0F, Easing.LATIGAZO, 0.5F,
                frame -> {
                    guardPose.accept(frame);
                    GolemPoses.applyArmPose(frame, 12.0F, 1.6F, 0.8F);
                })
            .addKeyframe(PARRY_WINDOW + 7.0F, Easing.SUAVE,
                frame -> {
                    guardPose.accept(frame);
                    GolemPoses.applyArmPose(frame, 12.0F, 1.4F, 0.6F);
                })
            .build();
    }

    /**
     * The block poses are package-visible and shared by the block, shield-parry and raised clips,
     * so changing one changes all three of its clips.
     */
    static void poseBlockLeft(Pose2.PoseBuilder frame) {
        frame.setLeftArm(-95.0F, 10.0F, -20.0F).setRightArm(-60.0F, -10.0F, 20.0F).setArmSwing(60.0F, 60.0F).setArmOffsets(30.0F, 0.0F).setBody(4.0F, -16.0F, 4.0F);
        GolemPoses.applyArmPose(frame, 14.0F, -0.3F, 0.5F);
    }

    static void poseBlockRight(Pose2.PoseBuilder frame) {
        frame.setLeftArm(-85.0F, 70.0F, 10.0F).setRightArm(-60.0F, -4.0F, 26.0F).setArmSwing(60.0F, 60.0F).setArmOffsets(30.0F, 0.0F).setBody(4.0F, 26.0F, -4.0F);
        GolemPoses.applyArmPose(frame, 24.0F, -0.3F, 0.5F);
    }

    static void poseBlockUp(Pose2.PoseBuilder frame) {
        frame.setLeftArm(-150.0F, 30.0F, -10.0F).setRightArm(-60.0F, -10.0F, 20.0F).setArmSwing(60.0F, 40.0F).setArmOffsets(30.0F, 0.0F).setBody(-2.0F, 0.0F, 0.0F);
        GolemPoses.applyArmPose(frame, 18.0F, -0.3F, 0.7F);
    }

    /**
     * side is 1 for the left dodge and -1 for the right. It multiplies the root offsets and body
     * and head angles, for example root x 12 versus -12, and the ternaries swap leg values, for
     * example leg swing (16, 34) versus (34, 16).
     */
    private static AnimationBuilder buildDodge(String name, int side) {
        return GolemPoses.styleFor(name, PARRY_WINDOW + 10.0F)
            .setStart(PARRY_WINDOW)
            .addPhase(2.0F, 5.0F)
            .addKeyframe(PARRY_WINDOW, Easing.FRENA, 0.5F,
                frame -> frame.setRoot(0.0F, 18.0F, 12 * side, 3 * side, -2.4F, -0.5F).setLeftLeg(-10.0F, 0.0F, side > 0 ? -22.0F : -6.0F).setRightLeg(8.0F, 0.0F, side > 0 ? 6.0F : 22.0F).setLegSwing(side > 0 ? 16.0F : 34.0F, side > 0 ? 34.0F : 16.0F).setBody(10.0F, 6 * side, 10 * side).setHead(0.0F, -18.0F, -6 * side))
            .addKeyframe(PARRY_WINDOW + 5.0F, Easing.SUAVE, 0.5F,
                frame -> frame.setRoot(0.0F, 18.0F, 6 * side, 1.5F * side, -1.8F, 0.0F).setLeftLeg(-14.0F, 0.0F, side > 0 ? -12.0F : -5.0F).setRightLeg(12.0F, 0.0F, side > 0 ? 7.0F : 12.0F).setLegSwing(side > 0 ? 16.0F : 26.0F, side > 0 ? 26.0F : 16.0F).setBody(6.0F, 4 * side, 5 * side).setHead(0.0F, -18.0F, -3 * side))
            .build();
    }
}
