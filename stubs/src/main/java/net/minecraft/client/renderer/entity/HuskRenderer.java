// Stand-in for the host's net.minecraft.client.renderer.entity.HuskRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/** Draws husks: a slightly larger zombie with its own texture. */
public class HuskRenderer extends ZombieRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/zombie/husk.png");

    public HuskRenderer(EntityRendererProvider.Context context) {
        super(context, ModelLayers.f_171188_, ModelLayers.f_171189_, ModelLayers.f_171190_);
    }

    @Override
    protected void m_7546_(Zombie entity, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(1.0625F, 1.0625F, 1.0625F);
        super.m_7546_(entity, poseStack, partialTick);
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return TEXTURE;
    }
}
