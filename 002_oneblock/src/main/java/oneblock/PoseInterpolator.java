/*
 * Makes a rendered pose follow a moving target pose with one damped spring per bone. Each update
 * solves the spring exactly for the elapsed time and keeps velocities per channel and per bone
 * weight between calls. The first call, a step backwards in time, or a gap over MAX_DT snaps
 * straight to the target. The same output instance is returned every time and is overwritten by
 * the next call.
 */
package oneblock;

import java.util.Arrays;

/**
 * Sigue una pose objetivo con un resorte amortiguado por hueso, calculado en
 * forma cerrada para que el resultado no dependa del tamaño del paso.
 */
public final class PoseInterpolator {
    public static final float DEFAULT_DAMPING = 0.7f;

    /** No compensa pausas largas; se reinicia el movimiento real en vez de acelerarlo. */
    static final float MAX_DT = 6.0f;

    /**
     * Indexed by BodyPart ordinal, so it needs one entry per bone. Each inline label follows the
     * value it names.
     */
    static final float[] NATURAL_FREQ = {
            2.6f, /* RAIZ */ 2.2f, /* CUERPO */ 1.4f, /* CABEZA */ 1.6f, /* BRAZO_D */ 1.6f,
            /* BRAZO_I */ 3.0f, /* PIERNA_D */ 3.0f, /* PIERNA_I */ };

    /**
     * The legs, at 1.0, take the critically damped branch. The arms, at 0.65, are underdamped and
     * overshoot before settling.
     */
    static final float[] DAMPING_RATIO = { 0.9f, /* RAIZ */ 0.8f, /* CUERPO */ 0.8f, /* CABEZA */ 0.65f, /* BRAZO_D */
            0.65f, /* BRAZO_I */ 1.0f, /* PIERNA_D */ 1.0f, /* PIERNA_I */ };

    private static final int BONE_COUNT = BodyPart.count();

    private final Pose2 output = new Pose2();
    private final float[] channelVelocity = new float[BONE_COUNT * BodyPart.CANALES];
    private final float[] boneVelocity = new float[BONE_COUNT];
    /**
     * NaN forces the first update to snap.
     */
    private float lastTime = Float.NaN;

    // Reused scratch buffer for per-bone spring coefficients.
    // [0] position-to-position, [1] velocity-to-position,
    // [2] position-to-velocity, [3] velocity-to-velocity.
    private final double[] springCoeffs = new double[4];

    public Pose2 update(Pose2 targetPose, float time) {
        float deltaTime = time - lastTime;
        // A comparison with NaN is always false, so the explicit isNaN check is needed for the
        // first call.
        if (Float.isNaN(lastTime) || deltaTime < 0.0f || deltaTime > MAX_DT) {
            output.copyFrom(targetPose);
            Arrays.fill(channelVelocity, 0.0f);
            Arrays.fill(boneVelocity, 0.0f);
            lastTime = time;
            return output;
        }
        // A call with unchanged time returns the last result without moving anything.
        if (deltaTime == 0.0f) {
            return output;
        }
        lastTime = time;
        for (int b = 0; b < BONE_COUNT; b++) {
            computeSpringCoeffs(deltaTime, NATURAL_FREQ[b], DAMPING_RATIO[b], springCoeffs);
            float target = targetPose.weights[b];
            float current = output.weights[b];
            int base = b * BodyPart.CANALES;
            // A bone that was invisible jumps to the target angles, so it fades in without
            // swinging from stale angles.
            if (current <= 0.001f) {
                System.arraycopy(targetPose.angles, base, output.angles, base, BodyPart.CANALES);
                Arrays.fill(channelVelocity, base, base + BodyPart.CANALES, 0.0f);
            } else if (target > 0.001f) {
                for (int c = 0; c < BodyPart.CANALES; c++) {
                    int index = base + c;
                    // EJE is copied, not sprung.
                    if (c == BodyPart.EJE) {
                        output.angles[index] = targetPose.angles[index];
                        continue;
                    }
                    float goal = targetPose.angles[index];
                    float rendered = output.angles[index];
                    // Only the rotation channels unwrap, taking the short way round.
                    if (c <= BodyPart.GIRO_Z && Math.abs(goal - rendered) > 180.0f) {
                        // With goal 170 and rendered −170, the difference 340 rounds to one turn,
                        // so rendered becomes 190 and the spring covers 20 degrees instead of 340.
                        rendered += 360.0f * Math.round((goal - rendered) / 360.0f);
                    }
                    // The spring works on the offset from the goal. The new value is m11·p + m12·v
                    // + goal, and the new velocity is m21·p + m22·v.
                    double p = rendered - goal;
                    output.angles[index] = (float) (springCoeffs[0] * p
                            + springCoeffs[1] * channelVelocity[index] + goal);
                    channelVelocity[index] = (float) (springCoeffs[2] * p
                            + springCoeffs[3] * channelVelocity[index]);
                }
            }
            double pw = current - target;
            float newW = (float) (springCoeffs[0] * pw + springCoeffs[1] * boneVelocity[b] + target);
            boneVelocity[b] = (float) (springCoeffs[2] * pw + springCoeffs[3] * boneVelocity[b]);
            // An underdamped spring can overshoot, so the weight is clamped to the range 0 to 1.
            output.weights[b] = Math.max(0.0f, Math.min(1.0f, newW));
            // Snapping to exactly zero lets isSettled report an empty pose once a bone is switched
            // off.
            if (output.weights[b] <= 0.001f && target <= 0.0f) {
                output.weights[b] = 0.0f;
                boneVelocity[b] = 0.0f;
            }
        }
        return output;
    }

