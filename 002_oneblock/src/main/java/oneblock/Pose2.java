package oneblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

/**
 * Pose ponderada por parte. Cada {@link BodyPart} guarda diez valores
 * (rotación x, y, z; offset x, y, z; y cuatro valores extra) más un peso
 * entre 0 y 1. Las partes con peso 0 no aportan nada.
 *
 * <p>Clase mutable; {@link PoseBuilder} la esculpe parte por parte.
 */
public final class Pose2 {

    /** Cantidad de valores por parte. */
    private static final int STRIDE = 10;

    private static final int PART_COUNT = BodyPart.count();

    /**
     * Part p owns the slots from p.ordinal() * STRIDE up to that plus 9. For example, ordinal 2
     * uses slots 20 through 29.
     */
    final float[] angles = new float[PART_COUNT * STRIDE];
    final float[] weights = new float[PART_COUNT];

    /** Valor {@code index} (0 a 9) de {@code part}. */
    public float getAngle(BodyPart part, int index) {

        // The index must be 0 to 9. A larger index reads the next part's slots, or runs past the
        // array for the last part.
        return angles[part.ordinal() * STRIDE + index];
    }

    public float getWeight(BodyPart part) {
        return weights[part.ordinal()];
    }

    /** Verdadero si ninguna parte tiene peso positivo. */
    public boolean isEmpty() {

        for (float weight : weights) {

            // A negative weight counts as empty too. Only a strictly positive weight makes the
            // pose non-empty.
            if (weight > 0f) {

                return false;
            }
        }

        return true;
    }

    public Pose2 copy() {

        var out = new Pose2();
        out.copyFrom(this);

        return out;
    }

    void copyFrom(Pose2 source) {

        System.arraycopy(source.angles, 0, angles, 0, angles.length);
        System.arraycopy(source.weights, 0, weights, 0, weights.length);
    }

    void clear() {

        Arrays.fill(angles, 0f);
        Arrays.fill(weights, 0f);
    }

    /** Escala todos los pesos por {@code s} acotado a [0, 1]. */
    void scale(float s) {

        // Clamping first means a negative or NaN factor zeroes every weight. Angles are never
        // touched; only weights fade.
        s = clamp01(s);

        for (var i = 0; i < PART_COUNT; i++) {

            weights[i] *= s;
        }
    }

    void scalePart(BodyPart part, float s) {

        weights[part.ordinal()] *= clamp01(s);
    }

    /** Copia con todos los pesos escalados (alpha de fade). */
    public Pose2 scaled(float alpha) {

        var out = copy();
        out.scale(alpha);

        return out;
    }

    /**
     * Mezcla {@code b} per-part sobre {@code a} en una pose nueva. El peso
     * acumula como OR independiente y los ángulos pesan por su aporte
     * efectivo.
     */
    public Pose2 blend(Pose2 b) {

        var out = new Pose2();
        blendInto(this, b, out);

        return out;
    }

    /** Escribe en {@code out} la mezcla de {@code b} bajo {@code a}. */
    static void blendInto(Pose2 a, Pose2 b, Pose2 out) {

        for (var i = 0; i < PART_COUNT; i++) {

            var bw = b.weights[i];
            var aw = a.weights[i];
            // Weights combine like independent chances. Two weights of 0.5 give 1 - 0.5 * 0.5 =
            // 0.75. Either weight at 1 gives 1, and both at 0 give 0.
            var combined = 1f - (1f - bw) * (1f - aw);
            out.weights[i] = combined;

            for (var s = 0; s < STRIDE; s++) {

                var idx = i * STRIDE + s;

                // a counts by its full weight, while b counts only by what a leaves over, bw * (1
                // - aw). With aw = bw = 0.5 and combined = 0.75, a supplies 0.5 / 0.75 = 2/3 of
                // the angle and b supplies 1/3. A zero combined weight writes 0 to avoid dividing
                // by zero.
                out.angles[idx] = combined <= 0f
                        ? 0f
                        : (b.angles[idx] * bw * (1f - aw) + a.angles[idx] * aw) / combined;
            }
        }
    }

