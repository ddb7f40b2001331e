// Stand-in for the host's net.minecraft.client.renderer.entity.layers.RenderLayer: only what the mods call.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Something drawn over an entity after its model, by the renderer it belongs to. */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {

    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    /**
     * Draws a second model over the parent's with a texture: the second model takes the parent's
     * age flag and is posed from the same entity, unless the entity is invisible.
     */
    protected static <T extends LivingEntity> void m_117359_(EntityModel<T> parentModel, EntityModel<T> model,
            ResourceLocation texture, PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch,
            float partialTick, float red, float green, float blue) {
        if (entity.m_20145_()) {
            return;
        }
        // Only this one flag is carried over and the model is never prepared, so partialTick goes
        // unused; the game's method copies all the parent's properties and calls prepareMobModel
        // before posing.
        model.f_102610_ = parentModel.f_102610_;
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderColoredCutoutModel(model, texture, poseStack, buffer, packedLight, entity, red, green, blue);
    }

    /** Draws the model with the texture, cut-out, tinted. */
    protected static <T extends LivingEntity> void renderColoredCutoutModel(EntityModel<T> model, ResourceLocation texture,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
            float red, float green, float blue) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));
        model.m_7695_(poseStack, consumer, packedLight, LivingEntityRenderer.m_115338_(entity, 0.0F),
                red, green, blue, 1.0F);
    }

    /** The model of the renderer this layer belongs to. */
    public M m_117386_() {
        return renderer.m_7200_();
    }

    /** The entity's texture in the renderer this layer belongs to. */
    protected ResourceLocation m_117347_(T entity) {
        return renderer.m_5478_(entity);
    }

    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                                 float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                                 float netHeadYaw, float headPitch);
}
