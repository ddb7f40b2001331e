/*
 * Builds the piglin brute's arena armor layer from the shared humanoid mesh, using the PIGLIN
 * shape and ARMOR_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del piglin bruto (cabeza ancha). */
final class PiglinBruteArmorSpec {

    private PiglinBruteArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.PIGLIN, PieceMeshes.ARMOR_GROW);
    }
}
