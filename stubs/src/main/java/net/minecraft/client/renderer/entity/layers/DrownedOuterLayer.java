// Stand-in for the host's net.minecraft.client.renderer.entity.layers.DrownedOuterLayer: only what the mods call.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;

/** The drowned's outer (seaweed) layer, drawn with a slightly larger copy of its model. */
public class DrownedOuterLayer<T extends Drowned> extends RenderLayer<T, DrownedModel<T>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/zombie/drowned_outer_layer.png");

    private final DrownedModel<T> model;

    /**
     * Takes a ready model, unlike the game's class, which takes the entity model set and bakes the
     * drowned outer layer from it.
     */
    public DrownedOuterLayer(RenderLayerParent<T, DrownedModel<T>> renderer, DrownedModel<T> model) {
        super(renderer);
        this.model = model;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        m_117359_(m_117386_(), model, TEXTURE, poseStack, buffer, packedLight, entity, limbSwing,
                limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick, 1.0F, 1.0F, 1.0F);
    }
}
