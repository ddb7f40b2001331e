package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * HumanoidModel de las capas de armadura que sigue al bender del modelo que se
 * esta renderizando: copia sus rotaciones de brazos y piernas a las piezas de la
 * armadura.
 */
public final class ArmorModel<T extends LivingEntity> extends HumanoidModel<T>
implements PartBender.BenderHolder {

    private final PartBender rig = new PartBender();
    private final ModelPart[] armorParts;

    /** Brazos y piernas del modelo: derecho, izquierdo, pierna derecha, pierna izquierda. */
    static ModelPart[] collectArmorParts(HumanoidModel<?> hm) {
        // This order pairs each source part with the same index in armorParts. The constructor and
        // the copy must use the same order.
        return new ModelPart[]{hm.f_102811_, hm.f_102812_, hm.f_102813_, hm.f_102814_};
    }

    public ArmorModel(final ModelPart part) {
        super(part);
        // Built with the same helper, so the indices match those of the source model.
        armorParts = collectArmorParts(this);
    }

    @Override public PartBender getBender() { return rig; }

    @Override
    public void m_7695_(final PoseStack stack, final VertexConsumer consumer,
                        final int light, final int overlay,
                        final float r, final float g, final float b, final float a) {
        // Toma el bender del modelo que se esta renderizando, si lo tiene
        HumanoidModel<?> source = AnimationController.getCurrentModel();
        // Without a holder, old rotations are cleared so bends from a previously rendered model
        // are not carried over.
        if (source instanceof PartBender.BenderHolder holder) {
            rig.copyRotations(holder.getBender(), collectArmorParts(source), armorParts);
        } else {
            rig.clearRotations();
        }
        // If the bender draws nothing, the normal HumanoidModel rendering is used.
        if (!rig.renderParts(m_5607_(), m_5608_(), stack, consumer, light, overlay, r, g, b, a)) {
            super.m_7695_(stack, consumer, light, overlay, r, g, b, a);
        }
    }

    /** Sustituye la primera capa de armadura de la lista por una que usa este modelo, o la añade. */
    public static <T extends LivingEntity, M extends HumanoidModel<T>> void addArmorLayer(
        RenderLayerParent<T, M> parent,
        List<RenderLayer<T, M>> layers,
        EntityRendererProvider.Context context,
        ModelLayerLocation innerLayer,
        ModelLayerLocation outerLayer
    ) {
        HumanoidArmorLayer<T, M, ArmorModel<T>> l = new HumanoidArmorLayer<>(
            parent,
            new ArmorModel<>(context.m_174023_(innerLayer)),
            new ArmorModel<>(context.m_174023_(outerLayer)),
            context.m_266367_()
        );
        // Only the first armor layer is replaced. If there is none, the new layer is appended at
        // the end.
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) instanceof HumanoidArmorLayer) {
                layers.set(i, l);
                return;
            }
        }
        layers.add(l);
    }
}
