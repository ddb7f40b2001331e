// Stand-in for the host's net.minecraft.client.model.ZombieModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

/** The humanoid part tree, posed as a zombie. */
public class ZombieModel<T extends Zombie> extends HumanoidModel<T> {

    public ZombieModel(ModelPart root) {
        super(root);
    }

    /** Walks as a humanoid with both arms held out in front. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Both arms are fixed here. The game's zombie model raises them higher when the zombie is
        // aggressive and adds an attack swing and an idle bob.
        f_102811_.f_104203_ = (float) (-Math.PI / 2.0);
        f_102812_.f_104203_ = (float) (-Math.PI / 2.0);
    }
}
