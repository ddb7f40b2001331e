// Stand-in for the host's net.minecraft.world.entity.ai.attributes.RangedAttribute: only what the mods call.
package net.minecraft.world.entity.ai.attributes;

/** An attribute whose values are clamped between a minimum and a maximum. */
public class RangedAttribute extends Attribute {
    private final double minValue;
    /** The maximum; the arena mod raises it by reflection under this exact name. */
    private double f_22308_;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.f_22308_ = max;
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        // One message covers both sides; Minecraft throws separate messages for a default below
        // the minimum and one above the maximum.
        if (defaultValue < min || defaultValue > max) {
            throw new IllegalArgumentException("Default value cannot be outside the range");
        }
    }

    public double m_147362_() {
        return f_22308_;
    }

    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(f_22308_, value));
    }
}
