package oneblock;

import java.util.Arrays;

/**
 * Leg, body, head and arm offsets derived from the walk phase and speed,
 * written into a pose as per-part angle slots and weights.
 */
public final class WalkAnimator {
    private WalkAnimator() {}

    /**
     * Radians of phase per unit of limbSwing.
     */
    static final double WALK_FREQUENCY = 0.6662D;
    /**
     * 1.4 rad expressed in degrees, about 80.2.
     */
    static final float MAX_SWING_DEG = (float)Math.toDegrees(1.4D);
    static final float FULL_SWING_SPEED = 0.45F;
    static final float LEG_LIFT_BASE = 8.0F;
    static final float LEG_LIFT_RANGE = 58.0F;
    static final double LIFT_PHASE = 0.35D;
    static final float BODY_BOB = 0.9F;
    static final float ROOT_BOB = 2.5F;
    static final float BODY_SWAY = 7.0F;
    static final float HEAD_COUNTER = 0.8F;
    static final float ARM_SWING = 5.0F;
    static final float ARM_REST = 8.0F;
    static final float MIN_WEIGHT = 0.05F;

    /**
     * Input is scaled, not just clamped. 0.45 or more gives 1, 0.225 gives 0.5, and negatives give
     * 0.
     */
    static float clampUnit(float value) {
        return Math.min(1.0F, Math.max(0.0F, value) / FULL_SWING_SPEED);
    }

    /** Clears the pose, then swings the legs and bobs the root for the current walk phase. */
    public static void animateWalk(Pose2 pose, float limbSwing, float limbSwingAmount,
                                   float bodyYaw, float weight) {
        pose.clear();
        // This is written as !(weight > 0) so NaN also returns, after the pose has been cleared.
        if (!(weight > 0.0F)) {
            return;
        }

        double phase = limbSwing * WALK_FREQUENCY;
        float speed = Math.min(1.0F, Math.max(0.0F, limbSwingAmount));
        float swingFactor = clampUnit(limbSwingAmount);
        // The swing angle uses raw speed, while lift and bob use the scaled swingFactor.
        float swing = MAX_SWING_DEG * speed * (float)Math.cos(phase);

        setLimb(pose, BodyPart.PIERNA_DERECHA, swing, legLift(phase, swingFactor), bodyYaw, weight);
        // The left leg mirrors the right: the swing is negated and the lift is shifted half a
        // stride.
        setLimb(pose, BodyPart.PIERNA_IZQUIERDA, -swing,
                legLift(phase + Math.PI, swingFactor), bodyYaw, weight);

        // Each part owns ten angle slots starting at ordinal * 10, and its weight is indexed by
        // ordinal.
        int root = BodyPart.RAIZ.ordinal() * 10;
        pose.angles[root + 2] = ROOT_BOB * swingFactor * (float)Math.sin(phase);
        pose.angles[root + 4] = -BODY_BOB * swingFactor
                * (float)(0.5D + 0.5D * Math.cos(2 * phase));
        pose.weights[BodyPart.RAIZ.ordinal()] = Math.min(1.0F, weight);
    }

    /**
     * Adds body sway and a head counter-turn on top of the current pose, and arm
     * motion unless {@code torsoOnly} is set.
     */
    public static void animateUpperBody(Pose2 pose, float limbSwing, float limbSwingAmount,
                                        float animationProgress, boolean torsoOnly) {
        // NaN progress also returns, leaving the pose untouched.
        if (!(animationProgress > 0.0F)) {
            return;
        }

        double phase = limbSwing * WALK_FREQUENCY;
        float swingFactor = clampUnit(limbSwingAmount) * Math.min(1.0F, animationProgress);
        double pairTilt = 0.5D + 0.5D * Math.cos(2 * phase);
        float bodySway = -BODY_SWAY * swingFactor * (float)Math.cos(phase);

        // The body may be created if it has no weight yet. The head is only adjusted if already
        // present.
        addOffset(pose, BodyPart.CUERPO, 1, bodySway, true);
        addOffset(pose, BodyPart.CABEZA, 1, -HEAD_COUNTER * bodySway, false);

        if (torsoOnly) {
            return;
        }

        // Arms swing at twice the stride frequency, in step with the body bob.
        float armSwing = ARM_SWING * swingFactor * (float)Math.cos(2 * phase);
        float armRest = ARM_REST * swingFactor * (float)pairTilt;
        for (BodyPart arm : new BodyPart[] {BodyPart.BRAZO_DERECHO, BodyPart.BRAZO_IZQUIERDO}) {
            addOffset(pose, arm, 0, armSwing, false);
            addOffset(pose, arm, 6, armRest, false);
        }
    }

    /** How high a leg rises at this phase, scaled by the swing factor. */
    static float legLift(double phase, float swingFactor) {
        // The result is 0 when swingFactor is 0. Otherwise it runs from 8 (while the sine is
        // negative) up to 66 at its peak, times the factor. max avoids pow on a negative base.
        return swingFactor
                * (LEG_LIFT_BASE + LEG_LIFT_RANGE * (float)Math.pow(Math.max(0.0D, Math.sin(phase + LIFT_PHASE)), 1.5D));
    }

    private static void setLimb(Pose2 pose, BodyPart part, float x, float y, float z, float weight) {
        // Slots 0, 1 and 6 are set and slot 7 is cleared. The other slots of the part are left as
        // they are.
        int base = part.ordinal() * 10;
        pose.angles[base] = x;
        pose.angles[base + 1] = z;
        pose.angles[base + 6] = y;
        pose.angles[base + 7] = 0.0F;
        pose.weights[part.ordinal()] = Math.min(1.0F, weight);
    }

    /**
     * Adds a value to one slot of a part, divided by the part's weight. A part
     * below the weight floor is skipped, unless {@code allowCreate} is set: then
     * its slots are reset, the value is written and its weight set to 1.
     */
    private static void addOffset(Pose2 pose, BodyPart part, int slot, float value, boolean allowCreate) {
        int component = part.ordinal() * 10 + slot;
        float weight = pose.weights[part.ordinal()];
        // The floor keeps tiny weights from inflating the division.
        if (weight >= MIN_WEIGHT) {
            // At weight 0.5, a value of 7 adds 14.
            pose.angles[component] += value / weight;
        } else if (allowCreate) {
            int base = part.ordinal() * 10;
            Arrays.fill(pose.angles, base, base + 10, 0.0F);
            pose.angles[component] = value;
            pose.weights[part.ordinal()] = 1.0F;
        }
    }
}
