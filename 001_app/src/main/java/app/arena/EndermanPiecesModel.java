/*
 * Builds the enderman piece layer from the long-limbed enderman humanoid mesh, grown by
 * PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del enderman (brazos y piernas largos). */
final class EndermanPiecesModel {

    private EndermanPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ENDERMAN, PieceMeshes.PIECE_GROW);
    }
}
