// Stand-in for the host's net.minecraft.client.model.geom.EntityModelSet: only what the mods call.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The layer definitions by location: the ones registered by mods, then the game's own. */
public class EntityModelSet {

    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /** Adds (or replaces) the definition of a layer, as the layer-definition event does. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    /** Bakes a fresh part tree of the layer. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        // The game's EntityModelSet looks only in its own map, which is filled all at once on
        // resource reload, and it has no register method or fallback lookup.
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            definition = ModelLayers.definitionOf(location);
        }
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }
}
