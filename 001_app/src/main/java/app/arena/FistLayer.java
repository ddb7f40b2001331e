/*
 * Draws an extra cube on each arm of an iron golem as a render layer, plus a trail next to it.
 * Both fist models are built once, when the layer is created, from the same one-cube mesh and
 * differ only in their texture V offset. On each frame the overridden hook forwards to
 * renderLayer, which draws both fists into one shared vertex consumer with the same light and
 * overlay. Each fist follows its arm's transform, then the PartBender bend, then a shift to the
 * hand.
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
 * Pinta los puños del golem.
 *
 * <p>Cada puño es un cubo de 4x8x6 colgado de la mano de su brazo, que lo sigue.
 */
final class FistLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {

    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final PartBender animator;
    /**
     * The right and left fists use the same geometry and read different texture rows through their
     * V offsets.
     */
    private final ModelPart rightFist = buildFist(FistConstants.RIGHT_FIST_V);
    private final ModelPart leftFist = buildFist(FistConstants.LEFT_FIST_V);

    FistLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent,
              ModelPart rightArm, ModelPart leftArm, PartBender animator) {
        super(parent);
        this.rightArm = rightArm;
        this.leftArm = leftArm;
        this.animator = animator;
    }

    /**
     * The 4x8x6 cube is centred on the part origin and grown by 1.5 on every side, so it draws as
     * 7x11x9. The child name "puno" must match where it is created and where it is read back.
     */
    private static ModelPart buildFist(int off) {
        MeshDefinition definition = new MeshDefinition();
        final float width = 4, height = 8, depth = 6;
        definition.m_171576_().m_171599_("puno",
                CubeListBuilder.m_171558_().m_171514_(FistConstants.FIST_TEX_U, GolemGeometry.withOffset(off))
                        .m_171488_(-width / 2f, -height / 2f, -depth / 2f, width, height, depth,
                                new CubeDeformation(1.5f)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(definition, FistConstants.TEXTURE_SIZE, FistConstants.TEXTURE_SIZE).m_171564_().m_171324_("puno");
    }

    public void renderLayer(PoseStack poseStack, MultiBufferSource bufferSource,
                            int packedLight, IronGolem entity, float walkAnimationPos, float walkAnimationSpeed,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        VertexConsumer vertices = bufferSource.m_6299_(
                RenderType.m_110458_(m_117347_(entity)));
        int overlay = LivingEntityRenderer.m_115338_(entity, 0.0F);
        // The right fist is shifted to negative X and the left to positive X, so the two sides
        // mirror each other.
        renderFist(poseStack, vertices, packedLight, overlay, rightArm, -FistConstants.FIST_OFFSET_X, rightFist,
                entity, true, ageInTicks);
        renderFist(poseStack, vertices, packedLight, overlay, leftArm, FistConstants.FIST_OFFSET_X, leftFist,
                entity, false, ageInTicks);
    }

    /**
     * Dibuja un puño sobre el brazo del golem y su estela.
     */
    private void renderFist(PoseStack poseStack, VertexConsumer vertices, int packedLight,
                            int overlay, ModelPart arm, float dx, ModelPart fist,
                            IronGolem entity, boolean rightSide, float ageInTicks) {
        // Push and pop keep the arm, bend and shift transforms from carrying over to the second
        // fist.
        poseStack.m_85836_();
        arm.m_104299_(poseStack);
        // El puño se dobla igual que el brazo
        animator.applyBend(arm, poseStack);
        // The order matters: the arm pose comes first, then the bend, then the shift. Dividing by
        // 16 turns model pixels into blocks.
        poseStack.m_252880_(dx / 16f, GolemGeometry.baseHeight() / 16f, 0);
        fist.m_104301_(poseStack, vertices, packedLight, overlay);
        // The trail is drawn before the pop, so it uses the fist's final pose.
        AnimationController.renderTrail(entity, rightSide, poseStack, ageInTicks, -0.45f, 0.30f);
        poseStack.m_85849_();
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        IronGolem entity, float limbAngle, float limbDistance, float tickDelta,
                        float animationProgress, float headYaw, float headPitch) {
        renderLayer(poseStack, buffer, packedLight, entity, limbAngle, limbDistance,
                tickDelta, animationProgress, headYaw, headPitch);
    }
}
