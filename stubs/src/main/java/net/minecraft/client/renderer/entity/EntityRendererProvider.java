// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/** Builds the renderer of one entity type from the client's shared rendering parts. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {

    EntityRenderer<T> create(Context context);

    /** What a renderer is built from: the model layers and the model manager. */
    class Context {

        private final EntityModelSet modelSet;
        private final ModelManager modelManager;

        public Context(EntityModelSet modelSet, ModelManager modelManager) {
            this.modelSet = modelSet;
            this.modelManager = modelManager;
        }

        /** Bakes a fresh part tree of the layer. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