    /**
     * Suma los valores de {@code src} sobre {@code dst}, escalados por la
     * proporción entre el peso de {@code src} y el de {@code dst}. Omite el
     * valor 7, las partes sin peso en {@code src} y las partes de {@code dst}
     * con peso menor a {@link #MIN_WEIGHT}.
     */
    static void accumulate(Pose2 src, Pose2 dst) {

        for (var i = 0; i < PART_COUNT; i++) {

            var sw = src.weights[i];
            var dw = dst.weights[i];

            // A dst weight below MIN_WEIGHT, including 0, would make sw / dw explode (0.5 / 0.01 =
            // 50), so those parts are left unchanged.
            if (sw <= 0f || dw < MIN_WEIGHT) {

                continue;
            }

            // k rescales src into dst's weight. For example, sw 0.5 over dw 0.25 gives k = 2.
            var k = sw / dw;

            for (var s = 0; s < STRIDE; s++) {

                if (s == 7) {

                    continue;
                }

                var idx = i * STRIDE + s;
                dst.angles[idx] += src.angles[idx] * k;
            }
        }
    }

    /** Interpola desde {@code neutral} hacia el valor de la parte según su peso. */
    public float lerpAngle(BodyPart part, int index, float neutral) {

        // A weight of 0 returns neutral, 1 returns the stored value, and 0.5 lands halfway between
        // them.
        var w = getWeight(part);

        return neutral + (getAngle(part, index) - neutral) * w;
    }

    static float clamp01(float v) {

        // The test is written as !(v > 0) so that NaN also maps to 0. Math.min(1f, NaN) would
        // return NaN.
        return !(v > 0f) ? 0f : Math.min(1f, v);
    }

    // --- builder de esculpido ---

    /** Builder que esculpe una {@link Pose2} parte por parte. */
    public static final class PoseBuilder {

        private final Pose2 pose;

        public PoseBuilder() {

            this(new Pose2());
        }

        /** Esculpe sobre {@code pose} existente. */
        PoseBuilder(Pose2 pose) {

            this.pose = pose;
        }

        Pose2 getPose() {

            return pose;
        }

