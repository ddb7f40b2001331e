/*
 * Static helpers for pose animation: buildCurve samples a ValueSetter at whole steps from 0 to t,
 * plus a non-whole apex, as linear keyframes. The scalar functions shape a value over time, and
 * the arm helpers blend angle pairs and write them into a Pose2 builder.
 */
package app.arena;

final class Easings {

    private Easings() {}

    static AnimationBuilder buildCurve(String name, float t, float apex, float triggerFrom, float triggerTo, ValueSetter setter) {
        AnimationBuilder.AnimationDefBuilder builder = AnimationBuilder.create(name, t)
            .withApex(apex)
            .withTrigger(triggerFrom, triggerTo);
        // Keys fall on whole steps from 0 and the last is clamped to t; the 1e-3 slack stops an extra step when t is whole.
        for (float i = 0; i < t + 1f - 1e-3f; i += 1f) {
            float at = Math.min(i, t);
            builder.keyframe(at, Easing.LINEAL, (Pose2.PoseBuilder b) -> setter.en(b, at));
        }
        // A non-whole positive apex gets its own key because the loop only lands on whole steps;
        // an apex within 1e-3 of a whole number is skipped.
        if (apex > 0 && Math.abs(apex - Math.round(apex)) > 1e-3f) {
            builder.keyframe(apex, Easing.LINEAL, (Pose2.PoseBuilder b) -> setter.en(b, apex));
        }
        return builder.build();
    }

    static float wave(float t, float period, float phase) {
        return (float) Math.sin(2.0 * Math.PI * (t / period + phase));
    }

    static float smoothStep(float x, float a, float b) {
        // Expects b different from a; v is clamped to [0, 1] before the cubic, so x at or below a
        // gives 0 and x at or above b gives 1.
        float v = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return v * v * (3f - 2f * v);
    }

    static float smoothWindow(float t, float dur, float sustain, float decay) {
        // Rises over sustain from t = 0 and falls over decay before dur; e.g. dur 10, sustain 2,
        // decay 4, t 1 gives min(0.5, 2.25) = 0.5, eased to 0.5.
        float v = Math.max(0f, Math.min(1f, Math.min(t / sustain, (dur - t) / decay)));
        return v * v * (3f - 2f * v);
    }

    static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    static float[] rotationFrom(boolean rightPrev, double... delta) {
        return GolemMoves.computeAngles(rightPrev, delta[0], delta[1], delta[2]);
    }

    static float[] lerpAngles(float[] a, float[] b, float t) {
        // IEEEremainder folds each difference into [-180, 180] so the blend takes the short way
        // round: a 350, b 10, t 0.5 gives 350 + 20 * 0.5 = 360, which is not wrapped back.
        return new float[]{
            a[0] + (float) Math.IEEEremainder(b[0] - a[0], 360) * t,
            a[1] + (float) Math.IEEEremainder(b[1] - a[1], 360) * t
        };
    }

    static void setArmAngles(Pose2.PoseBuilder builder, boolean right, float[] angles) {
        if (right) builder.setRightArm(angles[0], 0f, angles[1]);
        else builder.setLeftArm(angles[0], 0f, angles[1]);
    }

    @FunctionalInterface
    interface ValueSetter {
        void en(Pose2.PoseBuilder builder, float value);
    }
}
