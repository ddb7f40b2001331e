/*
 * Hands the iron golem's fight animations to the shared AnimationController and feeds its results
 * back into the OneBlock golem model. animateParts runs the controller over the model parts with a
 * fresh PartBender, then applyBends empties the overrides and copies each bent part's first two
 * values into them, so only this call's bends stay in effect. applyRotations and renderFistEffects
 * forward straight to the controller's pose transform and trail drawing.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import app.arena.AnimationController;
import app.arena.PartBender;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * Las animaciones de pelea del golem: las lleva el controlador de animaciones comun
 * ({@link AnimationController}); aqui se pasan al modelo y a los puños del golem de OneBlock.
 */
final class GolemAnimations {
    private GolemAnimations() {
    }

    static void applyRotations(IronGolem golem, PoseStack poseStack, float ageInTicks, Object model) {
        AnimationController.applyTransform(golem, poseStack, ageInTicks, model);
    }

    static void animateParts(IronGolem golem, ModelPart[] parts, float ageInTicks, float armOffset,
                             PartRotationOverrides overrides) {
        PartBender bender = new PartBender();
        AnimationController.applyParts(golem, parts, ageInTicks, armOffset, bender);
        applyBends(bender, overrides);
    }

    /** Lo que dobló el animador pasa a las rotaciones de las piezas, en lugar de las de antes. */
    static void applyBends(PartBender bender, PartRotationOverrides overrides) {
        // Clearing first drops bends left from an earlier call for parts the animator did not
        // touch this time.
        overrides.clear();
        for (Map.Entry<ModelPart, float[]> bend : bender.getRotations().entrySet()) {
            overrides.setRotationPair(bend.getValue()[0], bend.getValue()[1], bend.getKey(), null);
        }
    }

    static void renderFistEffects(IronGolem golem, boolean right, PoseStack poseStack, float ageInTicks,
                                  float startY, float endY) {
        AnimationController.renderTrail(golem, right, poseStack, ageInTicks, startY, endY);
    }
}
