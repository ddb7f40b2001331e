// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attribute: only what the mods call.
package net.minecraft.world.entity.ai.attributes;

/** A named number a living entity has (health, speed, damage...), with a default. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /** Keeps a value inside what the attribute allows. */
    public double sanitizeValue(double value) {
        return value;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
