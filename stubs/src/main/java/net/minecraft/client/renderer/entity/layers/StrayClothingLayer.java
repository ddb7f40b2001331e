// Stand-in for the host's net.minecraft.client.renderer.entity.layers.StrayClothingLayer: only what the mods call.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** The stray's clothing, drawn with a slightly larger skeleton model. */
public class StrayClothingLayer<T extends Mob & RangedAttackMob, M extends EntityModel<T>> extends RenderLayer<T, M> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/skeleton/stray_overlay.png");

    private final SkeletonModel<T> model;

    /**
     * Builds the skeleton model from a given part, unlike the game's class, which takes the entity
     * model set and bakes the stray outer layer itself.
     */
    public StrayClothingLayer(RenderLayerParent<T, M> renderer, ModelPart clothing) {
        super(renderer);
        this.model = new SkeletonModel<>(clothing);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        m_117359_(m_117386_(), model, TEXTURE, poseStack, buffer, packedLight, entity, limbSwing,
                limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick, 1.0F, 1.0F, 1.0F);
    }
}
