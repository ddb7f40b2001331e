// Stand-in for the host's net.minecraft.client.model.AgeableListModel: only what the mods call.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A model drawn as a list of head parts and a list of body parts (young ones drawn smaller). */
public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {

    protected AgeableListModel() {
        super();
    }

    protected AgeableListModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    protected abstract Iterable<ModelPart> m_5607_();

    protected abstract Iterable<ModelPart> m_5608_();

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // The baby scales and offsets are fixed in this stub, while the game's AgeableListModel
        // takes them as constructor arguments, so there they can differ from model to model.
        if (f_102610_) {
            poseStack.m_85836_();
            poseStack.m_85841_(0.75F, 0.75F, 0.75F);
            poseStack.m_252880_(0.0F, 0.5F, 0.0F);
        }
        for (ModelPart part : m_5607_()) {
            part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (f_102610_) {
            poseStack.m_85849_();
            poseStack.m_85836_();
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
            poseStack.m_252880_(0.0F, 1.5F, 0.0F);
        }
        for (ModelPart part : m_5608_()) {
            part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (f_102610_) {
            poseStack.m_85849_();
        }
    }
}
