package app.arena;

import java.util.Arrays;

/**
 * Animación procedural al caminar: piernas, balanceo del cuerpo y
 * de la cabeza, y vaivén de los brazos, a partir del paso y la
 * velocidad de las extremidades.
 */
public final class WalkAnimator {

    private WalkAnimator() {
    }

    /**
     * El mismo factor de fase del paso que usan los modelos de
     * Minecraft.
     */
    static final double SWING_SPEED = 0.6662;
    /**
     * Tope del ángulo de la pierna, en grados.
     */
    static final float LEG_MAX_ANGLE = (float) Math.toDegrees(1.4);
    /**
     * Velocidad de las extremidades a la que la animación llega a
     * plena intensidad.
     */
    static final float CLAMP_RANGE = 0.45F;
    static final float BASE_LEG_SWING = 8;
    static final float SPAN = 58;
    /**
     * Adelanto de fase de la elevación de la pierna respecto al arco.
     */
    static final double PHASE_OFFSET = 0.35;
    static final float BOB_DEPTH = 0.9F;
    final static float ARM_SWAY = 2.5F;
    static final float BODY_SWAY = 7;
    static final float HEAD_COUNTER = 0.8F;
    static final float ARM_SWING_AMP = 5;
    static final float ARM_LIFT = 8;
    static final float MIN_SIGNIFICANT = 0.05F;

    static float clampRatio(
        final float limbSwingAmount
    ) {
        // Maps 0..0.45 onto 0..1: 0.225 gives 0.5, anything from 0.45 up gives 1, and negatives
        // give 0.
        return Math.min(
            1,
            Math.max(0, limbSwingAmount) / CLAMP_RANGE
        );
    }

    /**
     * Piernas al caminar: ángulo = arco (proporción {@code
     * swingAmount}) y elevación según {@link #limbCurve}.
     */
    public static void animateLegs(
        final Pose2 pose,
        final float limbSwing, final float swingAmount,
        final float bodyYaw, final float weight
    ) {
        // Cleared before the weight check, so a zero, negative or NaN weight leaves an empty pose.
        // !(weight > 0) catches NaN too.
        pose.clear();
        if (!(weight > 0)) {
            return;
        }

        final double phase = limbSwing * SWING_SPEED;

        final float clampRatio = clampRatio(swingAmount);

        // Las piernas van en contrafase.
        final float angle =
            LEG_MAX_ANGLE
                * Math.min(1, Math.max(0, swingAmount))
                * (float) Math.cos(phase);
        // The angle scales with swingAmount clamped to 0..1, not with clampRatio. Its cap is
        // toDegrees(1.4), about 80.2 degrees. The left leg uses the same curve half a cycle later.
        setPart(
            pose, BodyPart.PIERNA_DERECHA, angle,
            limbCurve(phase, clampRatio), bodyYaw,
            weight
        );
        setPart(
            pose, BodyPart.PIERNA_IZQUIERDA, -angle,
            limbCurve(
                phase + Math.PI,
                clampRatio
            ), bodyYaw, weight
        );

        // Balanceo lateral de la raíz al ritmo del paso.
        final int r = BodyPart.RAIZ.ordinal() * 10;
        // Each part owns ten floats starting at ordinal * 10. The root uses slot 2 for sway and
        // slot 4 for bob, which runs from 0 down to -0.9 at full stride.
        pose.values[r + 2] =
            ARM_SWAY * clampRatio
                * (float) Math.sin(phase);
        // Vaivén vertical de la raíz, al doble del ritmo del paso.
        pose.values[r + 4] =
            -BOB_DEPTH * clampRatio
                * (float) (.5
                + .5 * Math.cos(2 * phase));
        pose.weights[BodyPart.RAIZ.ordinal()] =
            Math.min(1, weight);
    }

    /** Elevación de la pierna en la fase {@code t}, escalada por {@code ratio}. */
    static float limbCurve(
        final double t, final float ratio
    ) {
        final double raw = Math.sin(t + PHASE_OFFSET);
        // The lift is 8 while the sine is negative and peaks at 8 + 58 = 66 at ratio 1. The power
        // of 1.5 sharpens the peak.
        return ratio
            * (BASE_LEG_SWING
            + SPAN * (float) Math.pow(
            Math.max(0, raw), 1.5
        )
        );
    }

    private static void setPart(
        final Pose2 pose, final BodyPart part,
        final float rx, final float ry,
        final float bodyYaw, final float weight
    ) {
        final int b = part.ordinal() * 10;
        // Slots used: 0 for the angle, 1 for bodyYaw, 6 for the lift, and 7 set to zero. The
        // weight is capped at 1.
        pose.values[b + 0] = rx;
        pose.values[b + 1] = bodyYaw;
        pose.values[b + 6] = ry;
        pose.values[b + 7] = 0;
        pose.weights[part.ordinal()] =
            Math.min(1, weight);
    }

    public static void animateArms(
        final Pose2 pose,
        final float limbSwing, final float swingAmount,
        final float weight,
        final boolean submerged
    ) {
        // Unlike animateLegs, this does not clear the pose. It adds to what is already there.
        if (!(weight > 0)) {
            return;
        }
        final double phase = limbSwing * SWING_SPEED;
        final float swing =
            clampRatio(swingAmount) * Math.min(1, weight);

        // Balanceo del tronco y contragiro de la cabeza.
        final float body = -BODY_SWAY * swing * (float) Math.cos(phase);
        addPart(pose, BodyPart.CUERPO, 1, body, true);
        addPart(pose, BodyPart.CABEZA, 1, -body * HEAD_COUNTER, false);
        // When submerged, only the body and head sway and the arms are left alone.
        if (submerged) {
            return;
        }

        // Brazos al doble del ritmo del paso.
        final float front =
            ARM_SWING_AMP * swing * (float) Math.cos(2 * phase);

        final float bob =
            ARM_LIFT * swing
                * (float) (.5
                + .5 * Math.cos(2 * phase));
        for (BodyPart arm : new BodyPart[]{
            BodyPart.BRAZO_DERECHO,
            BodyPart.BRAZO_IZQUIERDO}) {
            addPart(pose, arm, 0, front, false);
            addPart(pose, arm, 6, bob, false);
        }
    }

    /**
     * Suma {@code amount} al eje {@code slot} de la parte, dividido
     * por el peso que ya tiene. Si la parte casi no tiene peso y
     * {@code onGround} está activo, la parte se reinicia con solo
     * ese valor y peso completo.
     */
    private static void addPart(
        final Pose2 pose, final BodyPart part, final int slot,
        final float amount, final boolean onGround
    ) {
        final int b = part.ordinal() * 10 + slot;
        final float live = pose.weights[part.ordinal()];
        // Dividing by the existing weight makes the blended result equal amount: with a weight of
        // 0.5, an amount of 2 adds 4. Below MIN_SIGNIFICANT the division is skipped so tiny
        // weights cannot produce huge values.
        if (live >= MIN_SIGNIFICANT) {
            pose.values[b] += amount / live;
            return;
        }
        // Without onGround, a near-weightless part gets nothing. Only the body passes true.
        if (onGround) {
            int base = part.ordinal() * 10;
            Arrays.fill(
                pose.values, base, base + 10, 0
            );
            pose.values[b] = amount;
            pose.weights[part.ordinal()] = 1;
        }
    }

}
