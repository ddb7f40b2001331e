// Stand-in for the host's net.minecraft.client.renderer.entity.AbstractZombieRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/** Draws a zombie kind with its armor. */
public abstract class AbstractZombieRenderer<T extends Zombie, M extends ZombieModel<T>> extends HumanoidMobRenderer<T, M> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");

    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M model, M innerArmor, M outerArmor) {
        super(context, model, 0.5F);
        m_115326_(new HumanoidArmorLayer<>(this, innerArmor, outerArmor, context.m_266367_()));
    }

    /** Every zombie kind takes its texture by the zombie alone. */
    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return TEXTURE;
    }
}
