// Stand-in for the host's net.minecraft.world.level.block.state.properties.Property: only what the mods call.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block state property and the values it can take. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Without equals or hashCode here, properties compare by identity; Minecraft's compare name,
     * value class and values.
     */
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    /** The value's name as written in a state string, e.g. "north" or "true". */
    public abstract String getName(T value);

    /** The value written with that name, if the property has one. */
    public Optional<T> getValue(String valueName) {
        for (T value : getPossibleValues()) {
            if (getName(value).equals(valueName)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
