// Stand-in for the host's net.minecraft.world.effect.MobEffectInstance: only what the mods call.
package net.minecraft.world.effect;

/** One effect on one entity: how long (-1 = for ever) and how strong. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfinite() {
        return duration == -1;
    }

    /** Counts one tick down; answers whether the effect is still on. */
    public boolean tick() {
        // This only counts the duration down. The game's tick also applies the effect to the
        // entity it is on.
        if (isInfinite()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Whether this instance should replace the given one of the same effect: stronger, or as strong and longer. */
    public boolean outranks(MobEffectInstance current) {
        if (amplifier != current.amplifier) return amplifier > current.amplifier;
        if (current.isInfinite()) return false;
        return isInfinite() || duration > current.duration;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
