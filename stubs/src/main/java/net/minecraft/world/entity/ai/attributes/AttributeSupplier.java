// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeSupplier: only what the mods call.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes a kind of entity has, with their base values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Double> bases) {
        this.bases = Map.copyOf(bases);
    }

    public boolean has(Attribute attribute) {
        return bases.containsKey(attribute);
    }

    public Map<Attribute, Double> bases() {
        return bases;
    }

    /** A fresh instance of the attribute for one entity, or null when this kind has no such attribute. */
    public AttributeInstance createInstance(Attribute attribute) {
        Double base = bases.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public static class Builder {
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder m_22268_(Attribute attribute, double base) {
            bases.put(attribute, base);
            return this;
        }


        /**
         * The builder stays usable after build; each build copies the map. Minecraft's builder
         * throws on a change after build.
         */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(bases);
        }
    }
}
