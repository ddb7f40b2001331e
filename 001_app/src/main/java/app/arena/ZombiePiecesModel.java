/*
 * Builds the zombie's arena-piece layer from the shared humanoid mesh, using the HUMANO shape and
 * PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del zombi. */
final class ZombiePiecesModel {

    private ZombiePiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.PIECE_GROW);
    }
}
