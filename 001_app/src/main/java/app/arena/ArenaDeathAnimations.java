/*
 * Builds the keyframed death animations of the arena's actors and gives each one a string id.
 * buildAnimations returns twelve AnimationBuilders, each from one of two templates:
 * buildFallAnimation for a lean, tip, crash and bounce in a chosen direction, and
 * buildKneelAnimation for a sink onto the knees followed by a forward fall. Both templates take a
 * BodyDimensions. Its bodyScale stretches the early key times, and its limb lengths and heights
 * set how far the root is lowered. Both end with the ground pose keyed again at 195 of the
 * 200-long clip. The four apply*Pose helpers set arm aims and swings on a PoseBuilder and are
 * passed in or called as base and final poses.
 */
package app.arena;

import app.arena.Pose2.PoseBuilder;
import java.util.List;
import java.util.function.Consumer;

/**
 * Death animations for the arena's actors.
 */
public final class ArenaDeathAnimations {
    /**
     * The ids are opaque keys: each is passed as the name of exactly one builder in
     * buildAnimations and appears in one of the paired lists at the end of the class.
     */
    public static final String DIE_BACK_ANIM = "arena_muere_atras";
    public static final String DIE_KNEEL_ANIM = "arena_muere_de_rodillas";
    public static final String DIE_FORWARD_ANIM = "arena_muere_adelante";
    public static final String DIE_FLY_ANIM = "arena_muere_vuela";
    public static final String HEROBRINE_DIE_ANIM = "arena_herobrine_muere";
    public static final String HEROBRINE_DIE_BACK_ANIM = "arena_herobrine_muere_atras";

    public static final String GOLEM_DIE_ANIM = "arena_golem_muere";
    public static final String GOLEM_DIE_BACK_ANIM = "arena_golem_muere_atras";
    public static final String WARDEN_DIE_ANIM = "arena_warden_muere";
    public static final String WARDEN_DIE_KNEEL_ANIM = "arena_warden_muere_de_rodillas";
    public static final String ENDERMAN_DIE_ANIM = "arena_enderman_muere";
    public static final String ENDERMAN_DIE_BACK_ANIM = "arena_enderman_muere_atras";

    /** Length of every death animation. */
    static final float ANIMATION_LENGTH = 200f;

    /**
     * Holds only static members, so no instances are made.
     */
    private ArenaDeathAnimations() { }

    /**
     * Limb lengths and heights of a body, with the scale that stretches its
     * animation timing and the lift used by its falls.
     */
    record BodyDimensions(float thighLength, float calfLength,
                          float kneeHeight, float fallHeight,
                          float bodyScale, float bodyLift) {
        /** Dimensions with no body lift. */
        BodyDimensions(final float thighLength, final float calfLength, final float kneeHeight,
                       final float fallHeight, final float bodyScale) {
            // A bodyLift of 0 makes buildFallAnimation put the crashed root at exactly 90 in
            // either direction and leaves the crashed leg angles at their bare spread, as for
            // GOLEM_BODY, WARDEN_BODY and GIANT_BODY.
            this(thighLength, calfLength, kneeHeight, fallHeight, bodyScale, 0f);
        }

        /**
         * Bent-leg pose: {@code spread} bends both legs, {@code bodyAngle}
         * tilts the root and {@code plantingClamp} is the root's last
         * component. The root is lowered so the bent legs still reach the
         * ground.
         */
        void placeLegs(final PoseBuilder builder, final float spread,
                       final float bodyAngle, final float plantingClamp) {
            // Both hip angles are negative shares of spread and the knees get spread and 0.8 of
            // it, so one number drives the whole bend; spread 60 gives hips -36 and -33 and knees
            // 60 and 48.
            final float front = -spread * 0.6f;
            final float back = -spread * 0.55f;
            final float frontClamp = spread;
            final float backClamp = spread * 0.8f;
            // The lowering is the full leg length minus the mean vertical reach of the two bent
            // legs. For thigh and calf of 6 and spread 60 the reaches are about 10.34 and 10.83,
            // the mean is 10.58, so the root drops by about 1.42; at spread 12 the drop is only
            // about 0.06.
            final float heightCompensation = -(thighLength + calfLength
                    - (kneeSpan(front, frontClamp) + kneeSpan(back, backClamp)) / 2f);
            // Subtracting bodyAngle from each leg cancels the root tilt, so the legs keep their
            // angle while the torso leans; the left leg carries the front angles, and setLegSwing
            // gets the back knee value first and the front one second.
            builder.setRoot(bodyAngle, 0f, 0f, 0f, heightCompensation, plantingClamp)
                    .setLeftLeg(front - bodyAngle, 0f, -3f)
                    .setRightLeg(back - bodyAngle, 0f, 3f)
                    .setLegSwing(backClamp, frontClamp);
        }

        /** Vertical projection of the hip-to-foot span for one leg's angles. */
        float kneeSpan(final float hipClamp, final float kneeClamp) {
            // Adds each segment's vertical part: the thigh at the hip angle and the calf at hip
            // plus knee. With both angles 0 it returns thighLength + calfLength, the straight-leg
            // height.
            return (float) (thighLength * Math.cos(Math.toRadians(hipClamp))
                    + calfLength * Math.cos(Math.toRadians(hipClamp + kneeClamp)));
        }

        /** Kneeling pose with the root at {@code bodyAngle}. */
        void placeKneeling(final PoseBuilder builder, final float bodyAngle) {
            // The root is lowered by calfLength - 2, which is 4 for the player body; both legs
            // cancel the root tilt and both get the knee value 90.
            builder.setRoot(bodyAngle, 0f, 0f, 0f, -(calfLength - 2f), 0f)
                    .setLeftLeg(-bodyAngle, 0f, -3f)
                    .setRightLeg(-bodyAngle, 0f, 3f)
                    .setLegSwing(90f, 90f);
        }
    }

