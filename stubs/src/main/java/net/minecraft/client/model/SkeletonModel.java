// Stand-in for the host's net.minecraft.client.model.SkeletonModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** The humanoid part tree, posed as a humanoid. */
public class SkeletonModel<T extends Mob & RangedAttackMob> extends HumanoidModel<T> {

    /**
     * Unlike the game's skeleton model, this stub has no pose of its own and does not aim the arms
     * when a bow is held.
     */
    public SkeletonModel(ModelPart root) {
        super(root);
    }
}
