// Stand-in for the host's net.minecraft.client.renderer.entity.WardenRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.WardenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.warden.Warden;

/** Draws the Warden. */
public class WardenRenderer extends MobRenderer<Warden, WardenModel<Warden>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/warden/warden.png");

    public WardenRenderer(EntityRendererProvider.Context context) {
        // Adds no glowing layers, unlike the game's renderer, which adds several.
        super(context, new WardenModel<>(context.m_174023_(ModelLayers.f_233548_)), 0.9F);
    }

    @Override
    public ResourceLocation m_5478_(Warden entity) {
        return TEXTURE;
    }
}