    /**
     * PLAYER_BODY and TALL_BODY differ only in kneeHeight and fallHeight, the depths the crashed
     * root sinks to forward and backward; a bodyLift of 10 stops their crashed root at 80 forward
     * and -74 backward instead of 90.
     */
    static final BodyDimensions PLAYER_BODY = new BodyDimensions(6f, 6f, 11.6f, 9.4f, 1f, 10f);
    static final BodyDimensions TALL_BODY = new BodyDimensions(6f, 6f, 12.7f, 10.5f, 1f, 10f);
    /**
     * A bodyScale above 1 stretches the lean, peak and crash times: GOLEM_BODY at 1.4 crashes at
     * 15.4 instead of 11.
     */
    static final BodyDimensions GOLEM_BODY = new BodyDimensions(5f, 8f, 13.5f, 13.5f, 1.4f);
    static final BodyDimensions WARDEN_BODY = new BodyDimensions(6.5f, 6.5f, 12.5f, 12.5f, 1.3f);
    static final BodyDimensions GIANT_BODY = new BodyDimensions(15f, 15f, 18.5f, 18.5f, 1.25f);

    /**
     * Returns a new array with one builder per id constant, twelve in all. Fall animations with
     * side +1 always pair applyKneelPose with applyFlyPose, and those with side -1 pair
     * applyBackPose with applyForwardPose. The second Herobrine entry uses the player's limbs with
     * bodyScale 1.5, so its keys land at 3.75, 9.75 and 16.5.
     */
    static AnimationBuilder[] buildAnimations() {
        // DIE_FLY_ANIM differs from DIE_BACK_ANIM by the taller body and a maxTilt of -16, which
        // drives the root's last component to -4.8, then -11.2, then -18 on the ground.
        return new AnimationBuilder[]{
                buildFallAnimation(DIE_BACK_ANIM, PLAYER_BODY, -1, 0f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose),
                buildKneelAnimation(DIE_KNEEL_ANIM, PLAYER_BODY, 8f),
                buildFallAnimation(DIE_FORWARD_ANIM, TALL_BODY, 1, 0f,
                        ArenaDeathAnimations::applyKneelPose, ArenaDeathAnimations::applyFlyPose),
                buildFallAnimation(DIE_FLY_ANIM, TALL_BODY, -1, -16f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose),
                buildKneelAnimation(HEROBRINE_DIE_ANIM, PLAYER_BODY, 14f),
                buildFallAnimation(HEROBRINE_DIE_BACK_ANIM,
                        new BodyDimensions(6f, 6f, 11.6f, 9.4f, 1.5f, 10f), -1, 0f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose),
                buildFallAnimation(GOLEM_DIE_ANIM, GOLEM_BODY, 1, 0f,
                        ArenaDeathAnimations::applyKneelPose, ArenaDeathAnimations::applyFlyPose),
                buildFallAnimation(GOLEM_DIE_BACK_ANIM, GOLEM_BODY, -1, 0f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose),
                buildFallAnimation(WARDEN_DIE_ANIM, WARDEN_BODY, -1, 0f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose),
                buildKneelAnimation(WARDEN_DIE_KNEEL_ANIM, WARDEN_BODY, 6f),
                buildFallAnimation(ENDERMAN_DIE_ANIM, GIANT_BODY, 1, 0f,
                        ArenaDeathAnimations::applyKneelPose, ArenaDeathAnimations::applyFlyPose),
                buildFallAnimation(ENDERMAN_DIE_BACK_ANIM, GIANT_BODY, -1, 0f,
                        ArenaDeathAnimations::applyBackPose, ArenaDeathAnimations::applyForwardPose)
        };
    }

