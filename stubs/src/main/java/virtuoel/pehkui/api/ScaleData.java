// Stand-in for Pehkui's virtuoel.pehkui.api.ScaleData: only what the mods call.
package virtuoel.pehkui.api;

/** One entity's scale of one type: it moves from its current value to the target over a number of ticks. */
public class ScaleData {
    private float scale = 1.0F;
    private float lastTickScale = 1.0F;
    private float initialScale = 1.0F;
    private float targetScale = 1.0F;
    private int scaleTickDelay = 20;
    private int ticks;

    /**
     * Returns the stored value as it is, while Pehkui's own getScale also applies the type's scale
     * modifiers.
     */
    public float getScale() {
        return scale;
    }

    public float getTargetScale() {
        return targetScale;
    }

    public int getScaleTickDelay() {
        return scaleTickDelay;
    }

    public void setScaleTickDelay(int ticks) {
        this.scaleTickDelay = Math.max(0, ticks);
    }

    /** Starts moving the scale from where it is now to the target. */
    public void setTargetScale(float target) {
        this.initialScale = scale;
        this.targetScale = target;
        this.ticks = 0;
        if (scaleTickDelay == 0) scale = target;
    }

    /** One tick of the change toward the target; answers whether the scale is not what it was a tick ago. */
    public boolean tick() {
        if (scale != targetScale) {
            ticks++;
            if (ticks >= scaleTickDelay) {
                scale = targetScale;
            } else {
                scale = initialScale + (targetScale - initialScale) * ticks / (float) scaleTickDelay;
            }
        }
        boolean changed = scale != lastTickScale;
        lastTickScale = scale;
        return changed;
    }
}
