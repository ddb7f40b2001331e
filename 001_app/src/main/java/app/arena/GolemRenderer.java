/*
 * Replaces the vanilla iron golem model with one that resets and re-animates its parts every
 * frame, and adds a layer that draws fists on the animated arms. Each frame the renderer applies
 * the vanilla rotations and then the animation transform. It applies the vanilla scale and then a
 * breathing squash. The model runs vanilla setup before AnimationController poses its parts
 * through a shared PartBender. That bender links the pieces: the model hands it to the animation
 * during setup, it may draw the parts itself, and the fist layer uses it to bend each fist with
 * its arm.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * Iron golem renderer with the fight animations, the breathing scale and the fists.
 */
public class GolemRenderer extends IronGolemRenderer {

    public GolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        GolemModel intermediaModel = new GolemModel(context.m_174023_(ModelLayers.f_171192_));
        // The model field is swapped right after super, so the rest of the renderer draws this
        // model. The fist layer gets its arm parts and bender from this same instance, so the
        // fists follow its animation.
        this.f_115290_ = intermediaModel;
        this.m_115326_(new GolemFistLayer(this,
                intermediaModel.partsByType[BodyPart.BRAZO_DERECHO.ordinal()],
                intermediaModel.partsByType[BodyPart.BRAZO_IZQUIERDO.ordinal()],
                intermediaModel.getBender()));
    }

    /**
     * Adds the animation's transform after the vanilla rotations.
     */
    @Override
    protected void m_7523_(IronGolem entity, PoseStack poseStack,
                           float ageInTicks, float rotationYaw, float partialTick) {
        // The vanilla rotations run first, so the animation's transform is added inside them
        // rather than replacing them.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
        AnimationController.applyTransform(entity, poseStack, ageInTicks, this.m_7200_());
    }

    /**
     * Calls the superclass scale directly, because calling the overridden method here would loop
     * back into this one.
     */
    protected void applyScale(IronGolem golem, PoseStack poseStack, float partialTick) {
        super.m_7546_(golem, poseStack, partialTick);
        // The age is tickCount plus partialTick, which keeps the cycle smooth between ticks. The
        // walk-animation speed is the fatigue input, so a speed of 0.15 or more stops the bob, and
        // dead or dying golems are not squashed. At the peak of a breath the vertical scale is
        // 1.02 and the horizontal 1/sqrt(1.02) ≈ 0.990, and 0.990 × 0.990 × 1.02 ≈ 1.0.
        SquashMath.Squash k = SquashMath.scaleFor(
                golem.f_19797_ + partialTick, golem.f_267362_.m_267711_(partialTick),
                golem.m_6084_() && !golem.m_21224_());
        // El mismo número hacia los lados y al fondo: el volumen se conserva.
        poseStack.m_85841_(
                k.horizontal(), k.vertical(), k.horizontal());
    }

    @Override
    protected void m_7546_(IronGolem golem, PoseStack ps, float pt) {
        // Forwards to applyScale.
        applyScale(golem, ps, pt);
    }

    /**
     * Vanilla golem model that resets its parts every frame and lays the fight animation on top.
     */
    static final class GolemModel extends IronGolemModel<IronGolem> implements PartBender.BenderHolder {

        /** Model parts indexed by {@link BodyPart}. */
        final ModelPart[] partsByType;
        private final List<ModelPart> headParts;
        private final List<ModelPart> bodyParts;
        /** Bend state for the arms. */
        private final PartBender armState = new PartBender();

        /**
         * Any slot not filled below stays null, and the reset loop in setup skips null slots.
         */
        GolemModel(ModelPart intermediaModel) {
            super(intermediaModel);
            partsByType = new ModelPart[BodyPart.count()];
            partsByType[BodyPart.CUERPO.ordinal()] = intermediaModel.m_171324_("body");
            partsByType[BodyPart.CABEZA.ordinal()] = intermediaModel.m_171324_("head");
            partsByType[BodyPart.BRAZO_DERECHO.ordinal()] = intermediaModel.m_171324_("right_arm");
            partsByType[BodyPart.BRAZO_IZQUIERDO.ordinal()] = intermediaModel.m_171324_("left_arm");
            partsByType[BodyPart.PIERNA_DERECHA.ordinal()] = intermediaModel.m_171324_("right_leg");
            partsByType[BodyPart.PIERNA_IZQUIERDA.ordinal()] = intermediaModel.m_171324_("left_leg");
            // The head list and the five-part body list are handed to the bender when it draws the
            // parts itself.
            headParts = List.of(intermediaModel.m_171324_("head"));
            bodyParts = List.of(intermediaModel.m_171324_("body"), intermediaModel.m_171324_("right_arm"),
                    intermediaModel.m_171324_("left_arm"),
                    intermediaModel.m_171324_("right_leg"), intermediaModel.m_171324_("left_leg"));
        }

        @Override
        public PartBender getBender() {
            return armState;
        }

        /**
         * Resets every part to its default pose, keeping the arms' X rotation, then runs the
         * vanilla animation and the fight animation.
         */
        @Override
        public void m_6973_(IronGolem entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            ModelPart rightArm = partsByType[BodyPart.BRAZO_DERECHO.ordinal()];
            ModelPart leftArm = partsByType[BodyPart.BRAZO_IZQUIERDO.ordinal()];
            // The reset would wipe the arms' X rotation as set before this call, so it is saved
            // here and restored right after the reset.
            float rightArmRot = rightArm.f_104203_;
            float leftArmRot = leftArm.f_104203_;

            for (ModelPart part : partsByType) {
                if (part != null) part.m_233569_();
            }
            rightArm.f_104203_ = rightArmRot;
            leftArm.f_104203_ = leftArmRot;

            // The order matters. Resetting first keeps the last frame's animation from building
            // up, vanilla setup runs next, and the fight animation is laid on top using the shared
            // bender.
            super.m_6973_(entity, limbSwing, limbSwingAmount,
                    ageInTicks, netHeadYaw, headPitch);
            AnimationController.applyParts(entity, partsByType, ageInTicks, 11f, armState);
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                            int packedOverlay, float r, float g, float b, float a) {
            // When the bender draws the head and body lists itself, it returns true and the
            // vanilla draw is skipped, so no part is drawn twice. Otherwise the vanilla model
            // draws as usual.
            if (!armState.renderParts(headParts, bodyParts, poseStack, buffer,
                    packedLight, packedOverlay, r, g, b, a)) {
                super.m_7695_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
            }
        }
    }
}
