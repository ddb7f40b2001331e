// Stand-in for the host's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: only what the mods call.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws worn armor: for each filled armor slot, the inner (legs) or outer model posed like the
 * parent model, with only the parts that slot covers shown.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    private static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD
    };

    private final A innerModel;
    private final A outerModel;

    /**
     * The model manager is ignored here, while the game's layer takes the armor trim atlas from
     * it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : SLOTS) {
            // Any non-empty stack is drawn here, while the game's layer draws only armor items
            // made for that slot.
            if (entity.m_6844_(slot).m_41619_()) {
                continue;
            }
            boolean inner = slot == EquipmentSlot.LEGS;
            A model = inner ? innerModel : outerModel;
            copyPose(m_117386_(), model);
            showOnly(model, slot);
            // The texture is named after the slot, such as chest_layer_1.png, whatever the item,
            // while the game names it after the armor's material and adds dye, trims and glint.
            ResourceLocation texture = new ResourceLocation("minecraft", "textures/models/armor/"
                    + slot.name().toLowerCase(java.util.Locale.ROOT) + "_layer_" + (inner ? 2 : 1) + ".png");
            model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(texture)), packedLight,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void copyPose(HumanoidModel<?> from, HumanoidModel<?> to) {
        to.f_102610_ = from.f_102610_;
        to.f_102808_.m_104315_(from.f_102808_);
        to.f_102809_.m_104315_(from.f_102809_);
        to.f_102810_.m_104315_(from.f_102810_);
        to.f_102811_.m_104315_(from.f_102811_);
        to.f_102812_.m_104315_(from.f_102812_);
        to.f_102813_.m_104315_(from.f_102813_);
        to.f_102814_.m_104315_(from.f_102814_);
    }

    private static void showOnly(HumanoidModel<?> model, EquipmentSlot slot) {
        for (ModelPart part : new ModelPart[] {model.f_102808_, model.f_102809_, model.f_102810_, model.f_102811_,
                model.f_102812_, model.f_102813_, model.f_102814_}) {
            part.f_104207_ = false;
        }
        switch (slot) {
            case HEAD -> {
                model.f_102808_.f_104207_ = true;
                model.f_102809_.f_104207_ = true;
            }
            case CHEST -> {
                model.f_102810_.f_104207_ = true;
                model.f_102811_.f_104207_ = true;
                model.f_102812_.f_104207_ = true;
            }
            case LEGS -> {
                model.f_102810_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            case FEET -> {
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            default -> {
            }
        }
    }
}
