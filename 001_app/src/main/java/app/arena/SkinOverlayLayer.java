/*
 * Draws an extra textured overlay model on humanoid entities, copying the pose of each of the six
 * vanilla body parts onto the matching overlay part. The constructor bakes the layer definition
 * and finds its parts by name. It hides any skin child and keeps the optional lower-limb children
 * and a cape child under the body. Each render checks visibility and sways the cape. For each part
 * found it then draws the overlay. When an outer limb exists, it draws that limb again under the
 * part's transform with an optional bend from the model.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

final class SkinOverlayLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    /**
     * Parallel arrays: index 0 head, 1 body, 2 to 5 arms then legs; bodyRefs in the render uses
     * the same order. Only arms and legs have lower-limb names.
     */
    private static final String[] PART_NAMES =
        {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    private static final String[] SKIN_PART_NAMES =
        {"piel_cabeza", "piel_torso", "piel_brazo_der", "piel_brazo_izq", "piel_pierna_der", "piel_pierna_izq"};
    private static final String[] OUTER_LIMB_NAMES =
        {null, null,
            "antebrazo_der", "antebrazo_izq",
            "bajo_rodilla_der", "bajo_rodilla_izq"};

    private final Function<? super T, ResourceLocation> textureFunction;
    private final ModelPart[] bodyParts = new ModelPart[PART_NAMES.length];
    private final ModelPart[] outerParts = new ModelPart[PART_NAMES.length];
    private final ModelPart capeLayer;
    private final float capeBaseZ;
    private boolean forceVisible;
    /**
     * The filter returns true to hide an entity; the default hides none.
     */
    private Predicate<? super T> visibilityFilter = e -> false;

    SkinOverlayLayer(RenderLayerParent<T, M> parent, LayerDefinition overlayDef,
                     Function<? super T, ResourceLocation> textureFunction) {
        super(parent);
        this.textureFunction = textureFunction;
        ModelPart root = overlayDef.m_171564_();
        for (int i = 0; i < PART_NAMES.length; i++) {
            // Parts missing from the definition stay null and are skipped at render time.
            if (!root.m_233562_(PART_NAMES[i])) {
                continue;
            }
            ModelPart part = root.m_171324_(PART_NAMES[i]);
            bodyParts[i] = part;
            if (part.m_233562_(SKIN_PART_NAMES[i])) {
                ModelPart skin = part.m_171324_(SKIN_PART_NAMES[i]);
                // The skin child is hidden once here and never shown again.
                skin.f_104207_ = false;
            }
            if (OUTER_LIMB_NAMES[i] != null && part.m_233562_(OUTER_LIMB_NAMES[i])) {
                outerParts[i] = part.m_171324_(OUTER_LIMB_NAMES[i]);
            }
        }
        // The cape is looked for only under the body part; its starting rotation is stored so that
        // sway is added to a fixed base each frame instead of piling up.
        capeLayer = bodyParts[1] != null && bodyParts[1].m_233562_("capa_r1")
            ? bodyParts[1].m_171324_("capa_r1")
            : null;
        capeBaseZ = capeLayer != null ? capeLayer.f_104203_ : 0.0F;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource bufferSource, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float headYaw, float headPitch) {
        renderSkinLayer(pose, bufferSource, packedLight, entity, limbSwing, limbSwingAmount,
            partialTick, ageInTicks, headYaw, headPitch);
    }

    public void renderSkinLayer(PoseStack pose, MultiBufferSource bufferSource,
                               int packedLight, T entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float ageInTicks, float headYaw, float headPitch) {
        // After forceVisible the global PieceLayers switch decides; otherwise it depends on
        // whether the entity is near the player.
        boolean show = forceVisible
            ? PieceLayers.isEnabled()
            : PieceLayers.isNearPlayer(entity);
        if (entity.m_20145_() || !show || visibilityFilter.test(entity)) {
            return;
        }
        VertexConsumer consumer = bufferSource.m_6299_(
            RenderType.m_110458_(textureFunction.apply(entity)));
        int overlay = LivingEntityRenderer.m_115338_(entity, 0.0F);
        HumanoidModel<?> model = m_117386_();
        // Bending is available only when the parent model implements BenderHolder; otherwise outer
        // limbs follow the part unbent.
        PartBender bend = model instanceof PartBender.BenderHolder holder
            ? holder.getBender() : null;
        ModelPart[] bodyRefs = {
            model.f_102808_, model.f_102810_, model.f_102811_,
            model.f_102812_, model.f_102813_, model.f_102814_
        };

        if (capeLayer != null) {
            // Swing adds up to 0.7 and the slow sine adds ±0.04; limbSwingAmount 0.5 gives base +
            // 0.35 ± 0.04.
            capeLayer.f_104203_ = capeBaseZ
                + Math.min(1.0F, limbSwingAmount) * 0.7F
                + Mth.m_14031_(ageInTicks * 0.09F) * 0.04F;
        }
        for (int i = 0; i < PART_NAMES.length; i++) {
            if (bodyParts[i] != null) {
                renderPartPair(pose, consumer, packedLight, overlay,
                    bodyRefs[i], bodyParts[i], outerParts[i], bend);
            }
        }
    }

    void forceVisible() {
        this.forceVisible = true;
    }

    void setVisibilityFilter(Predicate<? super T> filter) {
        this.visibilityFilter = filter;
    }

    private static void renderPartPair(PoseStack pose, VertexConsumer consumer, int packedLight,
            int overlay, ModelPart bodyPart, ModelPart overlayPart, ModelPart outerPart,
            PartBender bend) {
        // Copying the vanilla part's pose makes the overlay follow the animation.
        overlayPart.m_104315_(bodyPart);
        if (outerPart != null) {
            // The outer limb is hidden during the first draw so it appears only in the bent second
            // pass below. It is shown again for that pass and hidden at the start of the next
            // call.
            outerPart.f_104207_ = false;
        }
        overlayPart.m_104301_(pose, consumer, packedLight, overlay);
        if (outerPart == null) {
            return;
        }
        pose.m_85836_();
        // Applies the parent part's transform so the outer limb, and any bend, are placed relative
        // to that part.
        overlayPart.m_104299_(pose);
        if (bend != null) {
            bend.applyBend(bodyPart, pose);
        }
        outerPart.f_104207_ = true;
        outerPart.m_104301_(pose, consumer, packedLight, overlay);
        pose.m_85849_();
    }
}
