/*
 * Builds the zombie villager's arena armor layer from the shared humanoid mesh, using the ALDEANO
 * shape and ARMOR_GROW.
 */
package app.arena;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Armadura de arena del aldeano zombi (cabeza alta). */
final class ZombieVillagerArmorSpec {

    private ZombieVillagerArmorSpec() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.ALDEANO, PieceMeshes.ARMOR_GROW);
    }
}
