package app.arena;

/**
 * suma a una pose el juego de piernas de un ataque: un empuje de ambas piernas que crece hasta el
 * impacto y se desvanece después, más una flexión opuesta de cada pierna alrededor del impacto.
 */
public final class PoseAnimator {

    // empuje común de ambas piernas
    static final float LEG_SWING = 16f;
    // flexión extra de la pierna izquierda
    static final float LEG_SPREAD = 10f;
    // flexión en contra de la pierna derecha
    static final float LEG_LIFT = 14f;
    // fracción del tiempo hasta el impacto en la que el empuje llega a su máximo
    static final float HIP_FRACTION = 0.65f;
    // giro del cuerpo proporcional al empuje
    static final float TORSO_SWAY = 6f;
    // partes con menos peso que esto se saltan
    static final float MIN_WEIGHT = 0.05f;
    // cuánto baja la raíz por cada unidad de giro de las piernas
    private static final float ROOT_DROP = 0.05f;

    private PoseAnimator() {}

    /** sube hasta 1 antes del impacto, baja a 0.5 en el impacto y se desvanece hasta el final. */
    static float swingCurve(float time, float impact, float duration) {
        // example with impact 37 and duration 56: windup is 24.05, the curve peaks at 1 there, is
        // 0.5 at 37 and 0 at 56. applyLegs passes impact above 0, so windup is never 0.
        float windup = impact * HIP_FRACTION;
        if (time <= windup) {
            return smooth(time / windup);
        }
        if (time <= impact) {
            return 1f - 0.5f * smooth((time - windup) / (impact - windup));
        }
        // Math.max keeps the divisor at least 1 when duration is at most impact.
        return 0.5f * (1f - smooth((time - impact) / Math.max(1f, duration - impact)));
    }

    /** nula hasta el final de la carga, llega a 1 en el impacto y se desvanece hasta el final. */
    static float liftCurve(float time, float impact, float duration) {
        float windup = impact * HIP_FRACTION;
        if (time <= windup) {
            return 0f;
        }
        if (time <= impact) {
            return smooth((time - windup) / (impact - windup));
        }
        return 1f - smooth((time - impact) / Math.max(1f, duration - impact));
    }

    private static float smooth(float t) {
        float clamped = Math.max(0f, Math.min(1f, t));
        // this is smoothstep, 3t² - 2t³, on the clamped t. 0.5 maps to 0.5, and values out of
        // range map to 0 or 1.
        return clamped * clamped * (3f - 2f * clamped);
    }

    /** aplica el juego de piernas de {@code animation} en {@code time}, escalado por {@code weight}. */
    public static void applyLegs(Pose2 pose, AnimationBuilder animation, float time, float weight) {
        // looping clips and clips without an impact get no leg motion. weight above 1 is capped at
        // 1.
        if (animation != null && !animation.isLooping() && animation.impactTime() > 0f && weight > 0f && time >= 0f) {
            float strength = Math.min(1f, weight);
            float swing = swingCurve(time, animation.impactTime(), animation.duration()) * strength;
            float lift = liftCurve(time, animation.impactTime(), animation.duration()) * strength;
            // the right leg flexes against the lift and the left with it, so they part around the
            // impact. the legs go first because the root drop uses what they actually received.
            float right = addClampedChannel(pose, BodyPart.PIERNA_DERECHA, LEG_SWING * swing - LEG_LIFT * lift);
            float left = addClampedChannel(pose, BodyPart.PIERNA_IZQUIERDA, LEG_SWING * swing + LEG_SPREAD * lift);
            // for example, both legs gaining 16 lowers channel 4 of RAIZ by 0.8.
            addChannel(pose, BodyPart.RAIZ, 4, -ROOT_DROP * (right + left) / 2f);
            addChannel(pose, BodyPart.CUERPO, 0, TORSO_SWAY * swing);
        }
    }

    /**
     * suma {@code amount} al canal 6 de la parte sin dejarlo bajar de 0; devuelve lo sumado de
     * verdad, escalado por el peso de la parte.
     */
    private static float addClampedChannel(Pose2 pose, BodyPart part, float amount) {
        float partWeight = pose.weights[part.ordinal()];
        // below MIN_WEIGHT nothing is added, which also avoids dividing by a near-zero weight.
        if (partWeight < MIN_WEIGHT) {
            return 0f;
        }
        // each part owns ten channels. this is channel 6.
        int index = part.ordinal() * 10 + 6;
        float before = pose.values[index];
        // dividing by the weight and scaling back makes the return equal amount unless the 0 floor
        // cuts it. with weight 0.5, amount 8 stores +16 and returns 8.
        pose.values[index] = Math.max(0f, before + amount / partWeight);
        return (pose.values[index] - before) * partWeight;
    }

    /** suma {@code amount} al canal {@code channel} de la parte, compensando su peso. */
    private static void addChannel(Pose2 pose, BodyPart part, int channel, float amount) {
        float partWeight = pose.weights[part.ordinal()];
        if (partWeight < MIN_WEIGHT) {
            return;
        }
        pose.values[part.ordinal() * 10 + channel] += amount / partWeight;
    }
}
