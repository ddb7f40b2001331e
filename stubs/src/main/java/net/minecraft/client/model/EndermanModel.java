// Stand-in for the host's net.minecraft.client.model.EndermanModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid part tree, posed as a humanoid. */
public class EndermanModel<T extends LivingEntity> extends HumanoidModel<T> {

    /**
     * Unlike the game's enderman model, this stub has no carrying or creepy flags and no pose of
     * its own.
     */
    public EndermanModel(ModelPart root) {
        super(root);
    }
}
