/*
 * Herobrine's piece layer is the shared humanoid mesh with human proportions and piece growth,
 * built by PieceMeshes.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas de Herobrine (cuerpo de jugador ancho). */
final class HerobrinePiecesModel {

    private HerobrinePiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.PIECE_GROW);
    }
}
