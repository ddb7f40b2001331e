package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del stray (brazos y piernas finos). */
final class StrayArmorSpec {

    private StrayArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ESQUELETO, PieceMeshes.ARMOR_GROW);
    }
}
