/*
 * Builds the skeleton's arena armor layer from the shared humanoid mesh, using the ESQUELETO shape
 * and ARMOR_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del esqueleto (brazos y piernas finos). */
final class SkeletonArmorSpec {

    private SkeletonArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ESQUELETO, PieceMeshes.ARMOR_GROW);
    }
}
