/*
 * Render layer that draws a separate fist cube on each golem arm. The constructor builds two
 * single-cube parts from GolemLayout measures that differ only in texture V. Each frame, unless
 * the golem is invisible, each arm gets its own push/pop pass: the arm transform, then the extra
 * transform from the shared PartRotationOverrides, then a shift to the fist pivot. The fist and
 * GolemAnimations effects are drawn in that pass. m_6494_ only forwards its arguments to
 * renderLayer.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.animal.IronGolem;

/** Dibuja los puños del Gólem clon sobre sus brazos, fuera del ModelPart principal. */
final class GolemFistLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {

    /**
     * Arm parts shared with the model, so the fists follow whatever pose the model gave the arms
     * this frame.
     */
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /**
     * Same overrides instance the model fills in its animation step, so fists get the same extra
     * arm motion.
     */
    private final PartRotationOverrides armAnimator;
    private final ModelPart rightFist;
    private final ModelPart leftFist;

    GolemFistLayer(
            RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent,
            ModelPart rightArm,
            ModelPart leftArm,
            PartRotationOverrides armAnimator) {
        super(parent);
        this.rightArm = rightArm;
        this.leftArm = leftArm;
        this.armAnimator = armAnimator;
        // Right fist V is 21 + 22 = 43, and left fist V is 58 + 22 = 80.
        this.rightFist = buildFistModel(GolemLayout.RIGHT_FIST_OFFSET);
        this.leftFist = buildFistModel(GolemLayout.LEFT_FIST_OFFSET);
    }

    private static ModelPart buildFistModel(int offset) {
        MeshDefinition mesh = new MeshDefinition();
        // The cube is centered on its origin: x runs -2 to 2, y -4 to 4 and z -3 to 3, then it is
        // inflated by 1.5 on every side.
        mesh.m_171576_()
                .m_171599_(
                        "puno",
                        CubeListBuilder.m_171558_()
                                .m_171514_(GolemLayout.FIST_TEX_U, GolemLayout.fistTextureV(offset))
                                .m_171488_(
                                        -GolemLayout.FIST_WIDTH / 2.0f,
                                        -GolemLayout.FIST_HEIGHT / 2.0f,
                                        -GolemLayout.FIST_DEPTH / 2.0f,
                                        GolemLayout.FIST_WIDTH,
                                        GolemLayout.FIST_HEIGHT,
                                        GolemLayout.FIST_DEPTH,
                                        new CubeDeformation(GolemLayout.INFLATE)),
                        PartPose.f_171404_);
        // Bakes the mesh with a 128 by 128 texture and takes the child by the same "puno" name
        // used when adding it.
        return LayerDefinition.m_171565_(mesh, GolemLayout.TEXTURE_SIZE, GolemLayout.TEXTURE_SIZE)
                .m_171564_()
                .m_171324_("puno");
    }

    public void renderLayer(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            IronGolem golem,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // An invisible golem gets no fists or effects.
        if (golem.m_20145_()) {
            return;
        }
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(m_117347_(golem)));
        int overlay = LivingEntityRenderer.m_115338_(golem, 0.0f);
        // The right fist is shifted -11 in x and flagged true, and the left fist is shifted +11
        // and flagged false.
        renderFist(
                poseStack,
                consumer,
                light,
                overlay,
                rightArm,
                -GolemLayout.ARM_OFFSET,
                rightFist,
                golem,
                true,
                ageInTicks);
        renderFist(
                poseStack,
                consumer,
                light,
                overlay,
                leftArm,
                GolemLayout.ARM_OFFSET,
                leftFist,
                golem,
                false,
                ageInTicks);
    }

    private void renderFist(
            PoseStack poseStack,
            VertexConsumer consumer,
            int light,
            int overlay,
            ModelPart arm,
            float armX,
            ModelPart fist,
            IronGolem golem,
            boolean rightArm,
            float ageInTicks) {
        // Must stay paired with the pop at the end. Otherwise this arm's transforms would carry
        // into the other fist and later layers.
        poseStack.m_85836_();
        arm.m_104299_(poseStack);
        // Applied after the arm's own transform, so the override motion stacks on the vanilla arm
        // pose.
        armAnimator.applyTransform(arm, poseStack);
        // Model units are divided by 16. The right fist moves -11/16 = -0.6875 in x, and the pivot
        // y is 23.5/16 = 1.46875.
        poseStack.m_252880_(armX / 16.0f, GolemLayout.fistPivotY() / 16.0f, 0.0f);
        fist.m_104301_(poseStack, consumer, light, overlay);
        // Effects are drawn in the fist's pose, so they appear at the fist. The two float
        // arguments are fixed for both arms.
        GolemAnimations.renderFistEffects(
                golem, rightArm, poseStack, ageInTicks, -0.45f, 0.3f);
        poseStack.m_85849_();
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            IronGolem entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        renderLayer(
                poseStack,
                buffer,
                packedLight,
                entity,
                limbSwing,
                limbSwingAmount,
                partialTick,
                ageInTicks,
                netHeadYaw,
                headPitch);
    }
}
