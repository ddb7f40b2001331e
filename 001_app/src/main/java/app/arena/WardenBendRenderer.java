/*
 * Warden renderer that swaps in a model whose parts can bend and passes part poses through
 * AnimationController. Each frame the model's setup method runs the vanilla setup and resets
 * torso, head and arms when a pose is active. It then lets AnimationController fill the PartBender
 * and stores the entity and age. Rendering draws through the bender with parent chains, or the
 * vanilla way when nothing is bent, and then draws a trail on each arm. The stored entity is
 * cleared after render, so trails appear only when setup ran first.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.WardenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WardenRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;

/** Renderer de warden con doblez por parte. */
final class WardenBendRenderer extends WardenRenderer {

    WardenBendRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Sustituye el modelo vanilla por uno que admite doblez.
        this.f_115290_ = new BendableWardenModel(
                context.m_174023_(ModelLayers.f_233548_));
    }

    /**
     * Runs the inherited m_7523_ first, then AnimationController.applyTransform on the same stack
     * with the m_7200_() value, so the controller's transform goes on top of the vanilla one.
     */
    protected void setupBend(Warden warden, PoseStack poseStack, float bob,
            float bodyYaw, float partialTick) {
        super.m_7523_(warden, poseStack, bob, bodyYaw, partialTick);
        AnimationController.applyTransform(warden, poseStack, bob, m_7200_());
    }

    /**
     * Sends the renderer's own m_7523_ through setupBend; setupBend calls super directly, so this
     * does not recurse.
     */
    @Override
    protected void m_7523_(Warden entity, PoseStack poseStack, float bob,
            float bodyYaw, float partialTick) {
        setupBend(entity, poseStack, bob, bodyYaw, partialTick);
    }

    /** Modelo de warden cuyas partes se pueden doblar. */
    static final class BendableWardenModel extends WardenModel<Warden> implements PartBender.BenderHolder {
        /**
         * Indexed by BodyPart ordinal; any slot the constructor does not fill stays null.
         */
        private final ModelPart[] parts = new ModelPart[BodyPart.count()];
        // Padres que hay que aplicar a la pila antes de dibujar cada parte por separado.
        private final Map<ModelPart, ModelPart[]> childChains = new IdentityHashMap<>();
        private final PartBender bender = new PartBender();
        private Warden warden;
        private float ageInTicks;

        BendableWardenModel(ModelPart root) {
            super(root);
            parts[BodyPart.CUERPO.ordinal()] = this.f_233494_;
            parts[BodyPart.CABEZA.ordinal()] = this.f_233495_;
            parts[BodyPart.BRAZO_DERECHO.ordinal()] = this.f_233501_;
            parts[BodyPart.BRAZO_IZQUIERDO.ordinal()] = this.f_233499_;
            parts[BodyPart.PIERNA_DERECHA.ordinal()] = this.f_233502_;
            parts[BodyPart.PIERNA_IZQUIERDA.ordinal()] = this.f_233498_;

            // Arms get f_233494_ in their chain, which legs do not; legs only need root and
            // f_233493_.
            childChains.put(this.f_233501_, new ModelPart[] { root, this.f_233493_, this.f_233494_ });
            childChains.put(this.f_233499_, new ModelPart[] { root, this.f_233493_, this.f_233494_ });
            childChains.put(this.f_233502_, new ModelPart[] { root, this.f_233493_ });
            childChains.put(this.f_233498_, new ModelPart[] { root, this.f_233493_ });

        }

        @Override
        public PartBender getBender() {
            return bender;
        }

        @Override
        public void m_6973_(Warden entity, float f, float g, float h, float i, float j) {
            super.m_6973_(entity, f, g, h, i, j);
            // Con una pose activa, el tronco, la cabeza y los brazos vuelven a su pose inicial.
            if (AnimationController.getPose(entity, h) != null) {
                this.f_233494_.m_233569_();
                this.f_233495_.m_233569_();
                this.f_233501_.m_233569_();
                this.f_233499_.m_233569_();
            }
            // Runs after the super call and the reset, so the vanilla setup does not overwrite
            // what the controller sets.
            AnimationController.applyParts(entity, parts, h, bender);
            // Kept only for the trail drawing in m_7695_, which clears the entity afterwards.
            this.warden = entity;
            this.ageInTicks = h;

        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
                int light, int overlay, float r, float g, float b, float a) {
            // renderWithChildren returns false when no part is bent, and the vanilla draw runs
            // instead.
            if (!bender.renderWithChildren(m_142109_(), childChains, poseStack,
                    vertexConsumer, light, overlay, r, g, b, a)) {
                super.m_7695_(poseStack, vertexConsumer, light, overlay, r, g, b, a);
            }
            // Estelas de los brazos, con la pila colocada en cada brazo ya doblado.
            if (warden == null) {
                return;
            }
            // Both arms have chains from the constructor, so childChains.get never returns null
            // here; the boolean passed on is true for f_233501_, the part stored as BRAZO_DERECHO.
            for (ModelPart arm : new ModelPart[] { f_233501_, f_233499_ }) {
                poseStack.m_85836_();
                for (ModelPart p : childChains.get(arm)) {
                    p.m_104299_(poseStack);
                }
                // Parent chain, then the arm's own transform, then its bend: the same order as the
                // bent draw, so the trail follows the bent arm.
                arm.m_104299_(poseStack);
                bender.applyBend(arm, poseStack);
                AnimationController.renderTrail(warden, arm == f_233501_,
                        poseStack, ageInTicks, 1.15f, 1.75f);
                poseStack.m_85849_();
            }
            // Cleared so a later render without a new setup call draws no trails.
            warden = null;
        }

    }
}
