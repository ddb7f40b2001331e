/*
 * A client render layer that draws an extra textured piece model over a PlayerMob. The constructor
 * builds the model once, switches off its skin subparts, and caches the limb segments along with
 * the rest angles of the three tail segments. Each frame, renderPieces swings the tail as sine
 * offsets around those rest angles, then draws every part in the player model's current pose.
 * Forearms and lower legs are drawn in a second pass, with an optional bend. m_6494_ is the
 * per-frame hook, and it delegates to renderPieces.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

final class PieceLayer extends RenderLayer<PlayerMob, PlayerModel<PlayerMob>> {

    static final ResourceLocation TEXTURE =
            ResourceLocation.m_135820_("ejemplo_arena:textures/entity/bills_piezas.png");
    static final float TAIL_SWING_AMPLITUDE = 0.4F;
    /**
     * The period, in ticks, of the tail base's side swing. For example, at ageInTicks 11.5 (a
     * quarter period) the offset reaches its full 0.4.
     */
    static final float TAIL_SWING_PERIOD = 46.0F;
    static final float BASE_SWING_AMPLITUDE = 0.15F;
    static final float MID_SWING_AMPLITUDE = 0.15F;
    static final float TIP_SWING_AMPLITUDE = 0.35F;

    private final ModelPart headPart;
    private final ModelPart bodyPart;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightForearm;
    private final ModelPart leftForearm;
    private final ModelPart rightLowerLeg;
    private final ModelPart leftLowerLeg;
    private final ModelPart tailBase;
    private final ModelPart tailMid;
    private final ModelPart tailTip;
    /**
     * Rest angles are captured once so that each frame sets rest plus offset, rather than adding
     * to last frame's angle.
     */
    private final float baseRestX;
    private final float baseRestY;
    private final float midRestX;
    private final float tipRestX;

    PieceLayer(RenderLayerParent<PlayerMob, PlayerModel<PlayerMob>> parent) {
        super(parent);
        ModelPart root = PieceModel.createBodyLayer().m_171564_();
        headPart = root.m_171324_("head");
        bodyPart = root.m_171324_("body");
        rightArm = root.m_171324_("right_arm");
        leftArm = root.m_171324_("left_arm");
        rightLeg = root.m_171324_("right_leg");
        leftLeg = root.m_171324_("left_leg");
        // The skin subparts are switched off, so only the piece geometry is drawn.
        for (String part : new String[] {"piel_cabeza"}) {
            headPart.m_171324_(part).f_104207_ = false;
        }
        bodyPart.m_171324_("piel_torso").f_104207_ = false;
        rightArm.m_171324_("piel_brazo_der").f_104207_ = false;
        leftArm.m_171324_("piel_brazo_izq").f_104207_ = false;
        rightLeg.m_171324_("piel_pierna_der").f_104207_ = false;
        leftLeg.m_171324_("piel_pierna_izq").f_104207_ = false;
        rightForearm = rightArm.m_171324_("antebrazo_der");
        leftForearm = leftArm.m_171324_("antebrazo_izq");
        rightLowerLeg = rightLeg.m_171324_("bajo_rodilla_der");
        leftLowerLeg = leftLeg.m_171324_("bajo_rodilla_izq");
        tailBase = bodyPart.m_171324_("cola_base");
        tailMid = tailBase.m_171324_("cola_medio");
        tailTip = tailMid.m_171324_("cola_punta");
        baseRestX = tailBase.f_104203_;
        baseRestY = tailBase.f_104204_;
        midRestX = tailMid.f_104203_;
        tipRestX = tailTip.f_104203_;
    }

    public void renderPieces(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            PlayerMob mob, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {
        if (mob.m_20145_()) {
            // Returns before any buffer is requested, so nothing is drawn for this mob.
            return;
        }
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        int overlay = LivingEntityRenderer.m_115338_(mob, 0.0F);
        PlayerModel<PlayerMob> model = m_117386_();
        // The bender is used only when the parent model implements BenderHolder. Otherwise the
        // lower segments follow their upper part unbent.
        PartBender bender =
                model instanceof PartBender.BenderHolder holder ? holder.getBender() : null;
        // Each angle is assigned, not accumulated, from ageInTicks. The motion is therefore a pure
        // function of age and does not drift.
        tailBase.f_104204_ =
                baseRestY
                        + TAIL_SWING_AMPLITUDE
                                * Mth.m_14031_(ageInTicks * 6.2831855F / TAIL_SWING_PERIOD);
        // Each segment uses a different period, so the base, middle and tip drift in and out of
        // phase instead of moving as one.
        tailBase.f_104203_ =
                baseRestX
                        + BASE_SWING_AMPLITUDE
                                * Mth.m_14031_(ageInTicks * 6.2831855F / 78.200005F);
        tailMid.f_104203_ =
                midRestX
                        + MID_SWING_AMPLITUDE
                                * Mth.m_14031_(ageInTicks * 6.2831855F / 59.8F);
        tailTip.f_104203_ =
                tipRestX
                        + TIP_SWING_AMPLITUDE
                                * Mth.m_14031_(ageInTicks * 6.2831855F / 27.6F);
        // The tip's third rotation has no stored rest value, so it swings around zero.
        tailTip.f_104205_ = 0.32000002F * Mth.m_14031_(ageInTicks * 6.2831855F / 36.8F);

        // The head and body have no lower segment, so each is drawn in a single pass.
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102808_, headPart, null, null);
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102810_, bodyPart, null, null);
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102811_, rightArm, rightForearm, bender);
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102812_, leftArm, leftForearm, bender);
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102813_, rightLeg, rightLowerLeg, bender);
        renderPart(poseStack, consumer, packedLight, overlay, model.f_102814_, leftLeg, leftLowerLeg, bender);
    }

    private static void renderPart(PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int overlay, ModelPart model, ModelPart part, ModelPart lowerPart, PartBender bender) {
        // Copies the pose of the matching player model part so that the piece follows it. The
        // lower segment is then hidden so it is not drawn with only the upper part's transform.
        part.m_104315_(model);
        if (lowerPart != null) {
            lowerPart.f_104207_ = false;
        }
        part.m_104301_(poseStack, consumer, packedLight, overlay);
        if (lowerPart == null) {
            return;
        }
        // The push and pop keep the upper part's transform and the bend from leaking into the next
        // part. The lower segment is re-enabled just for this second draw.
        poseStack.m_85836_();
        part.m_104299_(poseStack);
        if (bender != null) {
            bender.applyBend(model, poseStack);
        }
        lowerPart.f_104207_ = true;
        lowerPart.m_104301_(poseStack, consumer, packedLight, overlay);
        poseStack.m_85849_();
    }

    /**
     * The renderer calls this every frame for each mob, and it hands straight to renderPieces.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            PlayerMob entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {
        renderPieces(poseStack, buffer, packedLight, entity,
                limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
    }
}