    /**
     * A falling death: the body leans, tips over, crashes onto the ground,
     * bounces once and settles. {@code side} selects the direction (-1
     * backward, +1 forward); the keys are stretched by the body scale.
     *
     * @param maxTilt       added to the root's last component while falling
     * @param basePose      pose applied while standing and tipping
     * @param finalPose     pose applied once on the ground
     */
    private static AnimationBuilder buildFallAnimation(final String name, final BodyDimensions dimensions,
                                                       final int side, final float maxTilt,
                                                       final Consumer<PoseBuilder> basePose,
                                                       final Consumer<PoseBuilder> finalPose) {
        // Lean, peak and crash scale with the body, while bounce and settle follow the crash by a
        // fixed 2.5 and 5.5. At scale 1 the keys fall at 2.5, 6.5, 11, 13.5 and 16.5, then 195.
        final float scale = dimensions.bodyScale();
        final float lean = 2.5f * scale;
        final float peak = 6.5f * scale;
        final float crash = 11f * scale;
        final float bounce = crash + 2.5f;
        final float settle = crash + 5.5f;
        // Forward falls sink the root by kneeHeight and backward falls by fallHeight; only side >
        // 0 picks the forward values, so any other side takes the backward ones.
        final float offset = side > 0 ? dimensions.kneeHeight() : dimensions.fallHeight();
        // Backward falls stop 1.6 times further short of 90: with bodyLift 10 the crashed root
        // angle is 80 forward but -74 backward.
        final float riseDepth = side > 0 ? dimensions.bodyLift() : 1.6f * dimensions.bodyLift();
        // Pose on the ground after the crash.
        final Consumer<PoseBuilder> crashPose = p -> {
            // Forward crashes spread the legs 4 to either side of the lift angle, backward ones
            // only 0.5.
            final float spread = side > 0 ? 4f : 0.5f;
            // The root's last component becomes maxTilt plus 2 in the fall direction, which is -18
            // for DIE_FLY_ANIM.
            p.setRoot(side * (90f - riseDepth), 0f, 0f, 0f, -offset, maxTilt + side * 2f)
                    .setRightLeg(spread + side * riseDepth, 0f, 4f)
                    .setLeftLeg(-spread + side * riseDepth, 0f, -4f)
                    .setLegSwing(10f, 18f);
            // finalPose runs last, so its settings override those above; applyForwardPose, for
            // one, replaces the leg swing of 10 and 18 with 2 and 4.
            finalPose.accept(p);
        };
        // Keys are added in rising time order, and the last one, at 195, repeats crashPose.
        return AnimationBuilder.start(name, ANIMATION_LENGTH)
                .hold(2f, 5f)
                .key(lean, Easing.SUAVE, 0.4f, p -> {
                    // Lean phase: the legs bend by 12 and the root tips 8 against the fall
                    // direction, with body and head leaning the same way.
                    dimensions.placeLegs(p, 12f, -side * 8f, maxTilt * 0.3f);
                    basePose.accept(p);
                    p.setBody(-side * 14f, 0f, 0f).setHead(-side * 20f, 0f, 0f);
                }).key(peak, Easing.SUAVE, 0.5f, p -> {
                    // At the peak the legs bend by 60, the root tips 12 toward the fall and takes
                    // 70% of maxTilt, and the arms swing to 40.
                    dimensions.placeLegs(p, 60f, side * 12f, maxTilt * 0.7f);
                    basePose.accept(p);
                    p.setBody(side * 8f, 0f, 0f).setHead(side * 10f, 0f, 0f).setArmSwing(40f, 40f);
                }).key(crash, Easing.ACELERA, 0.7f, crashPose)
                .keyDefault(bounce, Easing.SUAVE, p -> { // light bounce off the ground
                    // The bounce reuses crashPose and then overrides the root with a fixed 84
                    // toward the fall, whatever bodyLift is, and a depth raised by 1.2, before
                    // settle returns to crashPose.
                    crashPose.accept(p);
                    p.setRoot(side * 84f, 0f, 0f, 0f, -offset + 1.2f, maxTilt + side * 2f);
                    p.setBody(-side * 6f, 0f, 0f);
                }).key(settle, Easing.SUAVE, 0.5f, crashPose)
                .keyDefault(195f, Easing.LINEAL, crashPose)
                .build();
    }

