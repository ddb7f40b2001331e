/*
 * Layers a strike onto an already built Pose2. Two time envelopes tied to the move's contact time
 * drive the bend of both legs. The applied bend then lowers the root on channel 4 (MOVER_Y), and
 * the attack envelope tips the body on channel 0 (GIRO_X). Each change is divided by the bone's
 * weight, and bones whose weight is below EPSILON are left alone.
 */
package oneblock;

/** Superpone sobre una pose el movimiento de un golpe. */
public final class PoseApplier {
    static final float ICON_SIZE = 16.0f;
    static final float TEXT_SIZE = 10.0f;
    static final float LARGE_SIZE = 14.0f;
    static final float FADE_START = 0.65f;
    static final float STROKE_WIDTH = 6.0f;
    static final float MIN_ALPHA = 0.05f;

    private static final float EPSILON = 0.05f;

    private PoseApplier() {
    }

    /** Envolvente en tres tramos: subida, bajada a la mitad hasta `hold` y caída. */
    static float pulseEnvelope(float time, float hold, float duration) {
        // With hold 10: the rise ends at 6.5 with value 1, the curve is at 0.5 by t = 10, and it
        // falls to 0 over duration − hold. The pieces meet without jumps.
        float swingEnd = hold * FADE_START;
        if (time <= swingEnd) {
            return smoothstep(time / swingEnd);
        }
        if (time <= hold) {
            return 1.0f - 0.5f * smoothstep((time - swingEnd) / (hold - swingEnd));
        }
        // The Math.max guard keeps the divisor at least 1 when duration ≤ hold.
        return 0.5f * (1.0f - smoothstep((time - hold) / Math.max(1.0f, duration - hold)));
    }

    /**
     * Stays at 0 through the swing, peaks at 1 exactly at hold, then falls back to 0.
     */
    static float bellEnvelope(float time, float hold, float duration) {
        float swingEnd = hold * FADE_START;
        if (time <= swingEnd) {
            return 0.0f;
        }
        if (time <= hold) {
            return smoothstep((time - swingEnd) / (hold - swingEnd));
        }
        return 1.0f - smoothstep((time - hold) / Math.max(1.0f, duration - hold));
    }

    private static float smoothstep(float x) {
        // The clamp holds times outside a segment at 0 or 1.
        float clamped = Math.max(0.0f, Math.min(1.0f, x));
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    /**
     * Suma a la pose el doblez de las piernas y el ajuste de raíz y cuerpo del
     * golpe en el instante time, atenuado por attackAvidity.
     */
    public static void applyMovement(Pose2 pose, Move move, float time, float attackAvidity) {
        // A positive contactTime is required because it is the divisor of the swing phase in both
        // envelopes.
        if (!(move != null && !move.isEmpty() && move.contactTime() > 0.0f && attackAvidity > 0.0f
                && time >= 0.0f)) {
            return;
        }
        float avidity = Math.min(1.0f, attackAvidity);
        float attack = pulseEnvelope(time, move.contactTime(), move.duration()) * avidity;
        float impact = bellEnvelope(time, move.contactTime(), move.duration()) * avidity;
        // At contact, attack is 0.5 and impact is 1. The right leg is asked for 8 − 14 = −6
        // degrees and the left leg for 8 + 10 = 18.
        float attackKick = rotateLimb(pose, BodyPart.PIERNA_DERECHA, 16.0f * attack - 14.0f * impact);
        float followThrough = rotateLimb(pose, BodyPart.PIERNA_IZQUIERDA, 16.0f * attack + 10.0f * impact);
        // Uses the bend each leg actually received, so a bend clamped at zero does not move the
        // root.
        nudgeChannel(pose, BodyPart.RAIZ, 4, -0.05f * (attackKick + followThrough) / 2.0f);
        nudgeChannel(pose, BodyPart.CUERPO, 0, 6.0f * attack);
    }

    private static float rotateLimb(Pose2 pose, BodyPart bone, float requestedDegrees) {
        float avidity = pose.weights[bone.ordinal()];
        // Skipping near-zero weights avoids huge values from the division below.
        if (avidity < EPSILON) {
            return 0.0f;
        }
        int index = bone.ordinal() * 10 + BodyPart.DOBLEZ;
        float before = pose.angles[index];
        // El doblez no baja de cero; se devuelve lo aplicado de verdad.
        pose.angles[index] = Math.max(0.0f, before + requestedDegrees / avidity);
        // With weight 0.5, a previous bend of 2 and a request of −6: 2 − 12 clamps to 0, and the
        // function returns (0 − 2)·0.5 = −1.
        return (pose.angles[index] - before) * avidity;
    }

    private static void nudgeChannel(Pose2 pose, BodyPart bone, int channel, float requestedDegrees) {
        float avidity = pose.weights[bone.ordinal()];
        if (avidity < EPSILON) {
            return;
        }
        pose.angles[bone.ordinal() * 10 + channel] += requestedDegrees / avidity;
    }
}
