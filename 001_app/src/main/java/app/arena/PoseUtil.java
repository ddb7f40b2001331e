/*
 * Turns a group of model parts as one rigid body around a pivot halfway between the two legs (x
 * stays 0), then writes back each part's new position and Euler angles. The entry points load the
 * shared rotation quaternion and then call pivotPart, which reads it, so that order is required.
 * The scratch quaternions and vector are static and reused on every call, so calls must not
 * overlap.
 */
package app.arena;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class PoseUtil {

    private PoseUtil() { }

    /**
     * Scales the head's counter-turn: a torso pitch of 0.4 rad takes 0.3 off the head's f_104204_
     * angle.
     */
    static final float LIMB_FACTOR = 0.75f;

    private static final Quaternionf rotation = new Quaternionf();
    private static final Quaternionf inverseRotation = new Quaternionf();
    private static final Vector3f offset = new Vector3f();

    static void rotateModel(HumanoidModel<?> model, float yaw, float pitch, float roll) {
        rotateTorso(model.f_102810_, model.f_102808_, model.f_102811_,
                model.f_102812_, model.f_102813_, model.f_102814_, yaw, pitch, roll);
    }

    static void rotateTorso(ModelPart body, ModelPart head,
            ModelPart rightArm, ModelPart leftArm,
            ModelPart rightLeg, ModelPart leftLeg,
            float yaw, float pitch, float roll) {
        // All-zero angles would be an identity rotation, so it returns early and no part is
        // changed.
        if (yaw == 0 && pitch == 0 && roll == 0) return;
        // Only the two legs' f_104201_ and f_104202_ are read for the pivot; the legs themselves
        // are not moved.
        float pivotY = (rightLeg.f_104201_ + leftLeg.f_104201_) * 0.5f;
        float pivotZ = (rightLeg.f_104202_ + leftLeg.f_104202_) * 0.5f;
        // JOML's rotationZYX takes Z, Y, X angles, so roll turns about Z, pitch about Y and yaw
        // about X.
        rotation.rotationZYX(roll, pitch, yaw);
        // The head is adjusted before pivoting, so pivotPart combines the group rotation with the
        // adjusted angle.
        head.f_104204_ -= pitch * LIMB_FACTOR;
        pivotPart(body, pivotY, pivotZ);
        pivotPart(head, pivotY, pivotZ);
        pivotPart(rightArm, pivotY, pivotZ);
        pivotPart(leftArm, pivotY, pivotZ);
    }

    static void rotateCore(ModelPart body, ModelPart head,
            ModelPart rightLeg, ModelPart leftLeg,
            float yaw, float pitch, float roll) {
        if (yaw == 0 && pitch == 0 && roll == 0) return;
        rotation.rotationZYX(roll, pitch, yaw);
        head.f_104204_ -= pitch * LIMB_FACTOR;
        pivotPart(body, (rightLeg.f_104201_ + leftLeg.f_104201_) * 0.5f,
                (rightLeg.f_104202_ + leftLeg.f_104202_) * 0.5f);
    }

    static void shiftPart(ModelPart part, float sideOffset) {
        // Here inverseRotation simply holds the part's own rotation, built from its angles in Z,
        // Y, X order.
        inverseRotation.rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        inverseRotation.transform(offset.set(sideOffset, 0, 0));
        // The offset shifts the part by the difference between the unrotated and rotated side
        // vectors: with no rotation the rotated vector is (s, 0, 0), so nothing moves.
        part.f_104200_ += sideOffset - offset.x;
        part.f_104201_ -= offset.y;
        part.f_104202_ -= offset.z;
    }

    static void rotatePart(ModelPart part, float yaw, float pitch, float roll,
            float pivotY, float pivotZ) {
        rotation.rotationZYX(roll, pitch, yaw);
        pivotPart(part, pivotY, pivotZ);
    }

    private static void pivotPart(ModelPart part, float pivotY, float pivotZ) {
        // Position relative to the pivot is rotated and then moved back, so the part swings around
        // the legs' midpoint.
        offset.set(part.f_104200_, part.f_104201_ - pivotY, part.f_104202_ - pivotZ);
        rotation.transform(offset);
        part.f_104200_ = offset.x;
        part.f_104201_ = offset.y + pivotY;
        part.f_104202_ = offset.z + pivotZ;
        inverseRotation.rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        // Stores rotation times the part's own rotation in inverseRotation, so the group turn is
        // applied on top of the part's existing orientation.
        rotation.mul(inverseRotation, inverseRotation);
        toEulerAngles(inverseRotation, offset);
        part.f_104203_ = offset.x;
        part.f_104204_ = offset.y;
        part.f_104205_ = offset.z;
    }

    static void toEulerAngles(Quaternionf quaternion, Vector3f target) {
        float x = quaternion.x, y = quaternion.y, z = quaternion.z, w = quaternion.w;
        float m00 = 1 - 2 * (y * y + z * z);
        float m10 = 2 * (x * y + z * w);
        float m20 = 2 * (x * z - y * w);
        float m21 = 2 * (y * z + x * w);
        float m11 = 1 - 2 * (x * x + y * y);

        // Assumes a unit quaternion. The clamp keeps asin from returning NaN when rounding pushes
        // -m20 a bit past plus or minus 1.
        target.y = (float) Math.asin(Math.max(-1, Math.min(1, -m20)));
        target.x = (float) Math.atan2(m21, m11);
        target.z = (float) Math.atan2(m10, m00);
    }
}
