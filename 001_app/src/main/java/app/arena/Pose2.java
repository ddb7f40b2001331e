/*
 * Holds an animation pose as ten float channels per body part plus one weight per part, where
 * weight 0 leaves the part undriven. PoseBuilder writes channels and marks each touched part with
 * weight 1. blend, addInto and the scaling methods combine poses layer by layer, using the weights
 * to decide how much each layer counts. By the setters, channels 0 to 2 are angles, 3 to 5
 * offsets, 6 and 7 the extent pair, 8 the value of setYOffset and setArmOffsets, and 9 the height.
 * Channel 7 is left out of additive layering.
 */
package app.arena;

import java.util.Arrays;

public final class Pose2 {

    /**
     * Channel c of a part sits at ordinal * 10 + c in values.
     */
    private static final int PART_COUNT = BodyPart.count();

    final float[] values = new float[PART_COUNT * 10];
    final float[] weights = new float[PART_COUNT];

    /**
     * Parts whose base weight is below this are skipped in addInto, which keeps trackWeight /
     * poseWeight from blowing up; 0.5 over 0.05 already gives a factor of 10.
     */
    static final float MIN_WEIGHT = 0.05f;

    public float getValue(BodyPart part, int component) {
        return values[part.ordinal() * 10 + component];
    }

    public float getWeight(BodyPart part) {
        return weights[part.ordinal()];
    }

    /**
     * Empty means no positive weight; the values themselves may still be non-zero.
     */
    public boolean isEmpty() {
        for (float weight : weights) {
            if (weight > 0.0f) {
                return false;
            }
        }
        return true;
    }

