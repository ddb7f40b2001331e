/*
 * Builds the zombie's arena armor layer from the shared humanoid mesh, using the HUMANO shape and
 * ARMOR_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del zombi. */
final class ZombieArmorSpec {

    private ZombieArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.ARMOR_GROW);
    }
}
