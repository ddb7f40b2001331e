/*
 * The husk's armor layer is the human humanoid mesh grown by ARMOR_GROW, so it sits outside the
 * piece layer.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del husk. */
final class HuskArmorSpec {

    private HuskArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.ARMOR_GROW);
    }
}
