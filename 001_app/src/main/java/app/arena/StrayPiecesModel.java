package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del stray (brazos y piernas finos). */
final class StrayPiecesModel {

    private StrayPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ESQUELETO, PieceMeshes.PIECE_GROW);
    }
}
