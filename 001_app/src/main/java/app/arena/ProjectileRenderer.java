/*
 * Draws each LabelEntity as one part of a shared projectile model, chosen by the entity's label
 * and cached per renderer instance. The game's m_7392_ call forwards to renderProjectile, which
 * looks the part up, lifts and orients it, flips it and draws it with the single texture that
 * m_5478_ also reports. Labels that name no part draw nothing, but the base entity render still
 * runs.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Pinta cada proyectil con la parte del modelo que nombra su etiqueta. Si la etiqueta no nombra
 * una parte existente, el modelo no se pinta.
 */
public final class ProjectileRenderer extends EntityRenderer<LabelEntity> {

    static final ResourceLocation TEXTURE =
            ResourceLocation.m_135820_("panetonlive_arena:textures/entity/proyectiles.png");

    private final ModelPart model;
    /**
     * Keyed by label. computeIfAbsent stores no entry when the function returns null, so a label
     * with no matching part is checked against the model again on every frame.
     */
    private final Map<String, ModelPart> partCache = new HashMap<>();

    public ProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The model is built once here and shared by every label this renderer draws.
        this.model = ProjectileModels.layerSet().m_171564_();
    }

    private ModelPart partFor(String partName) {
        return partCache.computeIfAbsent(partName, name -> {
            if (!model.m_233562_(name)) return null; // parte inexistente: se omite
            ModelPart part = model.m_171324_(name);
            // The part's own offsets are zeroed so it sits at the pose origin instead of its place
            // inside the full model.
            part.f_104200_ = 0;
            part.f_104201_ = 0;
            part.f_104202_ = 0;
            return part;
        });
    }

    public void renderProjectile(LabelEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                                 MultiBufferSource buffer, int packedLight) {
        ModelPart part = partFor(entity.getLabel());
        if (part != null) {
            poseStack.m_85836_();
            poseStack.m_85837_(0.0D, 0.2D, 0.0D);
            // Ticks lived plus the frame fraction keep the spin smooth between ticks. For example,
            // tick 10 at partial 0.5 with scale 2 gives 10.5, which rotates 12.6 degrees about Y
            // and 21 degrees about Z.
            float time = entity.f_19797_ + partialTick;
            float velocityScale = entity.getScale();
            // Only an exact zero picks the orientation path, so any nonzero scale, even a tiny
            // one, spins.
            if (velocityScale == 0.0F) {
                // Sin giro: sigue la orientacion interpolada de la entidad.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_())));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
            } else {
                // Con giro: rota con el tiempo segun su escala.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(time * velocityScale * 0.6F));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(time * velocityScale));
            }
            // This flips X and Y, so a model built in entity-model space stands upright in the
            // world.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
            part.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
        // This runs whether or not a part was drawn, so the base renderer's own drawing is kept
        // for every label.
        super.m_7392_(entity, Mth.m_14177_(entityYaw), partialTick, poseStack, buffer, packedLight);
    }

    public ResourceLocation getTexture(LabelEntity entity) {
        return TEXTURE;
    }

    // Puentes de firma hacia los metodos tipados.

    @Override
    public ResourceLocation m_5478_(LabelEntity entity) {
        return getTexture(entity);
    }

    @Override
    public void m_7392_(LabelEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        renderProjectile(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
