/*
 * Re-poses humanoid model parts by turning their pivot positions and orientations about a shared
 * point: the body about the hips in rotateBody, or one arm about the arms' midpoint in rotateArm.
 * rotateBody, rotateArm and rotateAround load the shared static rotation quaternion and then call
 * rotatePivot, which reads it. Because of these static scratch fields, calls must not overlap
 * across threads. Positions f_104200_ to f_104202_ and angles f_104203_ to f_104205_ are treated
 * as x, y, z, as the vector copies show.
 */
package oneblock;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class ModelPoseUtil {
    static final float ARM_SCALE = 0.75f;

    private ModelPoseUtil() {
    }

    /**
     * Scratch shared by all methods. rotation must be set before each rotatePivot call.
     */
    private static final Quaternionf rotation = new Quaternionf();
    /**
     * Scratch for a part's current orientation and for the composed result.
     */
    private static final Quaternionf inverseRotation = new Quaternionf();
    private static final Vector3f tmpVector = new Vector3f();

    static void rotateArms(HumanoidModel<?> model, float pitch, float yaw, float roll) {
        ModelPoseUtil.rotateBody(model.f_102810_, model.f_102808_, model.f_102811_, model.f_102812_, model.f_102813_, model.f_102814_, pitch, yaw, roll);
    }

    static void rotateBody(ModelPart body, ModelPart head, ModelPart leftArm, ModelPart rightArm, ModelPart leftLeg, ModelPart rightLeg, float pitch, float yaw, float roll) {
        // All-zero angles leave the pose untouched and skip the Euler round trip.
        if (pitch == 0.0f && yaw == 0.0f && roll == 0.0f) return;
        // The rotation center is the midpoint of both legs' pivots in y and z. The x of the center
        // stays 0.
        float hipY = (leftLeg.f_104201_ + rightLeg.f_104201_) * 0.5f;
        float hipZ = (leftLeg.f_104202_ + rightLeg.f_104202_) * 0.5f;
        rotation.rotationZYX(roll, yaw, pitch);
        // Before the head turns with the body, its yaw is lowered by 0.75 times yaw; yaw 0.4 takes
        // 0.3 off.
        head.f_104204_ -= yaw * 0.75f;
        // Legs are never passed to rotatePivot; they only supply the hip point.
        ModelPoseUtil.rotatePivot(body, hipY, hipZ);
        ModelPoseUtil.rotatePivot(head, hipY, hipZ);
        ModelPoseUtil.rotatePivot(leftArm, hipY, hipZ);
        ModelPoseUtil.rotatePivot(rightArm, hipY, hipZ);
    }

    static void rotateArm(ModelPart arm, ModelPart head, ModelPart armLeft, ModelPart armRight, float pitch, float yaw, float roll) {
        if (pitch == 0.0f && yaw == 0.0f && roll == 0.0f) return;
        rotation.rotationZYX(roll, yaw, pitch);
        head.f_104204_ -= yaw * 0.75f;
        // Only arm moves, about the midpoint of both arms' pivots in y and z.
        ModelPoseUtil.rotatePivot(arm, (armLeft.f_104201_ + armRight.f_104201_) * 0.5f, (armLeft.f_104202_ + armRight.f_104202_) * 0.5f);
    }

    /**
     * Shifts the pivot by (distance,0,0) minus that vector turned by the part's own angles. The
     * point at distance along the local x axis then keeps its unturned position. With zero angles
     * nothing moves.
     */
    static void applyPivotOffset(ModelPart part, float distance) {
        inverseRotation.rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        inverseRotation.transform(tmpVector.set(distance, 0.0f, 0.0f));
        part.f_104200_ += distance - tmpVector.x;
        part.f_104201_ -= tmpVector.y;
        part.f_104202_ -= tmpVector.z;
    }

    static void rotateAround(ModelPart part, float pitch, float yaw, float roll, float pivotY, float pivotZ) {
        rotation.rotationZYX(roll, yaw, pitch);
        ModelPoseUtil.rotatePivot(part, pivotY, pivotZ);
    }

    /**
     * Turns the pivot about (0, pivotY, pivotZ), then applies rotation after the part's current
     * orientation and writes the result back as Euler angles.
     */
    private static void rotatePivot(ModelPart part, float pivotY, float pivotZ) {
        tmpVector.set(part.f_104200_, part.f_104201_ - pivotY, part.f_104202_ - pivotZ);
        rotation.transform(tmpVector);
        part.f_104200_ = tmpVector.x;
        part.f_104201_ = tmpVector.y + pivotY;
        part.f_104202_ = tmpVector.z + pivotZ;
        inverseRotation.rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        // With inverseRotation as the destination, this stores rotation times the current
        // orientation in place.
        rotation.mul(inverseRotation, inverseRotation);
        ModelPoseUtil.toEulerAngles(inverseRotation, tmpVector);
        part.f_104203_ = tmpVector.x;
        part.f_104204_ = tmpVector.y;
        part.f_104205_ = tmpVector.z;
    }

    // Converts a quaternion into ZYX Euler angles (x, y, z)
    static void toEulerAngles(Quaternionf quat, Vector3f result) {
        float right = quat.x;
        float forward = quat.y;
        float up = quat.z;
        float back = quat.w;
        float x = 1.0f - 2.0f * (forward * forward + up * up);
        float y = 2.0f * (right * forward + up * back);
        float z = 2.0f * (right * up - forward * back);
        float w = 2.0f * (forward * up + right * back);
        float v = 1.0f - 2.0f * (right * right + forward * forward);
        // Clamped because rounding can push the sine slightly past ±1, where asin returns NaN.
        result.y = (float)Math.asin(Math.max(-1.0f, Math.min(1.0f, -z)));
        result.x = (float)Math.atan2(w, v);
        result.z = (float)Math.atan2(y, x);
    }
}
