// Stand-in for the host's net.minecraft.client.renderer.entity.EndermanRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.EnderMan;

/** Draws the EnderMan. */
public class EndermanRenderer extends MobRenderer<EnderMan, EndermanModel<EnderMan>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/enderman/enderman.png");

    public EndermanRenderer(EntityRendererProvider.Context context) {
        // In this stub there are no eyes or carried-block layers and no angry shaking, unlike
        // Minecraft's renderer.
        super(context, new EndermanModel<>(context.m_174023_(ModelLayers.f_171142_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(EnderMan entity) {
        return TEXTURE;
    }
}
