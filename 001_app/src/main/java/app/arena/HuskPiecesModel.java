/*
 * The husk's piece layer is the human humanoid mesh grown by PIECE_GROW, so it sits inside the
 * armor layer.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del husk. */
final class HuskPiecesModel {

    private HuskPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.PIECE_GROW);
    }
}