    /** Indica si la pose de salida quedó vacía. */
    public boolean isSettled() {
        return output.isEmpty();
    }

    /**
     * Closed-form spring (x = target + e^(-ζωt)·(A·cos(ωd·t)+B·sin(ωd·t))).
     * Returns position-to-position (m11), velocity-to-position (m12),
     * position-to-velocity (m21), and velocity-to-velocity (m22).
     */
    static void computeSpringCoeffs(double dt, double omega, double zeta, double[] out) {
        // The ±0.0001 band sends near-critical ratios to the critical formulas, avoiding division
        // by an omegaD or an r1 − r2 close to zero. In every branch, dt = 0 gives the identity: 1,
        // 0, 0, 1.
        if (zeta < 0.9999) {
            // Underdamped
            double omegaD = omega * Math.sqrt(1.0 - zeta * zeta);
            double eNegZeta = Math.exp(-zeta * omega * dt);
            double cosVal = Math.cos(omegaD * dt);
            double sinVal = Math.sin(omegaD * dt);

            out[0] = eNegZeta * (cosVal + zeta * omega / omegaD * sinVal); // pos-to-pos
            out[1] = eNegZeta * sinVal / omegaD; // vel-to-pos
            out[2] = -eNegZeta * omega * omega / omegaD * sinVal; // pos-to-vel
            out[3] = eNegZeta * (cosVal - zeta * omega / omegaD * sinVal); // vel-to-vel
        } else if (zeta <= 1.0001) {
            // Critically damped
            double eNegOmegaT = Math.exp(-omega * dt);
            out[0] = eNegOmegaT * (1.0 + omega * dt);
            out[1] = eNegOmegaT * dt;
            out[2] = -eNegOmegaT * omega * omega * dt;
            out[3] = eNegOmegaT * (1.0 - omega * dt);
        } else {
            // Overdamped
            double s = omega * Math.sqrt(zeta * zeta - 1.0);
            double r1 = -zeta * omega + s;
            double r2 = -zeta * omega - s;
            double eR1 = Math.exp(r1 * dt);
            double eR2 = Math.exp(r2 * dt);

            out[0] = (r1 * eR2 - r2 * eR1) / (r1 - r2);
            out[1] = (eR1 - eR2) / (r1 - r2);
            out[2] = r1 * r2 * (eR2 - eR1) / (r1 - r2);
            out[3] = (r1 * eR1 - r2 * eR2) / (r1 - r2);
        }
    }
}
