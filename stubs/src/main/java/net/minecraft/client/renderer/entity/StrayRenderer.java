// Stand-in for the host's net.minecraft.client.renderer.entity.StrayRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.StrayClothingLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;

/** Draws strays: a skeleton with clothing over it. */
public class StrayRenderer extends SkeletonRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/skeleton/stray.png");

    public StrayRenderer(EntityRendererProvider.Context context) {
        super(context, ModelLayers.f_171247_, ModelLayers.f_171248_, ModelLayers.f_171249_);
        m_115326_(new StrayClothingLayer<>(this, context.m_174023_(ModelLayers.f_171250_)));
    }

    @Override
    public ResourceLocation m_5478_(AbstractSkeleton entity) {
        return TEXTURE;
    }
}
