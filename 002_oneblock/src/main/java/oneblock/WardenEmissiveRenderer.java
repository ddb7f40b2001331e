/*
 * Renders the warden with a model that EntityIterator can pose with pulse data and that draws
 * items in the warden's arms. The renderer swaps in WardenPulseModel, and its m_7523_ runs the
 * parent pass and then EntityIterator.renderPulse. In the model, m_6973_ runs the parent animation
 * and then the pulse rotations, and it keeps the warden and time. The next m_7695_ uses them to
 * rebuild each arm's transform and call EntityIterator.renderArm, then clears the warden.
 */
package oneblock;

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

final class WardenEmissiveRenderer extends WardenRenderer {

    WardenEmissiveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The model is built from the warden layer through the provider context and replaces
        // whatever the parent constructor stored in f_115290_.
        this.f_115290_ = new WardenPulseModel(ctx.m_174023_(ModelLayers.f_233548_));
    }

    /**
     * Runs the parent's m_7523_ first, so the pulse from EntityIterator.renderPulse is drawn after
     * the regular pass, with m_7200_() passed along.
     */
    protected void renderWarden(Warden ward, PoseStack stack, float ms, float br, float pt) {
        super.m_7523_(ward, stack, ms, br, pt);
        EntityIterator.renderPulse(ward, stack, ms, m_7200_());
    }

    @Override
    protected void m_7523_(Warden ent, PoseStack stack, float ms, float br, float pt) {
        // Routing through renderWarden keeps the parent call on super, so there is no recursion.
        renderWarden(ent, stack, ms, br, pt);
    }

    static final class WardenPulseModel extends WardenModel<Warden> implements PartRotationOverrides.Provider {

        /**
         * Indexed by BodyPart ordinal, the layout EntityIterator.applyPulse receives.
         */
        private final ModelPart[] parts = new ModelPart[BodyPart.count()];
        /* Cadena de padres de cada extremidad, para reproducir su transformación. */
        private final Map<ModelPart, ModelPart[]> partChildren = new IdentityHashMap<>();
        private final PartRotationOverrides pulse = new PartRotationOverrides();
        private Warden warden;
        private float animTime;

        WardenPulseModel(ModelPart part) {
            super(part);
            this.parts[BodyPart.CUERPO.ordinal()] = f_233494_;
            this.parts[BodyPart.CABEZA.ordinal()] = f_233495_;
            this.parts[BodyPart.BRAZO_DERECHO.ordinal()] = f_233501_;
            this.parts[BodyPart.BRAZO_IZQUIERDO.ordinal()] = f_233499_;
            this.parts[BodyPart.PIERNA_DERECHA.ordinal()] = f_233502_;
            this.parts[BodyPart.PIERNA_IZQUIERDA.ordinal()] = f_233498_;
            // Arms go through root, f_233493_ and f_233494_, legs through root and f_233493_ only;
            // m_7695_ applies them in this order before the arm itself.
            this.partChildren.put(f_233501_, new ModelPart[]{part, f_233493_, f_233494_});
            this.partChildren.put(f_233499_, new ModelPart[]{part, f_233493_, f_233494_});
            this.partChildren.put(f_233502_, new ModelPart[]{part, f_233493_});
            this.partChildren.put(f_233498_, new ModelPart[]{part, f_233493_});
        }

        @Override
        public PartRotationOverrides get() {
            return this.pulse;
        }

        @Override
        public void m_6973_(Warden ward, float wam, float speed, float ms, float br, float pt) {
            super.m_6973_(ward, wam, speed, ms, br, pt);
            /* Con pulso activo, torso, cabeza y brazos vuelven a su pose base. */
            if (EntityIterator.pulseAt(ward, ms) != null) {
                f_233494_.m_233569_();
                f_233495_.m_233569_();
                f_233501_.m_233569_();
                f_233499_.m_233569_();
            }
            // Runs after the parent animation and any reset; the warden and time are kept for the
            // next m_7695_.
            EntityIterator.applyPulse(ward, this.parts, ms, this.pulse);
            this.warden = ward;
            this.animTime = ms;
        }

        @Override
        public void m_7695_(PoseStack stack, VertexConsumer vb, int pl, int po, float r, float g, float b, float a) {
            // When renderWithChildren returns false the parent draw runs instead.
            if (!this.pulse.renderWithChildren(m_142109_(), this.partChildren, stack, vb, pl, po, r, g, b, a)) {
                super.m_7695_(stack, vb, pl, po, r, g, b, a);
            }
            // Arm items are drawn only after an m_6973_ since the last draw, since the warden is
            // cleared at the end.
            if (this.warden == null) {
                return;
            }
            /* Para cada brazo se reconstruye su transformación y se dibuja lo que lleva. */
            for (ModelPart arm : new ModelPart[]{f_233501_, f_233499_}) {
                stack.m_85836_();
                for (ModelPart child : this.partChildren.get(arm)) {
                    child.m_104299_(stack);
                }
                arm.m_104299_(stack);
                this.pulse.applyTransform(arm, stack);
                // The second argument is true for f_233501_, the part stored as BRAZO_DERECHO.
                EntityIterator.renderArm(this.warden, arm == f_233501_, stack, this.animTime, 1.15F, 1.75F);
                stack.m_85849_();
            }
            this.warden = null;
        }
    }
}
