// Stand-in for the host's net.minecraft.client.model.ZombieVillagerModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

/** The humanoid part tree, posed as a humanoid. */
public class ZombieVillagerModel<T extends Zombie> extends HumanoidModel<T> {

    /**
     * The arms swing as a plain humanoid's here, while the game's zombie villager model holds them
     * out like a zombie's.
     */
    public ZombieVillagerModel(ModelPart root) {
        super(root);
    }
}
