/*
 * Builds the drowned armor layer from the human humanoid mesh with the armor growth.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del ahogado. */
final class DrownedArmorSpec {

    private DrownedArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.ARMOR_GROW);
    }
}
