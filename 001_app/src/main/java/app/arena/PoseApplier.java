package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Aplica posturas a un HumanoidModel: huesos, cuerpo, sincronizacion de las capas
 * exteriores y bender de brazos y piernas.
 */
public final class PoseApplier {

    private PoseApplier() {}

    /** Fracción de la altura de la entidad a la que se coloca el pivote de la raíz. */
    static final float RAISE_SCALE = 0.45F;

    static final BodyPart[] BONE_PARTS = BodyPart.all();

    static final float UNIT_SCALE = 1.0F;

    /** Restablece los huesos del modelo a su pose inicial. */
    public static void resetAll(final HumanoidModel<?> m) {
        // Resets the head, the part that copies the head, the body and the four limbs.
        m.f_102808_.m_233569_();
        m.f_102809_.m_233569_();
        m.f_102810_.m_233569_();
        m.f_102811_.m_233569_();
        m.f_102812_.m_233569_();
        m.f_102813_.m_233569_();
        m.f_102814_.m_233569_();
    }

    public static void applyPose(final HumanoidModel<?> m, final Pose2 p) {
        applyPoseWithLegOffset(m, p, 0f);
    }

    /** Como applyPose, girando además las piernas en la parte que la pose no controla. */
    public static void applyPoseWithLegOffset(final HumanoidModel<?> m, final Pose2 p,
                                              final float playerLegYawOffset) {
        applyBone(m.f_102808_, p, BodyPart.CABEZA);
        applyBone(m.f_102811_, p, BodyPart.BRAZO_DERECHO);
        applyBone(m.f_102812_, p, BodyPart.BRAZO_IZQUIERDO);
        applyBone(m.f_102813_, p, BodyPart.PIERNA_DERECHA);
        applyBone(m.f_102814_, p, BodyPart.PIERNA_IZQUIERDA);
        if (playerLegYawOffset != 0f) {
            // Yaw applies only to the share of the leg the pose does not control. Weight 1 gives
            // none, weight 0.25 gives 75 percent.
            applyYaw(m.f_102813_, playerLegYawOffset * (1f - p.getWeight(BodyPart.PIERNA_DERECHA)));
            applyYaw(m.f_102814_, playerLegYawOffset * (1f - p.getWeight(BodyPart.PIERNA_IZQUIERDA)));
        }
        // El cuerpo se aplica antes de sincronizar las capas exteriores
        float bodyWeight = p.getWeight(BodyPart.CUERPO);
        // Runs before the outer-layer copies below, so those copies include the body rotation.
        if (bodyWeight > 0f) {
            PoseUtil.rotateModel(m,
                p.getValue(BodyPart.CUERPO, 0) * bodyWeight * 0.017453292F,
                p.getValue(BodyPart.CUERPO, 1) * bodyWeight * 0.017453292F,
                p.getValue(BodyPart.CUERPO, 2) * bodyWeight * 0.017453292F);
        }
        // Each outer layer copies its bone only after every rotation above has been applied.
        m.f_102809_.m_104315_(m.f_102808_);
        PlayerModel<?> pm = m instanceof PlayerModel<?> p0 ? (PlayerModel<?>) p0 : null;
        if (pm != null) {
            pm.f_103374_.m_104315_(m.f_102812_);
            pm.f_103375_.m_104315_(m.f_102811_);
            pm.f_103376_.m_104315_(m.f_102814_);
            pm.f_103377_.m_104315_(m.f_102813_);
            pm.f_103378_.m_104315_(m.f_102810_);
        }
        if (m instanceof PartBender.BenderHolder bh) {
            PartBender b = bh.getBender();
            // Clearing first means limbs skipped below keep no bend from the previous pose.
            b.clearRotations();
            applyLimbOffset(b, p, BodyPart.BRAZO_DERECHO, m.f_102811_, pm == null ? null : pm.f_103375_);
            applyLimbOffset(b, p, BodyPart.BRAZO_IZQUIERDO, m.f_102812_, pm == null ? null : pm.f_103374_);
            applyLimbOffset(b, p, BodyPart.PIERNA_DERECHA, m.f_102813_, pm == null ? null : pm.f_103377_);
            applyLimbOffset(b, p, BodyPart.PIERNA_IZQUIERDA, m.f_102814_, pm == null ? null : pm.f_103376_);
        }
    }

