/*
 * Armor model that takes per-limb rotation overrides from the humanoid model currently being drawn
 * and reproduces them on its own four limb parts. On each render call it copies the overrides
 * across or clears them. It then lets them draw the parts, and falls back to the standard humanoid
 * render when they do not. addArmorLayer builds an armor layer from an inner and an outer instance
 * and puts it in a renderer's layer list.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public final class HumanoidArmorModel<T extends LivingEntity> extends HumanoidModel<T>
        implements PartRotationOverrides.Provider {
    /**
     * Owned by this model and refreshed on every render call, so rotations from a previously drawn
     * entity are never reused.
     */
    private final PartRotationOverrides poseState = new PartRotationOverrides();
    private final ModelPart[] armorParts;

    public HumanoidArmorModel(ModelPart root) {
        super(root);
        armorParts = collectArmorParts(this);
    }

    @Override
    public PartRotationOverrides get() {
        return poseState;
    }

    /**
     * Both the source model and this model are read through this method, so the arrays share one
     * order and copyRotations can pair parts by index.
     */
    static ModelPart[] collectArmorParts(HumanoidModel<?> model) {
        return new ModelPart[]{
                model.f_102811_,
                model.f_102812_,
                model.f_102813_,
                model.f_102814_};
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        // If the current model exposes no overrides (a null result also fails the instanceof
        // check), the overrides are cleared so the armor follows the default pose.
        HumanoidModel<?> copiedModel = EntityIterator.current();

        if (copiedModel instanceof PartRotationOverrides.Provider provider) {
            poseState.copyRotations(provider.get(), collectArmorParts(copiedModel), armorParts);
        } else {
            poseState.clear();
        }

        // renderParts reports whether it drew the parts itself; on false the inherited render
        // draws them.
        if (!poseState.renderParts(m_5607_(), m_5608_(), poseStack, buffer, packedLight,
                packedOverlay, red, green, blue, alpha)) {
            super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    public static <T extends LivingEntity, M extends HumanoidModel<T>> void addArmorLayer(
            RenderLayerParent<T, M> renderer, List<RenderLayer<T, M>> layers,
            EntityRendererProvider.Context context, ModelLayerLocation innerLayer,
            ModelLayerLocation outerLayer) {
        HumanoidArmorLayer<T, M, HumanoidArmorModel<T>> layer = new HumanoidArmorLayer<>(
                renderer,
                new HumanoidArmorModel<>(context.m_174023_(innerLayer)),
                new HumanoidArmorModel<>(context.m_174023_(outerLayer)),
                context.m_266367_());

        // Only the first existing armor layer is replaced, keeping its position in the draw order;
        // if none is found, the new layer is appended at the end.
        for (int index = 0; index < layers.size(); index++) {
            if (layers.get(index) instanceof HumanoidArmorLayer<?, ?, ?>) {
                layers.set(index, layer);
                return;
            }
        }
        layers.add(layer);
    }
}
