package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Capa superpuesta al modelo: las piezas indicadas copian la pose del
 * modelo principal y se dibujan con su propia textura, con las piezas de
 * piel ocultas. No dibuja en entidades invisibles.
 */
final class SkinLayer<T extends LivingEntity, M extends HierarchicalModel<T>>
        extends RenderLayer<T, M> {

    /** Piezas de piel que se ocultan en el overlay. */
    private static final String[] SKIN_PARTS = {
        "piel_cabeza", "piel_torso", "piel_brazo_der", "piel_brazo_izq",
        "piel_pierna_der", "piel_pierna_izq"
    };

    private final Function<? super T, ResourceLocation> textureOf;
    private final ModelPart overlay;
    /** Pares {pieza del overlay, pieza correspondiente del modelo principal}. */
    private final List<ModelPart[]> pairs = new ArrayList<>();

    /**
     * @param paths rutas "pieza/subpieza" de las piezas que copian la pose
     *        del modelo principal.
     */
    SkinLayer(RenderLayerParent<T, M> parent,
            LayerDefinition definition,
            Function<? super T, ResourceLocation> textureOf,
            List<String> paths) {
        super(parent);
        this.textureOf = textureOf;
        this.overlay = definition.m_171564_();
        // The parent's model must be a HierarchicalModel, because the main tree is taken from its
        // root.
        ModelPart main = ((HierarchicalModel<?>) parent.m_7200_()).m_142109_();
        for (String path : paths) {
            ModelPart overlayPart = findPart(overlay, path);
            ModelPart mainPart = findPart(main, path);
            // A path missing from either tree is skipped without error.
            if (overlayPart == null || mainPart == null) {
                continue;
            }
            this.pairs.add(new ModelPart[] {overlayPart, mainPart});
            // Oculta las piezas de piel dentro de esta pieza.
            for (String part : SKIN_PARTS) {
                // Only direct children of the paired piece are hidden. These hidden parts stay
                // hidden for the life of the layer.
                if (overlayPart.m_233562_(part)) {
                    overlayPart.m_171324_(part).f_104207_ = false;
                }
            }
        }
    }

    /** Resuelve una ruta "pieza/subpieza" dentro de un árbol de piezas. */
    private static ModelPart findPart(ModelPart root, String path) {
        ModelPart part = root;
        // Each segment must name a direct child of the previous piece.
        for (String name : path.split("/")) {
            if (!part.m_233562_(name)) {
                return null;
            }
            part = part.m_171324_(name);
        }
        return part;
    }

    /** Copia las poses del modelo principal al overlay y dibuja la superposición. */
    public void renderSkin(PoseStack stack,
            MultiBufferSource bufferSource,
            int packedLight,
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // Nothing is drawn for invisible entities or those not near a player.
        if (entity.m_20145_() || !PieceLayers.isNearPlayer(entity)) {
            return;
        }
        ModelPart main = ((HierarchicalModel<?>) this.m_117386_()).m_142109_();
        // The root pose is copied first and then each paired piece. This way the listed pieces
        // follow the main model's current frame.
        this.overlay.m_104315_(main);
        for (ModelPart[] pair : this.pairs) {
            pair[0].m_104315_(pair[1]);
        }
        VertexConsumer consumer = bufferSource.m_6299_(
                RenderType.m_110458_(this.textureOf.apply(entity)));
        this.overlay.m_104301_(stack, consumer, packedLight,
                LivingEntityRenderer.m_115338_(entity, 0.0F));
    }

    /** Override de RenderLayer que delega a {@link #renderSkin}. */
    @Override
    public void m_6494_(PoseStack stack,
            MultiBufferSource bufferSource,
            int packedLight,
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        this.renderSkin(stack, bufferSource, packedLight, entity,
                limbSwing, limbSwingAmount, partialTick, ageInTicks,
                netHeadYaw, headPitch);
    }
}
