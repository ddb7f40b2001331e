/*
 * Draws one extra textured cube at the end of each iron golem arm, using meshes built once at
 * construction from the measured fist constants. Each frame the layer picks a buffer for the
 * golem's texture, then handles the right fist and then the left. For each one it follows that
 * arm's transform and the shared bend, moves out to the fist position, draws the cube and its
 * animation trail, and restores the pose. The arm parts and bender passed in must be the ones the
 * renderer's model animates, or the fists will not move with the arms.
 */
package app.arena;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * Draws a fist cube at the end of each golem arm.
 */
final class GolemFistLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {

    /** The model's arm parts the fists follow. */
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /** Bend state shared with the model, applied to each arm before its fist. */
    private final PartBender armOverlay;
    private final ModelPart leftFistPart;
    private final ModelPart rightFistPart;

    GolemFistLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent,
                   ModelPart rightArm, ModelPart leftArm, PartBender armOverlay) {
        super(parent);
        // Both fists share one texture U and differ only in their base V row, which fistUvOffset
        // shifts further down the sheet.
        this.rightFistPart = buildFist(FistConstants.RIGHT_FIST_V);
        this.leftFistPart = buildFist(FistConstants.LEFT_FIST_V);
        this.rightArm = rightArm;
        this.leftArm = leftArm;
        this.armOverlay = armOverlay;
    }

    /**
     * Bakes a one-cube mesh on its own 128 by 128 texture and returns that cube's part. The cube
     * is centred on the origin, so the later translation places the fist's middle. The 1.5
     * inflation grows every face outward, so the 4 by 8 by 6 box draws as 7 by 11 by 9 pixels.
     */
    private static ModelPart buildFist(int v) {
        MeshDefinition mesh = new MeshDefinition();
        float w = FistConstants.FIST_WIDTH;
        float h = FistConstants.FIST_HEIGHT;
        float d = FistConstants.FIST_DEPTH;
        mesh.m_171576_().m_171599_("puno",
                CubeListBuilder.m_171558_()
                        .m_171514_(FistConstants.FIST_TEX_U, FistConstants.fistUvOffset(v))
                        .m_171488_(-w / 2, -h / 2, -d / 2, w, h, d,
                                new CubeDeformation(FistConstants.FIST_INFLATE)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, FistConstants.TEXTURE_SIZE,
                FistConstants.TEXTURE_SIZE).m_171564_().m_171324_("puno");
    }

    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       IronGolem golem, float limbSwing, float limbSwingAmount,
                       float ageInTicks, float netHeadYaw, float headPitch, float partialTick) {
        // An invisible golem gets no fists.
        if (golem.m_20145_()) return;
        VertexConsumer consumer = bufferSource.m_6299_(
                RenderType.m_110458_(m_117347_(golem)));
        int overlay = LivingEntityRenderer.m_115338_(golem, 0f);

        // Both fists share one consumer and one overlay value. The right fist takes the negated X
        // offset, so the two fists sit mirrored across the arms.
        renderFist(poseStack, consumer, packedLight, overlay,
                rightArm, -FistConstants.FIST_OFFSET_X, rightFistPart, golem, true, netHeadYaw);
        renderFist(poseStack, consumer, packedLight, overlay,
                leftArm, FistConstants.FIST_OFFSET_X, leftFistPart, golem, false, netHeadYaw);
    }

    private void renderFist(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                            int overlay, ModelPart arm, float offsetX, ModelPart fist,
                            IronGolem golem, boolean right, float netHeadYaw) {
        // Every transform until the matching pop at the end stays local to this fist, so the left
        // fist starts from the same pose the right one did.
        poseStack.m_85836_();
        arm.m_104299_(poseStack);
        // The bend is applied after the arm's own transform so that it acts in the arm's space,
        // and the fist offset comes after both.
        armOverlay.applyBend(arm, poseStack);
        // Model pixels become block units by dividing by 16. The left fist moves 11/16 = 0.6875
        // sideways, the right fist moves -0.6875, and both move 23.5/16 = 1.46875 along the arm.
        poseStack.m_252880_(
                offsetX / 16f,
                FistConstants.fistRestY() / 16f,
                0f);
        fist.m_104301_(poseStack, consumer, packedLight, overlay);
        // El rastro de la animación se dibuja desde el puño.
        AnimationController.renderTrail(golem, right, poseStack, netHeadYaw, -0.45F, 0.3F);
        poseStack.m_85849_();
    }

    /**
     * The layer's entry point only forwards to render, which takes the same arguments.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                        IronGolem entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch, float partialTick) {
        render(poseStack, bufferSource, packedLight, entity, limbSwing,
                limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick);
    }
}
