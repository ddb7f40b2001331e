/*
 * Builds the piglin's arena-piece layer from the shared humanoid mesh, using the PIGLIN shape and
 * PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del piglin (cabeza ancha). */
final class PiglinPiecesModel {

    private PiglinPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.PIGLIN, PieceMeshes.PIECE_GROW);
    }
}
