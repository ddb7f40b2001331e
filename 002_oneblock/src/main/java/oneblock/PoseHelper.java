/*
 * Applies weighted Pose2 data to a humanoid model. Rotations are blended toward the pose, and
 * offsets, body rotation and an optional sitting leg yaw are added. Once the base parts are posed,
 * the player overlay parts are copied from them. For models that provide PartRotationOverrides,
 * limb overrides are then rebuilt for HumanoidArmorModel to read back when drawing. applyRootPose
 * instead moves and rotates the whole pose stack. Angles are stored in degrees and converted with
 * π/180.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class PoseHelper {

  private PoseHelper() {}

  static final BodyPart[] BODY_PARTS = BodyPart.getAll();

  /**
   * Fraction of body height used as the pivot height for root rotations.
   */
  static final float ROOT_OFFSET_SCALE = 0.45F;

  static final float UNIT_SCALE = 1.0F;

  public static void resetPose(HumanoidModel<?> model) {
    model.f_102808_.m_233569_();

    model.f_102809_.m_233569_();

    model.f_102810_.m_233569_();

    model.f_102811_.m_233569_();
    model.f_102812_.m_233569_();

    model.f_102813_.m_233569_();
    model.f_102814_.m_233569_();
  }

  public static void applyPose(HumanoidModel<?> model, Pose2 pose) {
    applyPoseWithSitOffset(model, pose, 0);
  }

  public static void applyPoseWithSitOffset(HumanoidModel<?> model, Pose2 poseParam,
                                            float sitOffset) {
    applyPartPose(model.f_102808_, poseParam, BodyPart.CABEZA);
    applyPartPose(model.f_102811_, poseParam, BodyPart.BRAZO_DERECHO);
    applyPartPose(model.f_102812_, poseParam, BodyPart.BRAZO_IZQUIERDO);
    applyPartPose(model.f_102813_, poseParam, BodyPart.PIERNA_DERECHA);
    applyPartPose(model.f_102814_, poseParam, BodyPart.PIERNA_IZQUIERDA);

    if (sitOffset != 0.0F) {
      // Each leg turns by the share of the pose that does not control it: weight 1 gives no turn,
      // and weight 0.25 with sitOffset 0.4 gives 0.3.
      rotatePartYaw(model.f_102813_,
          sitOffset * (1.0F - poseParam.getWeight(BodyPart.PIERNA_DERECHA)));
      rotatePartYaw(model.f_102814_,
          sitOffset * (1.0F - poseParam.getWeight(BodyPart.PIERNA_IZQUIERDA)));
    }

    float bodyWeight = poseParam.getWeight(BodyPart.CUERPO);

    // Body angles 0 to 2 are scaled by weight, converted to radians and passed to
    // ModelPoseUtil.rotateArms.
    if (bodyWeight > 0.0F) {
      ModelPoseUtil.rotateArms(model, poseParam.getAngle(BodyPart.CUERPO, 0) * bodyWeight
              * 0.017453292F, poseParam.getAngle(BodyPart.CUERPO, 1) * bodyWeight
              * 0.017453292F, poseParam.getAngle(BodyPart.CUERPO, 2) * bodyWeight
              * 0.017453292F);
    }

    // Overlay parts are copied only after the base parts are fully posed, so they match the final
    // values.
    model.f_102809_.m_104315_(model.f_102808_);

    PlayerModel<?> playerModel = model instanceof PlayerModel<?> player ? player
        : null;

    if (playerModel != null) {
      playerModel.f_103374_.m_104315_(model.f_102812_);
      playerModel.f_103375_.m_104315_(model.f_102811_);
      playerModel.f_103376_.m_104315_(model.f_102814_);
      playerModel.f_103377_.m_104315_(model.f_102813_);
      playerModel.f_103378_.m_104315_(model.f_102810_);
    }

    if (model instanceof PartRotationOverrides.Provider poseModel) {
      PartRotationOverrides poseState = poseModel.get();
      // Cleared first, so limbs that no longer carry weight keep no stale overrides.
      poseState.clear();
      applyLimbPose(poseState, poseParam, BodyPart.BRAZO_DERECHO, model.f_102811_,
          playerModel == null ? null : playerModel.f_103375_);
      applyLimbPose(poseState, poseParam, BodyPart.BRAZO_IZQUIERDO, model.f_102812_,
          playerModel == null ? null : playerModel.f_103374_);
      applyLimbPose(poseState, poseParam, BodyPart.PIERNA_DERECHA, model.f_102813_,
          playerModel == null ? null : playerModel.f_103377_);
      applyLimbPose(poseState, poseParam, BodyPart.PIERNA_IZQUIERDA, model.f_102814_,
          playerModel == null ? null : playerModel.f_103376_);
    }
  }

  // Rotates the part's pivot around the Y axis and adds the same yaw to the part
  static void rotatePartYaw(ModelPart part, float rotation) {
    // A zero rotation leaves the pivot and yaw untouched and skips the trigonometry.
    if (rotation == 0.0F) {
      return;
    }

    float cos = Mth.m_14089_(rotation);
    float sin = Mth.m_14031_(rotation);
    float x = part.f_104200_;
    float z = part.f_104202_;
    // Rotates the pivot in the XZ plane: π/2 turns (1, 0) into (0, −1).
    part.f_104200_ = x * cos + z * sin;
    part.f_104202_ = -x * sin + z * cos;
    part.f_104204_ += rotation;
  }

  static void applyLimbPose(PartRotationOverrides poseState, Pose2 source, BodyPart part,
                            ModelPart mainLimb, ModelPart overlayLimb) {
    if (mainLimb == null) {
      return;
    }

    float weight = source.getWeight(part);
    boolean isLeg = part == BodyPart.PIERNA_DERECHA || part == BodyPart.PIERNA_IZQUIERDA;
    // Legs add their current non-negative X rotation, scaled by the share the pose does not own:
    // 0.5 with weight 0.2 gives 0.4. A weight of 1 or more removes it.
    float animWeight = isLeg ? Math.max(0.0F, mainLimb.f_104203_) * UNIT_SCALE
        * (1.0F - Math.min(1.0F, weight)) : 0.0F;

    // Nothing is recorded when neither the pose weight nor the leg animation contributes.
    if (weight <= 0 && animWeight <= 0) {
      return;
    }

    // Angle 7 is passed unweighted, while angle 6 is weighted and carries the leg animation term.
    poseState.setRotationPair(source.getAngle(part, 7) * 0.017453292F,
        source.getAngle(part, 6) * weight * 0.017453292F + animWeight, mainLimb,
        overlayLimb);

    // Angles 8 and 9 are recorded only when the pose itself has weight.
    if (weight > 0.0F) {
      poseState.setRotation(mainLimb, source.getAngle(part, 8) * weight * 0.017453292F,
          source.getAngle(part, 9) * weight * 0.017453292F);
    }
  }

  public static void applyPartPose(ModelPart part, Pose2 poseData, BodyPart bodyPart) {
    float weight = poseData.getWeight(bodyPart);

    if (weight <= 0) {
      return;
    }

    // The current radians are turned into degrees for lerpAngle, and its degree result is
    // converted back.
    part.f_104203_ = poseData.lerpAngle(bodyPart, 0, part.f_104203_
        * 57.295776F) * 0.017453292F;
    part.f_104204_ = poseData.lerpAngle(bodyPart, 1, part.f_104204_
        * 57.295776F) * 0.017453292F;
    part.f_104205_ = poseData.lerpAngle(bodyPart, 2, part.f_104205_
        * 57.295776F) * 0.017453292F;

    // Offsets 3 to 5 are added, scaled by weight, rather than replacing the part's pivot.
    part.f_104200_ += poseData.getAngle(bodyPart, 3) * weight;
    part.f_104201_ += poseData.getAngle(bodyPart, 4) * weight;
    part.f_104202_ += poseData.getAngle(bodyPart, 5) * weight;
  }

  public static void applyRootPose(PoseStack poseStack, Pose2 poseData, float bodyHeight) {
    float weight = poseData.getWeight(BodyPart.RAIZ);

    if (weight <= 0) {
      return;
    }

    // Offsets are divided by 16, and the X and Z offsets are negated.
    poseStack.m_252880_(-poseData.getAngle(BodyPart.RAIZ, 3) * weight / 16.0F,
        poseData.getAngle(BodyPart.RAIZ, 4) * weight / 16.0F,
        -poseData.getAngle(BodyPart.RAIZ, 5) * weight / 16.0F);

    // Rotations pivot at 0.45 of body height, e.g. 0.81 for a height of 1.8; the stack is raised,
    // rotated and lowered again.
    float offset = bodyHeight * ROOT_OFFSET_SCALE;
    poseStack.m_252880_(0, offset, 0);

    // Rotations are applied in angle order 1, 0, 2; angles 1 and 0 are negated.
    poseStack.m_252781_(
        Axis.f_252436_.m_252977_(-poseData.getAngle(BodyPart.RAIZ, 1) * weight));
    poseStack.m_252781_(
        Axis.f_252529_.m_252977_(-poseData.getAngle(BodyPart.RAIZ, 0) * weight));
    poseStack.m_252781_(
        Axis.f_252403_.m_252977_(poseData.getAngle(BodyPart.RAIZ, 2) * weight));

    poseStack.m_252880_(0, -offset, 0);
  }
}