    /**
     * A kneeling death: the body sinks onto its knees, stays there for
     * {@code gap}, then falls forward onto the ground, bounces once and
     * settles.
     *
     * @param anim    animation id
     * @param gap     time spent kneeling before the fall
     */
    private static AnimationBuilder buildKneelAnimation(final String anim, final BodyDimensions dimensions,
                                                        final float gap) {
        // tip is when the body reaches its knees, tip + gap is when it starts to fall, and tilt is
        // when it hits the ground, 7 scaled units later. For the player with gap 8 that is 7, 15
        // and 22, with the bounce at 24.5 and the settle at 27.5.
        final float scale = dimensions.bodyScale();
        final float tip = 7f * scale;
        final float tilt = tip + gap + 7f * scale;
        // Kneeling pose.
        final Consumer<PoseBuilder> kneelPose = p -> {
            // The root tilts to -6 with the legs compensating, and both aimLimb calls use the same
            // values.
            dimensions.placeKneeling(p, -6f);
            GolemMoves.aimLimb(p, true, 0.85, 0.2, 0.25);
            GolemMoves.aimLimb(p, false, 0.85, 0.2, 0.25);
            p.setArmSwing(15f, 15f)
                    .setBody(-10f, 0f, 0f)
                    .setHead(-35f, 0f, 0f);
        };
        // Pose on the ground after the fall.
        final Consumer<PoseBuilder> settle = p -> {
            // Unlike the fall template, the ground angle is a flat 90 whatever bodyLift is, the
            // depth is always kneeHeight, and applyFlyPose runs last.
            p.setRoot(90f, 0f, 0f, 0f, -dimensions.kneeHeight(), 2f)
                    .setRightLeg(4f, 0f, 4f)
                    .setLeftLeg(-4f, 0f, -4f)
                    .setLegSwing(10f, 18f);
            applyFlyPose(p);
        };
        return AnimationBuilder.start(anim, ANIMATION_LENGTH)
                .hold(2f, 5f)
                .key(2.5f * scale, Easing.SUAVE, 0.4f, p -> {
                    // The first key leans back with the legs bent by 15 and the back arm pose,
                    // before the accelerating drop to the knees at tip.
                    dimensions.placeLegs(p, 15f, -6f, 0f);
                    applyBackPose(p);
                    p.setBody(-14f, 0f, 0f).setHead(-25f, 0f, 0f);
                }).key(tip, Easing.ACELERA, 0.5f, kneelPose)
                .keyDefault(tip + 2f, Easing.SUAVE, p -> {
                    // Two units after landing, the root eases from -6 to -3 and rises 0.8 above
                    // the kneeling depth.
                    kneelPose.accept(p);
                    p.setRoot(-3f, 0f, 0f, 0f, -(dimensions.calfLength() - 2f) + 0.8f, 0f);
                }).key(tip + gap, Easing.SUAVE, 0.4f, p -> {
                    // The last kneeling key straightens the body to -4 and swings the arms to 30
                    // just before the fall starts.
                    kneelPose.accept(p);
                    p.setBody(-4f, 0f, 0f).setHead(-25f, 0f, 0f)
                            .setArmSwing(30f, 30f);
                }).key(tilt, Easing.ACELERA, 0.7f, settle)
                .keyDefault(tilt + 2.5f, Easing.SUAVE, p -> { // bounce off the ground
                    // Mirrors the fall template's bounce: the root goes to 84 and rises 1.2 above
                    // kneeHeight, then settle returns it to 90.
                    settle.accept(p);
                    p.setRoot(84f, 0f, 0f, 0f, -dimensions.kneeHeight() + 1.2f, 2f);
                }).key(tilt + 5.5f, Easing.SUAVE, 0.5f, settle)
                .keyDefault(195f, Easing.LINEAL, settle)
                .build();
    }

