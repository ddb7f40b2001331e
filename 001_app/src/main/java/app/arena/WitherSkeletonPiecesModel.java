/*
 * Builds the wither skeleton's arena-piece layer from the shared humanoid mesh, using the
 * ESQUELETO shape and PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del esqueleto wither (brazos y piernas finos). */
final class WitherSkeletonPiecesModel {

    private WitherSkeletonPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ESQUELETO, PieceMeshes.PIECE_GROW);
    }
}