    /** Gira la pieza alrededor del eje Y del modelo, moviendo también su pivote. */
    static void applyYaw(final ModelPart p, final float yaw) {
        // Rotates the pivot about the model's Y axis and adds the yaw, keeping the part aligned
        // with its moved pivot.
        if (yaw == 0f) return;
        float c = Mth.m_14089_(yaw);
        float s = Mth.m_14031_(yaw);
        float x = p.f_104200_;
        float z = p.f_104202_;
        p.f_104200_ = x * c + z * s;
        p.f_104202_ = -x * s + z * c;
        p.f_104204_ += yaw;
    }

    static void applyLimbOffset(final PartBender b, final Pose2 p, final BodyPart bp,
                                final ModelPart m, final ModelPart visiblePart) {
        if (m == null) return;
        float weight = p.getWeight(bp);
        boolean leg = bp == BodyPart.PIERNA_DERECHA || bp == BodyPart.PIERNA_IZQUIERDA;
        // En las piernas, la inclinación hacia delante que la pose no controla dobla la rodilla
        float jerk = leg
                ? Math.max(0f, m.f_104203_) * UNIT_SCALE * (1f - Math.min(1f, weight))
                : 0f;
        // Nothing to bend: no weight and no knee bend.
        if (weight <= 0f && jerk <= 0f) return;
        b.setBendPair(
            p.getValue(bp, 7) * 0.017453292F,
            p.getValue(bp, 6) * weight * 0.017453292F + jerk,
            m,
            visiblePart);
        if (weight > 0f) {
            b.setBend(m,
                p.getValue(bp, 8) * weight * 0.017453292F,
                p.getValue(bp, 9) * weight * 0.017453292F);
        }
    }

    public static void applyBone(final ModelPart p, final Pose2 pose, final BodyPart id) {
        float w = pose.getWeight(id);
        if (w <= 0f) return;
        // Rotación interpolada en grados desde la actual; la posición se suma por peso
        p.f_104203_ = pose.lerpValue(id, 0, p.f_104203_ * 57.295776F) * 0.017453292F;
        p.f_104204_ = pose.lerpValue(id, 1, p.f_104204_ * 57.295776F) * 0.017453292F;
        p.f_104205_ = pose.lerpValue(id, 2, p.f_104205_ * 57.295776F) * 0.017453292F;
        // Position is not interpolated. The weighted offset is added to the current pivot.
        p.f_104200_ += pose.getValue(id, 3) * w;
        p.f_104201_ += pose.getValue(id, 4) * w;
        p.f_104202_ += pose.getValue(id, 5) * w;
    }

    /**
     * Aplica la transformación de la raíz a la matriz: traslación en píxeles y rotación
     * alrededor de un pivote a una fracción de la altura de la entidad.
     */
    public static void applyRootPose(final PoseStack matrices,
                                     final Pose2 pose, float entityHeight) {
        float weight = pose.getWeight(BodyPart.RAIZ);
        if (weight <= 0f) return;
        // Offsets are in pixels, and dividing by 16 converts them to blocks. X and Z are negated.
        matrices.m_252880_(
            -pose.getValue(BodyPart.RAIZ, 3) * weight / 16f,
            pose.getValue(BodyPart.RAIZ, 4) * weight / 16f,
            -pose.getValue(BodyPart.RAIZ, 5) * weight / 16f);
        // For an entity 1.8 tall the pivot is at 0.81. Translating there and back makes yaw, pitch
        // and roll rotate around that point, applied in that order.
        float pivotY = entityHeight * RAISE_SCALE;
        matrices.m_252880_(0f, pivotY, 0f);
        matrices.m_252781_(Axis.f_252436_.m_252977_(-pose.getValue(BodyPart.RAIZ, 1) * weight));  // Y yaw
        matrices.m_252781_(Axis.f_252529_.m_252977_(-pose.getValue(BodyPart.RAIZ, 0) * weight));  // X pitch
        matrices.m_252781_(Axis.f_252403_.m_252977_( pose.getValue(BodyPart.RAIZ, 2) * weight));  // Z roll
        matrices.m_252880_(0f, -pivotY, 0f);
    }
}