    // --- arm poses shared by several deaths -------------------------------

    private static void applyBackPose(final PoseBuilder builder) {
        // Sets only the two aims and the arm swing, so body, head and legs keep what the caller
        // set; buildFallAnimation applies it before it sets body and head.
        GolemMoves.aimLimb(builder, true, 0.8, -0.3, 0.3);
        GolemMoves.aimLimb(builder, false, 0.8, -0.2, 0.25);
        builder.setArmSwing(30f, 25f);
    }

    /**
     * Used only as the base pose of forward falls, those with side +1.
     */
    private static void applyKneelPose(final PoseBuilder builder) {
        GolemMoves.aimLimb(builder, true, 0.35, -0.75, 0.25);
        GolemMoves.aimLimb(builder, false, 0.4, -0.65, 0.3);
        builder.setArmSwing(20f, 25f);
    }

    /**
     * The final pose of backward falls. It zeroes the body, turns the head to 30 on its second
     * axis and replaces the leg swing, which is why crashPose calls it last.
     */
    private static void applyForwardPose(final PoseBuilder builder) {
        GolemMoves.aimLimb(builder, true, 0.95, 0.05, 0.25);
        GolemMoves.aimLimb(builder, false, 0.9, -0.3, 0.3);
        builder.setArmSwing(20f, 35f)
                .setBody(0f, 0f, 0f)
                .setHead(0f, 30f, 0f)
                .setLegSwing(2f, 4f);
    }

    /**
     * The final pose of forward falls and of every kneeling death; it zeroes the body and sets the
     * head to -35, -30, but leaves the leg swing as the caller set it.
     */
    private static void applyFlyPose(final PoseBuilder builder) {
        GolemMoves.aimLimb(builder, true, 0.4, -0.85, -0.2);
        GolemMoves.aimLimb(builder, false, 0.7, -0.6, -0.2);
        builder.setArmSwing(20f, 30f)
                .setBody(0f, 0f, 0f)
                .setHead(-35f, -30f, 0f);
    }

    // --- death animation ids grouped per body ------------------------------

    public static final List<String> BACK_DEATHS = List.of(DIE_BACK_ANIM, DIE_KNEEL_ANIM);

    /**
     * BACK_DEATHS holds the two ids built on PLAYER_BODY and FORWARD_DEATHS the two built on
     * TALL_BODY; DIE_FLY_ANIM in this list falls with side -1.
     */
    public static final List<String> FORWARD_DEATHS = List.of(DIE_FORWARD_ANIM, DIE_FLY_ANIM);

    public static final List<String> HEROBRINE_DEATHS = List.of(HEROBRINE_DIE_ANIM, HEROBRINE_DIE_BACK_ANIM);

    public static final List<String> GOLEM_DEATHS = List.of(GOLEM_DIE_ANIM, GOLEM_DIE_BACK_ANIM);

    public static final List<String> WARDEN_DEATHS = List.of(WARDEN_DIE_ANIM, WARDEN_DIE_KNEEL_ANIM);

    public static final List<String> ENDERMAN_DEATHS = List.of(ENDERMAN_DIE_ANIM, ENDERMAN_DIE_BACK_ANIM);

    static final float KNEEL_SCALE = 10f;
    static final float TALL_SCALE = 1.6f;
}
