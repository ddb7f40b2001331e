/*
 * Smooths a stream of target poses by treating each channel value and each part weight as a damped
 * spring pulled toward the target. Each advance call steps the springs by the ticks elapsed since
 * the previous call, using that part's frequency and damping ratio. It returns the same internal
 * Pose2 every time, so callers see it change in place. Velocities carry over between calls. A
 * first call, a backwards step or a gap above MAX_STEP snaps everything to the target.
 */
package app.arena;

import java.util.Arrays;

public final class SpringAnimator {

    public static final float DAMPING = 0.7f;

    static final float MAX_STEP = 6.0f;
    /** Frecuencia del muelle por parte. */
    static final float[] FREQUENCIES = new float[]{2.6f, 2.2f, 1.4f, 1.6f, 1.6f, 3.0f, 3.0f};
    /** Amortiguamiento del muelle por parte. */
    static final float[] DAMPING_RATIOS = new float[]{0.9f, 0.8f, 0.8f, 0.65f, 0.65f, 1.0f, 1.0f};

    /**
     * FREQUENCIES and DAMPING_RATIOS are indexed by part ordinal, one entry per part.
     */
    private static final int PART_COUNT = BodyPart.count();

    private final Pose2 pose = new Pose2();
    /** Velocidad amortiguada de los diez valores de cada parte. */
    private final float[] velocities = new float[PART_COUNT * 10];
    /** Velocidad amortiguada de la influencia de cada parte. */
    private final float[] weightVelocities = new float[PART_COUNT];
    private float lastTime = Float.NaN;
    /** Coeficientes del ultimo paso: {@code {a, b, c, d}}. */
    private final double[] coefficients = new double[4];

    public Pose2 advance(Pose2 target, float ticks) {
        float delta = ticks - lastTime;
        if (Float.isNaN(lastTime) || delta < 0.0f || delta > MAX_STEP) {
            // primer paso o salto de tiempo: se copia el objetivo sin inercia
            pose.copyFrom(target);
            Arrays.fill(velocities, 0.0f);
            Arrays.fill(weightVelocities, 0.0f);
            lastTime = ticks;
            return pose;
        }
        // A repeated time returns the pose without stepping.
        if (delta == 0.0f) {
            return pose;
        }
        lastTime = ticks;
        for (int part = 0; part < PART_COUNT; part++) {
            computeCoefficients(delta, FREQUENCIES[part], DAMPING_RATIOS[part], coefficients);
            float goalWeight = target.weights[part];
            float poseWeight = pose.weights[part];
            int base = part * 10;
            // An invisible part jumps straight to the target values and loses its velocity; its
            // weight still springs up from near zero below.
            if (poseWeight <= 0.001f) {
                System.arraycopy(target.values, base, pose.values, base, 10);
                Arrays.fill(velocities, base, base + 10, 0.0f);
            } else if (goalWeight > 0.001f) {
                for (int value = 0; value < 10; value++) {
                    int index = base + value;
                    if (value == 7) {
                        // este valor no se amortigua: pasa tal cual
                        pose.values[index] = target.values[index];
                        continue;
                    }
                    float goal = target.values[index];
                    float current = pose.values[index];
                    // Current 350 and goal 10 give a gap of -340, which rounds to -1 turn, so
                    // current becomes -10 and the spring covers 20 degrees instead of 340.
                    if (value <= 2 && Math.abs(goal - current) > 180.0f) {
                        // toma el giro mas corto hacia el objetivo
                        current += 360.0f * Math.round((goal - current) / 360.0f);
                    }
                    double fromGoal = current - goal;
                    // New offset = a*offset + b*velocity, new velocity = c*offset + d*velocity,
                    // both measured from the goal.
                    pose.values[index] =
                        (float) (coefficients[0] * fromGoal + coefficients[1] * velocities[index] + goal);
                    velocities[index] = (float) (coefficients[2] * fromGoal + coefficients[3] * velocities[index]);
                }
            }
            double fromGoal = poseWeight - goalWeight;
            float weight = (float) (coefficients[0] * fromGoal + coefficients[1] * weightVelocities[part] + goalWeight);
            weightVelocities[part] = (float) (coefficients[2] * fromGoal + coefficients[3] * weightVelocities[part]);
            // Clamped because a spring can overshoot past 0 or 1; a faded part with goal 0 is
            // snapped to exactly 0 so isEmpty treats it as off.
            pose.weights[part] = Math.max(0.0f, Math.min(1.0f, weight));
            if (pose.weights[part] <= 0.001f && goalWeight <= 0.0f) {
                pose.weights[part] = 0.0f;
                weightVelocities[part] = 0.0f;
            }
        }
        return pose;
    }

    public boolean isIdle() {
        return pose.isEmpty();
    }

    /**
     * Integrador exacto del muelle: {@code {a, b, c, d}} relacionan valor y velocidad del paso
     * con los del siguiente.
     */
    static void computeCoefficients(double delta, double frequency, double damping, double[] result) {
        if (damping < 0.9999) {
            double decayRate = frequency * Math.sqrt(1.0 - damping * damping);
            double envelope = Math.exp(-damping * frequency * delta);
            double cosine = Math.cos(decayRate * delta);
            double sine = Math.sin(decayRate * delta);
            result[0] = envelope * (cosine + damping * frequency / decayRate * sine);
            result[1] = envelope * sine / decayRate;
            result[2] = -envelope * frequency * frequency / decayRate * sine;
            result[3] = envelope * (cosine - damping * frequency / decayRate * sine);
        } else if (damping <= 1.0001) {
            double envelope = Math.exp(-frequency * delta);
            result[0] = envelope * (1.0 + frequency * delta);
            result[1] = envelope * delta;
            result[2] = -envelope * frequency * frequency * delta;
            result[3] = envelope * (1.0 - frequency * delta);
        } else {
            // Two real decay rates, both negative, so the value settles without oscillating.
            double decaySqrt = frequency * Math.sqrt(damping * damping - 1.0);
            double rate1 = -damping * frequency + decaySqrt;
            double rate2 = -damping * frequency - decaySqrt;
            double envelope1 = Math.exp(rate1 * delta);
            double envelope2 = Math.exp(rate2 * delta);
            result[0] = (rate1 * envelope2 - rate2 * envelope1) / (rate1 - rate2);
            result[1] = (envelope1 - envelope2) / (rate1 - rate2);
            result[2] = rate1 * rate2 * (envelope2 - envelope1) / (rate1 - rate2);
            result[3] = (rate1 * envelope1 - rate2 * envelope2) / (rate1 - rate2);
        }
    }

}
