/*
 * Builds the drowned piece layer from the human humanoid mesh, grown by PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del ahogado. */
final class DrownedPiecesModel {

    private DrownedPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.PIECE_GROW);
    }
}
