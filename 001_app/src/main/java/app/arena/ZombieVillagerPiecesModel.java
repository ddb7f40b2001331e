/*
 * Builds the zombie villager's arena-piece layer from the shared humanoid mesh, using the ALDEANO
 * shape and PIECE_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Piezas del aldeano zombi (cabeza alta). */
final class ZombieVillagerPiecesModel {

    private ZombieVillagerPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ALDEANO, PieceMeshes.PIECE_GROW);
    }
}
