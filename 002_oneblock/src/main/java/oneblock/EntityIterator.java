/*
 * Connects this mod's animation code to the shared AnimationController: most static methods
 * forward straight to it. forEachAnimated wraps each creature's PoseController in Animated, which
 * copies poses into this mod's Pose2 layout. The warden methods forward the strike pulse.
 * applyPulse first collects bends into a PartBender, then has GolemAnimations apply them with the
 * overrides.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BiConsumer;

import app.arena.AnimationController;
import app.arena.PartBender;
import app.arena.PoseController;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.warden.Warden;

/**
 * Lo que el controlador de animaciones comun ({@link AnimationController}) tiene para cada
 * criatura animada: el modelo que se esta dibujando y el pulso de golpe del warden.
 */
final class EntityIterator {
    private EntityIterator() {
    }

    /** El modelo humanoide que se esta dibujando ahora; null si ninguno. */
    static HumanoidModel<?> current() {
        return AnimationController.getCurrentModel();
    }

    /** Cada criatura animada, por id, con sus poses. */
    static void forEachAnimated(BiConsumer<Integer, Animated> visitor) {
        AnimationController.forEachState((id, poses) -> visitor.accept(id, new Animated(poses)));
    }

    /** El peso de la animacion segun la velocidad al caminar: 1 quieto, 0 corriendo. */
    static float walkPhase(float walkSpeed) {
        return AnimationController.fadeOut(walkSpeed);
    }

    /** Las poses de una criatura, como {@link Pose2} de este mod (mismos huesos y canales). */
    record Animated(PoseController poses) {
        Pose2 poseAt(float time, float weight) {
            app.arena.Pose2 pose = poses.computePose(time, weight);
            // Each call builds a new Pose2, filled part by part from the arena pose.
            Pose2 out = new Pose2();
            for (app.arena.BodyPart part : app.arena.BodyPart.all()) {
                out.weights[part.ordinal()] = pose.getWeight(part);
                for (int c = 0; c < BodyPart.CANALES; c++) {
                    // Angles are stored flat with CANALES channels per part: part p, channel c
                    // lands at p * CANALES + c. With 3 channels, for example, part 2, channel 1
                    // goes to index 7. This depends on both BodyPart types sharing bones and
                    // channel count.
                    out.angles[part.ordinal() * BodyPart.CANALES + c] = pose.getValue(part, c);
                }
            }
            return out;
        }
    }

    static void renderPulse(Warden warden, PoseStack stack, float time, Object model) {
        AnimationController.applyTransform(warden, stack, time, model);
    }

    /** La pose del golpe en curso; null si el warden no esta golpeando. */
    static Object pulseAt(Warden warden, float time) {
        return AnimationController.getPose(warden, time);
    }

    static void applyPulse(Warden warden, ModelPart[] parts, float time, PartRotationOverrides overrides) {
        PartBender bender = new PartBender();
        // The controller fills the bender first, and the bends are applied only afterwards,
        // together with the overrides.
        AnimationController.applyParts(warden, parts, time, bender);
        GolemAnimations.applyBends(bender, overrides);
    }

    static void renderArm(Warden warden, boolean right, PoseStack stack, float time, float startY, float endY) {
        AnimationController.renderTrail(warden, right, stack, time, startY, endY);
    }
}
