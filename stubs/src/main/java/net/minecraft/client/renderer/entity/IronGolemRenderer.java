// Stand-in for the host's net.minecraft.client.renderer.entity.IronGolemRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

/** Draws the IronGolem. */
public class IronGolemRenderer extends MobRenderer<IronGolem, IronGolemModel<IronGolem>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/iron_golem/iron_golem.png");

    public IronGolemRenderer(EntityRendererProvider.Context context) {
        // In this stub there are no crack or flower layers and no walking sway, unlike Minecraft's
        // renderer.
        super(context, new IronGolemModel<>(context.m_174023_(ModelLayers.f_171192_)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(IronGolem entity) {
        return TEXTURE;
    }
}
