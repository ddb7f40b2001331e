/*
 * Iron golem renderer that swaps in GolemModel and adds GolemFistLayer. The fist layer shares the
 * model's arm parts and its PartRotationOverrides. Each frame the model resets its parts, runs the
 * vanilla animation, then lets GolemAnimations write overrides into that shared object. The
 * model's render and the fist layer both read those overrides. Extra body rotations are applied
 * after the vanilla ones, and the GolemSway scale is multiplied onto the base scale.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * Sustituye el render del golem por el {@link GolemModel} propio, añade los puños
 * y el efecto de latido.
 */
public class GolemRenderer extends IronGolemRenderer {

    public GolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        GolemModel model = new GolemModel(context.m_174023_(ModelLayers.f_171192_));
        // Replacing the inherited model field makes the base renderer draw this model.
        this.f_115290_ = model;
        // The fist layer gets the exact arm parts and overrides held by the model, which keeps the
        // fists in step with the arms.
        m_115326_(new GolemFistLayer(this, model.parts[BodyPart.BRAZO_DERECHO.ordinal()],
                model.parts[BodyPart.BRAZO_IZQUIERDO.ordinal()], model.get()));
    }

    @Override
    protected void m_7523_(IronGolem golem, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        super.m_7523_(golem, poseStack, ageInTicks, rotationYaw, partialTick);
        // Runs after the parent's rotations so the extra ones stack on top.
        GolemAnimations.applyRotations(golem, poseStack, ageInTicks, m_7200_());
    }

    @Override
    protected void m_7546_(IronGolem entity, PoseStack poseStack, float partialTick) {
        // Routed through setupScale so the sway scale always follows the base scale.
        setupScale(entity, poseStack, partialTick);
    }

    /** Modelo propio: PartRotationOverrides.Provider lo enlaza a la fuente de overrides. */
    static final class GolemModel extends IronGolemModel<IronGolem> implements PartRotationOverrides.Provider {
        /**
         * Indexed by BodyPart ordinal and sized by BodyPart.count(). Any entry the constructor
         * doesn't fill stays null, which is why the reset loop checks for null.
         */
        final ModelPart[] parts = new ModelPart[BodyPart.count()];
        private final List<ModelPart> headParts;
        private final List<ModelPart> bodyParts;
        private final PartRotationOverrides poseHelper = new PartRotationOverrides();

        GolemModel(ModelPart part) {
            super(part);
            parts[BodyPart.CUERPO.ordinal()] = part.m_171324_("body");
            parts[BodyPart.CABEZA.ordinal()] = part.m_171324_("head");
            parts[BodyPart.BRAZO_DERECHO.ordinal()] = part.m_171324_("right_arm");
            parts[BodyPart.BRAZO_IZQUIERDO.ordinal()] = part.m_171324_("left_arm");
            parts[BodyPart.PIERNA_DERECHA.ordinal()] = part.m_171324_("right_leg");
            parts[BodyPart.PIERNA_IZQUIERDA.ordinal()] = part.m_171324_("left_leg");
            // Head and body lists passed to renderParts when the overrides do the drawing.
            headParts = List.of(part.m_171324_("head"));
            bodyParts = List.of(
                part.m_171324_("body"),
                part.m_171324_("right_arm"), part.m_171324_("left_arm"),
                part.m_171324_("right_leg"), part.m_171324_("left_leg"));
        }

        @Override
        public PartRotationOverrides get() {
            return poseHelper;
        }

        @Override
        public void m_6973_(IronGolem golem, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            ModelPart rightArm = parts[BodyPart.BRAZO_DERECHO.ordinal()];
            ModelPart leftArm = parts[BodyPart.BRAZO_IZQUIERDO.ordinal()];
            // Arm x rotations are saved before the reset loop and written back after it, so they
            // carry into the parent's setup while every other pose value is reset.
            float rightArmRotX = rightArm.f_104203_;
            float leftArmRotX = leftArm.f_104203_;
            for (ModelPart part : parts) {
                if (part != null) {
                    part.m_233569_();
                }
            }
            rightArm.f_104203_ = rightArmRotX;
            leftArm.f_104203_ = leftArmRotX;
            super.m_6973_(golem, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            // Runs after the parent's setup so the overrides are worked out from the vanilla pose.
            GolemAnimations.animateParts(golem, parts, ageInTicks, GolemLayout.ARM_OFFSET, poseHelper);
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                            int packedOverlay, float red, float green, float blue, float alpha) {
            // When renderParts returns false, the parent draws the whole model unchanged. When it
            // returns true, the parent's draw is skipped.
            if (!poseHelper.renderParts(headParts, bodyParts, poseStack, buffer, packedLight,
                    packedOverlay, red, green, blue, alpha)) {
                super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
    }

    /** Aplica la escala del latido tras la escala base. */
    protected void setupScale(IronGolem golem, PoseStack poseStack, float partialTick) {
        super.m_7546_(golem, poseStack, partialTick);
        // Time is the tick count plus partialTick. Speed is the walk animation speed at
        // partialTick. Alive means the golem is alive and not dying.
        GolemSway.Scale scale = GolemSway.computeScale(
                golem.f_19797_ + partialTick,
                golem.f_267362_.m_267711_(partialTick),
                golem.m_6084_() && !golem.m_21224_());
        // x and z share scaleX, and y gets scaleY. With bob 1.02, x and z become about 0.990 and y
        // becomes 1.02, so the product stays at 1.
        poseStack.m_85841_(scale.scaleX(), scale.scaleY(), scale.scaleX());
    }
}