    public Pose2 copy() {
        Pose2 copy = new Pose2();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Fills this object's existing arrays, so a long-lived pose such as SpringAnimator's can be
     * reset to a target without allocating.
     */
    void copyFrom(Pose2 other) {
        System.arraycopy(other.values, 0, this.values, 0, this.values.length);
        System.arraycopy(other.weights, 0, this.weights, 0, this.weights.length);
    }

    void clear() {
        Arrays.fill(this.values, 0.0f);
        Arrays.fill(this.weights, 0.0f);
    }

    /**
     * The factor is clamped to 0..1 first, so scaling can only fade weights, never raise them.
     */
    void scaleWeights(float factor) {
        float clamped = clampWeight(factor);
        for (int part = 0; part < PART_COUNT; part++) {
            this.weights[part] *= clamped;
        }
    }

    void scaleWeight(BodyPart part, float factor) {
        this.weights[part.ordinal()] *= clampWeight(factor);
    }

    public Pose2 scaled(float factor) {
        Pose2 scaled = copy();
        scaled.scaleWeights(factor);
        return scaled;
    }

    public Pose2 blend(Pose2 top) {
        Pose2 result = new Pose2();
        blendInto(this, top, result);
        return result;
    }

    /**
     * The combined weight is 1 - (1 - top)(1 - bottom); bottom counts at full weight and top only
     * fills the share bottom leaves. Top 0.5 and bottom 0.5 give total 0.75 and value (top*0.25 +
     * bottom*0.5) / 0.75, one third top and two thirds bottom. Bottom weight 1 hides top entirely,
     * and a total of 0 zeroes the values.
     */
    static void blendInto(Pose2 bottom, Pose2 top, Pose2 result) {
        for (int part = 0; part < PART_COUNT; part++) {
            float topWeight = top.weights[part];
            float bottomWeight = bottom.weights[part];
            float totalWeight = 1.0f - (1.0f - topWeight) * (1.0f - bottomWeight);
            for (int component = 0; component < 10; component++) {
                int index = part * 10 + component;
                result.values[index] = totalWeight <= 0.0f
                    ? 0.0f
                    : (top.values[index] * topWeight * (1.0f - bottomWeight) + bottom.values[index] * bottomWeight)
                    / totalWeight;
            }
            result.weights[part] = totalWeight;
        }
    }

    static void addInto(Pose2 track, Pose2 pose) {
        for (int part = 0; part < PART_COUNT; part++) {
            float trackWeight = track.weights[part];
            float poseWeight = pose.weights[part];
            // Track values are divided by the pose weight, so once lerpValue multiplies by that
            // weight the added amount is the track value times the track weight. A track at 0.5 on
            // a pose at 0.25 adds each value times 2. Pose weights stay unchanged.
            if (trackWeight <= 0.0f || poseWeight < MIN_WEIGHT) {
                continue;
            }
            float weight = trackWeight / poseWeight;
            for (int component = 0; component < 10; component++) {
                if (component == 7) {
                    // este valor no se suma entre capas
                    continue;
                }
                pose.values[part * 10 + component] += track.values[part * 10 + component] * weight;
            }
        }
    }

    /**
     * Weight 0 gives the neutral value and weight 1 the stored one; neutral 0, value 40, weight
     * 0.5 gives 20.
     */
    public float lerpValue(BodyPart part, int component, float neutral) {
        float weight = getWeight(part);
        return neutral + (getValue(part, component) - neutral) * weight;
    }

    static float clampWeight(float factor) {
        // Written negated so NaN, zero and negative factors all map to 0.
        if (!(factor > 0.0f)) {
            return 0.0f;
        }
        return Math.min(1.0f, factor);
    }

    /**
     * 11 offsets × 8 rolls × 7 pitches = 616 triples. solveArms reads each one as a change to
     * channel 8, roll and pitch. The first triple is {0, 0, 0}, and the stable sort keeps
     * equal-cost triples in loop order.
     */
    static final float[][] SAMPLE_POSES = buildSamples();

    private static float[][] buildSamples() {
        java.util.List<float[]> samples = new java.util.ArrayList<>();
        for (int right = -50; right <= 50; right += 10) {
            for (int angle = 0; angle <= 56; angle += 8) {
                for (int out = -30; out <= 30; out += 10) {
                    samples.add(new float[]{right, angle, out});
                }
            }
        }
        // de menor a mayor desviacion: se prueba antes el cambio mas pequeno
        samples.sort(java.util.Comparator.comparingDouble(
            (float[] sample) -> Math.abs(sample[0]) * 0.5 + Math.abs(sample[1]) + Math.abs(sample[2])
        ));
        return samples.toArray(new float[0][]);
    }

    /**
     * Edits one pose in place. Every setter except scaleAngles sets the touched part's weight to
     * 1, so writing any channel makes the part driven.
     */
    public static final class PoseBuilder {

        private final Pose2 pose;

        public PoseBuilder() {
            this(new Pose2());
        }

        /**
         * Shares the given pose rather than copying it, so build hands back that same object.
         */
        PoseBuilder(Pose2 pose) {
            this.pose = pose;
        }

        Pose2 build() {
            return this.pose;
        }

        public PoseBuilder setAngles(BodyPart part, float pitch, float yaw, float roll) {
            int base = part.ordinal() * 10;
            this.pose.values[base + 0] = pitch;
            this.pose.values[base + 1] = yaw;
            this.pose.values[base + 2] = roll;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        /**
         * Both action sets run once, here. The returned action reruns `from` on each target, then
         * adds amount times the angle difference for the body and arms present in both.
         */
        public static java.util.function.Consumer<PoseBuilder> lerpActions(
            java.util.function.Consumer<PoseBuilder> from,
            java.util.function.Consumer<PoseBuilder> to,
            float amount
        ) {
            // The scratch builders only record what from and to write. If from sets body pitch 10
            // and to sets 30, amount 0.5 makes the target end at 10 + 10 = 20.
            PoseBuilder fromPose = new PoseBuilder();
            PoseBuilder toPose = new PoseBuilder();
            from.accept(fromPose);
            to.accept(toPose);
            return target -> {
                from.accept(target);
                for (BodyPart part : ARM_PARTS) {
                    // A part left out by either side keeps only what from wrote.
                    if (fromPose.pose.getWeight(part) <= 0.0f || toPose.pose.getWeight(part) <= 0.0f) {
                        continue;
                    }
                    target.addAngles(part,
                        (toPose.pose.getValue(part, 0) - fromPose.pose.getValue(part, 0)) * amount,
                        (toPose.pose.getValue(part, 1) - fromPose.pose.getValue(part, 1)) * amount,
                        (toPose.pose.getValue(part, 2) - fromPose.pose.getValue(part, 2)) * amount);
                }
            };
        }

        /**
         * Parts whose angles lerpActions interpolates: CUERPO and both arms.
         */
        private static final BodyPart[] ARM_PARTS = {BodyPart.CUERPO, BodyPart.BRAZO_DERECHO, BodyPart.BRAZO_IZQUIERDO};

        /**
         * Adds to whatever is stored, which is 0 for a part never written.
         */
        public PoseBuilder addAngles(BodyPart part, float pitch, float yaw, float roll) {
            int base = part.ordinal() * 10;
            this.pose.values[base + 0] += pitch;
            this.pose.values[base + 1] += yaw;
            this.pose.values[base + 2] += roll;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        /**
         * Only channels 0 to 2 are scaled and the weight is left alone, so an undriven part stays
         * undriven.
         */
        public PoseBuilder scaleAngles(BodyPart part, float factor) {
            int base = part.ordinal() * 10;
            this.pose.values[base + 0] *= factor;
            this.pose.values[base + 1] *= factor;
            this.pose.values[base + 2] *= factor;
            return this;
        }

        public PoseBuilder setOffset(BodyPart part, float dx, float dy, float dz) {
            int base = part.ordinal() * 10;
            this.pose.values[base + 3] = dx;
            this.pose.values[base + 4] = dy;
            this.pose.values[base + 5] = dz;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        public PoseBuilder setExtent(BodyPart part, float width, float length) {
            int base = part.ordinal() * 10;
            this.pose.values[base + 6] = width;
            this.pose.values[base + 7] = length;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        /**
         * Arm values are negated before reaching channel 6, while setLegSwing stores leg values as
         * given; both zero channel 7.
         */
        public PoseBuilder setArmSwing(float rightPitch, float leftPitch) {
            return setExtent(BodyPart.BRAZO_DERECHO, -rightPitch, 0.0f)
                .setExtent(BodyPart.BRAZO_IZQUIERDO, -leftPitch, 0.0f);
        }

        public PoseBuilder setLegSwing(float rightPitch, float leftPitch) {
            return setExtent(BodyPart.PIERNA_DERECHA, rightPitch, 0.0f)
                .setExtent(BodyPart.PIERNA_IZQUIERDA, leftPitch, 0.0f);
        }

        public PoseBuilder setArmOffsets(float rightDy, float leftDy) {
            this.pose.values[BodyPart.BRAZO_DERECHO.ordinal() * 10 + 8] = rightDy;
            this.pose.values[BodyPart.BRAZO_IZQUIERDO.ordinal() * 10 + 8] = leftDy;
            this.pose.weights[BodyPart.BRAZO_DERECHO.ordinal()] = 1.0f;
            this.pose.weights[BodyPart.BRAZO_IZQUIERDO.ordinal()] = 1.0f;
            return this;
        }

        public PoseBuilder stabilizeArms() {
            return solveArms(true);
        }

        /**
         * Does nothing unless the right arm is driven and ArmSolver.isInReach holds for the pose
         * as it is. It then tries SAMPLE_POSES smallest first, offsetting right-arm channel 8,
         * roll and pitch from their starting values, and keeps the first trial for which isInReach
         * turns false. With now true and the left arm driven, the left roll and pitch get the same
         * shifts. If every trial stays in reach, all changed channels are restored.
         */
        public PoseBuilder solveArms(boolean now) {
            if (this.pose.getWeight(BodyPart.BRAZO_DERECHO) <= 0.0f) {
                return this;
            }
            if (!ArmSolver.isInReach(this.pose)) {
                return this;
            }
            int right = BodyPart.BRAZO_DERECHO.ordinal() * 10;
            int leftRoll = BodyPart.BRAZO_IZQUIERDO.ordinal() * 10 + 2;
            int leftPitch = BodyPart.BRAZO_IZQUIERDO.ordinal() * 10 + 0;
            boolean mirror = now && this.pose.getWeight(BodyPart.BRAZO_IZQUIERDO) > 0.0f;
            float baseOffset = this.pose.values[right + 8];
            float baseRoll = this.pose.values[right + 2];
            float basePitch = this.pose.values[right + 0];
            float originalLeftRoll = this.pose.values[leftRoll];
            float originalLeftPitch = this.pose.values[leftPitch];
            for (float[] sample : Pose2.SAMPLE_POSES) {
                this.pose.values[right + 8] = baseOffset + sample[0];
                this.pose.values[right + 2] = baseRoll + sample[1];
                this.pose.values[right + 0] = basePitch + sample[2];
                if (mirror) {
                    this.pose.values[leftRoll] = originalLeftRoll + sample[1];
                    this.pose.values[leftPitch] = originalLeftPitch + sample[2];
                }
                if (!ArmSolver.isInReach(this.pose)) {
                    return this;
                }
            }
            this.pose.values[right + 8] = baseOffset;
            this.pose.values[right + 2] = baseRoll;
            this.pose.values[right + 0] = basePitch;
            if (mirror) {
                this.pose.values[leftRoll] = originalLeftRoll;
                this.pose.values[leftPitch] = originalLeftPitch;
            }
            return this;
        }

        public PoseBuilder setHeight(BodyPart part, float height) {
            this.pose.values[part.ordinal() * 10 + 9] = height;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        public PoseBuilder setYOffset(BodyPart part, float offset) {
            this.pose.values[part.ordinal() * 10 + 8] = offset;
            this.pose.weights[part.ordinal()] = 1.0f;
            return this;
        }

        /**
         * Only the right arm's channel 8 gets the solver's result; the left one is read first and
         * written back as it was, though both arms still get weight 1.
         */
        public PoseBuilder springTo(double targetX, double targetY, double targetZ) {
            float wristDy = this.pose.values[BodyPart.BRAZO_IZQUIERDO.ordinal() * 10 + 8];
            float angle = ArmSolver.findAngle(this.pose, targetX, targetY, targetZ);
            return setArmOffsets(angle, wristDy);
        }

        public PoseBuilder setRightArm(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.BRAZO_DERECHO, pitch, yaw, roll);
        }

        public PoseBuilder setLeftArm(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.BRAZO_IZQUIERDO, pitch, yaw, roll);
        }

        public PoseBuilder setRightLeg(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.PIERNA_DERECHA, pitch, yaw, roll);
        }

        public PoseBuilder setLeftLeg(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.PIERNA_IZQUIERDA, pitch, yaw, roll);
        }

        public PoseBuilder setBody(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.CUERPO, pitch, yaw, roll);
        }

        public PoseBuilder setHead(float pitch, float yaw, float roll) {
            return setAngles(BodyPart.CABEZA, pitch, yaw, roll);
        }

        public PoseBuilder setRoot(float pitch, float yaw, float roll, float dx, float dy, float dz) {
            setAngles(BodyPart.RAIZ, pitch, yaw, roll);
            return setOffset(BodyPart.RAIZ, dx, dy, dz);
        }

        // Otros nombres con que los archivos de movimientos escriben los mismos datos.

        public PoseBuilder root(float pitch, float yaw, float roll, float dx, float dy, float dz) {
            return setRoot(pitch, yaw, roll, dx, dy, dz);
        }

        /** Con seis valores es la raiz: giro y desplazamiento. */
        public PoseBuilder body(float pitch, float yaw, float roll, float dx, float dy, float dz) {
            return setRoot(pitch, yaw, roll, dx, dy, dz);
        }

        public PoseBuilder body(float pitch, float yaw, float roll) {
            return setBody(pitch, yaw, roll);
        }

        public PoseBuilder torso(float pitch, float yaw, float roll) {
            return setBody(pitch, yaw, roll);
        }

        public PoseBuilder head(float pitch, float yaw, float roll) {
            return setHead(pitch, yaw, roll);
        }

        public PoseBuilder rightArm(float pitch, float yaw, float roll) {
            return setRightArm(pitch, yaw, roll);
        }

        public PoseBuilder leftArm(float pitch, float yaw, float roll) {
            return setLeftArm(pitch, yaw, roll);
        }

        public PoseBuilder rightLeg(float pitch, float yaw, float roll) {
            return setRightLeg(pitch, yaw, roll);
        }

        public PoseBuilder leftLeg(float pitch, float yaw, float roll) {
            return setLeftLeg(pitch, yaw, roll);
        }

        /** Con dos valores: el giro de la cadera y el doblez de la rodilla. */
        public PoseBuilder rightLeg(float pitch, float knee) {
            // Yaw and roll are zeroed, and the knee lands in channel 6 just as setLegSwing writes
            // it.
            setRightLeg(pitch, 0.0f, 0.0f);
            return setExtent(BodyPart.PIERNA_DERECHA, knee, 0.0f);
        }

        /** Doblez de los codos, derecho primero, como {@link #setArmSwing}. */
        public PoseBuilder elbows(float right, float left) {
            return setArmSwing(right, left);
        }

        /** Doblez de las rodillas, derecha primero, como {@link #setLegSwing}. */
        public PoseBuilder knees(float right, float left) {
            return setLegSwing(right, left);
        }

        public PoseBuilder setLegs(float right, float left) {
            return setLegSwing(right, left);
        }

        /** Munecas (canal 8 de cada brazo), derecha primero. */
        public PoseBuilder wrists(float right, float left) {
            return setArmOffsets(right, left);
        }

        /** Cuadro de golpe: el brazo que pega queda fuera del cuerpo. */
        public PoseBuilder hit() {
            // Same as solveArms(true), so a driven left arm mirrors the search.
            return stabilizeArms();
        }

        public PoseBuilder adjust(BodyPart part, float pitch, float yaw, float roll) {
            return addAngles(part, pitch, yaw, roll);
        }

        public PoseBuilder rotate(BodyPart part, float pitch, float yaw, float roll) {
            return setAngles(part, pitch, yaw, roll);
        }

        public PoseBuilder move(BodyPart part, float dx, float dy, float dz) {
            return setOffset(part, dx, dy, dz);
        }

        public PoseBuilder bend(BodyPart part, float bend, float axis) {
            return setExtent(part, bend, axis);
        }

        /**
         * Channel 8, the same one setArmOffsets and springTo write.
         */
        public PoseBuilder wrist(BodyPart part, float wrist) {
            return setYOffset(part, wrist);
        }

        public PoseBuilder twist(BodyPart part, float twist) {
            return setHeight(part, twist);
        }
    }
}
