// Stand-in for the host's net.minecraft.client.model.DrownedModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

/** The humanoid part tree, posed as a humanoid. */
public class DrownedModel<T extends Zombie> extends ZombieModel<T> {

    /**
     * Unlike the game's drowned model, this stub adds no arm poses of its own for swimming or a
     * held trident.
     */
    public DrownedModel(ModelPart root) {
        super(root);
    }
}