        /** Fija la rotación de un eslabón y pone su peso en 1. */
        public PoseBuilder setPart(BodyPart part, float x, float y, float z) {

            var b = part.ordinal() * STRIDE;

            pose.angles[b] = x;
            pose.angles[b + 1] = y;
            pose.angles[b + 2] = z;
            // Every setter here forces the part's weight to 1. multiplyPart is the only sculpting
            // call that leaves the weight alone.
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /**
         * Aplica {@code end} y suma al cuerpo y a los brazos la diferencia de
         * rotación entre {@code end} y {@code start}, escalada por {@code alpha}.
         */
        public static Consumer<PoseBuilder> interpolate(Consumer<PoseBuilder> start,
                                                        Consumer<PoseBuilder> end, float alpha) {

            // start and end run once, when interpolate is called. The returned consumer reuses
            // these two snapshots and only replays end on each target.
            final var a = new PoseBuilder();
            final var b = new PoseBuilder();
            start.accept(a);
            end.accept(b);

            return t -> {

                end.accept(t);

                for (final var p : TORSO_PARTS) {

                    // Only parts weighted in both snapshots get a delta. For example, with end 30,
                    // start 10 and alpha 0.5, the call adds 10 on top of end's 30, giving 40.
                    if (a.pose.getWeight(p) > 0f && b.pose.getWeight(p) > 0f) {

                        t.addPart(p,
                                (b.pose.getAngle(p, 0) - a.pose.getAngle(p, 0)) * alpha,
                                (b.pose.getAngle(p, 1) - a.pose.getAngle(p, 1)) * alpha,
                                (b.pose.getAngle(p, 2) - a.pose.getAngle(p, 2)) * alpha);
                    }
                }
            };
        }

        private static final BodyPart[] TORSO_PARTS = {

            BodyPart.CUERPO, BodyPart.BRAZO_DERECHO, BodyPart.BRAZO_IZQUIERDO
        };

        /** Acumula una rotación extra sobre lo ya esculpido. */
        public PoseBuilder addPart(BodyPart part, float x, float y, float z) {

            var b = part.ordinal() * STRIDE;

            // Values add to what is already there. On an unset part they start from 0, so two
            // calls with 10 give 20.
            pose.angles[b] += x;
            pose.angles[b + 1] += y;
            pose.angles[b + 2] += z;
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /** Escala la rotación ya esculpida de la parte; no toca su peso. */
        public PoseBuilder multiplyPart(BodyPart part, float factor) {

            var b = part.ordinal() * STRIDE;

            pose.angles[b] *= factor;
            pose.angles[b + 1] *= factor;
            pose.angles[b + 2] *= factor;

            return this;
        }

        /** Fija el desplazamiento de un eslabón. */
        public PoseBuilder setOffset(BodyPart part, float x, float y, float z) {

            var b = part.ordinal() * STRIDE;

            pose.angles[b + 3] = x;
            pose.angles[b + 4] = y;
            pose.angles[b + 5] = z;
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /** Fija los valores 6 y 7 de la parte. */
        public PoseBuilder setPair(BodyPart part, float codo, float muneca) {

            var b = part.ordinal() * STRIDE;

            pose.angles[b + 6] = codo;
            pose.angles[b + 7] = muneca;
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /** Fija el valor 6 de ambos brazos con el signo invertido. */
        public PoseBuilder spreadArms(float derecho, float izquierdo) {

            // This also writes 0 to value 7 of both arms and sets their weights to 1.
            return setPair(BodyPart.BRAZO_DERECHO, -derecho, 0f)
                    .setPair(BodyPart.BRAZO_IZQUIERDO, -izquierdo, 0f);
        }

        /** Fija el valor 6 de ambas piernas. */
        public PoseBuilder spreadLegs(float derecha, float izquierda) {

            // Value 7 of both legs is zeroed as well, and their weights become 1.
            return setPair(BodyPart.PIERNA_DERECHA, derecha, 0f)
                    .setPair(BodyPart.PIERNA_IZQUIERDA, izquierda, 0f);
        }

        /** Fija el yaw (valor 8) de ambos brazos. */
        public PoseBuilder setArmYaws(float derecho, float izquierdo) {

            pose.angles[BodyPart.BRAZO_DERECHO.ordinal() * STRIDE + 8] = derecho;
            pose.angles[BodyPart.BRAZO_IZQUIERDO.ordinal() * STRIDE + 8] = izquierdo;
            pose.weights[BodyPart.BRAZO_DERECHO.ordinal()] = 1f;
            pose.weights[BodyPart.BRAZO_IZQUIERDO.ordinal()] = 1f;

            return this;
        }

        /** {@link #balance(boolean)} incluyendo el brazo izquierdo. */
        public PoseBuilder balanceDefault() {

            return balance(true);
        }

        /**
         * Si la pose del brazo derecho no pasa {@link ArmKinematics#canTouchTarget},
         * prueba variaciones de yaw, elevación y caída (en orden de menor
         * cambio) hasta dar con una que pase; si ninguna sirve, restaura los
         * valores originales.
         */
        public PoseBuilder balance(boolean includeLeft) {

            if (pose.getWeight(BodyPart.BRAZO_DERECHO) <= 0f) {

                return this;
            }

            if (!ArmKinematics.canTouchTarget(pose)) {

                return this;
            }

            final var r = BodyPart.BRAZO_DERECHO.ordinal() * STRIDE;
            final var leftZ = BodyPart.BRAZO_IZQUIERDO.ordinal() * STRIDE + 2;
            final var leftX = BodyPart.BRAZO_IZQUIERDO.ordinal() * STRIDE + 0;
            // The left arm receives the same elevation and lowering deltas, but never the yaw
            // delta. It takes part only when requested and when it has weight.
            final var hasLeft = includeLeft && pose.getWeight(BodyPart.BRAZO_IZQUIERDO) > 0f;
            // The originals are saved so that they can be put back if the loop runs through every
            // candidate without returning.
            final var oldYaw = pose.angles[r + 8];
            final var oldElev = pose.angles[r + 2];
            final var oldHanging = pose.angles[r + 0];
            final var oldLeftElev = pose.angles[leftZ];
            final var oldLeftHanging = pose.angles[leftX];

            // Candidates are tried in cost order, so the first trial is the unchanged pose with
            // all deltas 0.
            for (float[] delta : candidates) {

                pose.angles[r + 8] = oldYaw + delta[0];
                pose.angles[r + 2] = oldElev + delta[1];
                pose.angles[r + 0] = oldHanging + delta[2];

                if (hasLeft) {

                    pose.angles[leftZ] = oldLeftElev + delta[1];
                    pose.angles[leftX] = oldLeftHanging + delta[2];
                }

                if (!ArmKinematics.canTouchTarget(pose)) return this;
            }

            pose.angles[r + 8] = oldYaw;
            pose.angles[r + 2] = oldElev;
            pose.angles[r + 0] = oldHanging;

            if (hasLeft) {

                pose.angles[leftZ] = oldLeftElev;
                pose.angles[leftX] = oldLeftHanging;
            }

            return this;
        }

        /** Fija el roll (valor 9) de la parte. */
        public PoseBuilder setRoll(BodyPart part, float grados) {

            pose.angles[part.ordinal() * STRIDE + 9] = grados;
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /** Fija el yaw (valor 8) de la parte. */
        public PoseBuilder setYaw(BodyPart part, float grados) {

            pose.angles[part.ordinal() * STRIDE + 8] = grados;
            pose.weights[part.ordinal()] = 1f;

            return this;
        }

        /**
         * Gira el yaw del brazo derecho hacia la dirección dada y conserva el
         * yaw actual del brazo izquierdo.
         */
        public PoseBuilder aimLeftArm(double dx, double dy, double dz) {

            final var elev = pose.angles[BodyPart.BRAZO_IZQUIERDO.ordinal() * STRIDE + 8];

            return setArmYaws(ArmKinematics.angleTowardDirection(pose, dx, dy, dz), elev);
        }

        public PoseBuilder rightArm(float alzado, float trompo, float codo) {

            return setPart(BodyPart.BRAZO_DERECHO, alzado, trompo, codo);
        }

        public PoseBuilder leftArm(float alzado, float trompo, float codo) {

            return setPart(BodyPart.BRAZO_IZQUIERDO, alzado, trompo, codo);
        }

        public PoseBuilder rightLeg(float serrucho, float tijera, float codo) {

            return setPart(BodyPart.PIERNA_DERECHA, serrucho, tijera, codo);
        }

        public PoseBuilder leftLeg(float serrucho, float tijera, float codo) {

            return setPart(BodyPart.PIERNA_IZQUIERDA, serrucho, tijera, codo);
        }

        public PoseBuilder torso(float beso, float ladeo, float nudo) {

            return setPart(BodyPart.CUERPO, beso, ladeo, nudo);
        }

        public PoseBuilder head(float asentir, float negar, float roll) {

            return setPart(BodyPart.CABEZA, asentir, negar, roll);
        }

        /** Raíz: ángulos en la rotación y desplazamiento en el offset. */
        public PoseBuilder root(float inclX, float yaw, float roll,
                                float offX, float offY, float offZ) {

            setPart(BodyPart.RAIZ, inclX, yaw, roll);

            return setOffset(BodyPart.RAIZ, offX, offY, offZ);
        }
    }

    static final float MIN_WEIGHT = 0.05f;

    /**
     * Variaciones (yaw, elevación, caída) que prueba {@link PoseBuilder#balance},
     * ordenadas de menor a mayor cambio.
     */
    static final float[][] candidates = buildCandidates();

    private static float[][] buildCandidates() {

        var out = new ArrayList<float[]>();

        // 11 yaws x 8 elevations x 7 lowerings gives 616 candidates. Elevation only increases from
        // 0, while yaw and lowering go both ways.
        for (var yaw = -50; yaw <= 50; yaw += 10) {

            for (var elevation = 0; elevation <= 56; elevation += 8) {

                for (var lowering = -30; lowering <= 30; lowering += 10) {

                    out.add(new float[] {
                            yaw, elevation, lowering });
                }
            }
        }

        // Yaw counts at half cost, so yaw 20 costs the same as lowering 10. List.sort is stable,
        // so ties keep generation order, with the more negative yaw first.
        out.sort(Comparator.comparingDouble((float[] d) -> Math.abs(d[0]) * 0.5
                + Math.abs(d[1]) + Math.abs(d[2])));

        return out.toArray(new float[0][]);
    }
}
