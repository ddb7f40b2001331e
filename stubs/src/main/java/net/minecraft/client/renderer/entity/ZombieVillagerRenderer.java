// Stand-in for the host's net.minecraft.client.renderer.entity.ZombieVillagerRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.ZombieVillager;

/** Draws zombie villagers with their armor. */
public class ZombieVillagerRenderer extends HumanoidMobRenderer<ZombieVillager, ZombieVillagerModel<ZombieVillager>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/zombie_villager/zombie_villager.png");

    public ZombieVillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new ZombieVillagerModel<>(context.m_174023_(ModelLayers.f_171228_)), 0.5F);
        // Adds no profession layer, unlike the game's renderer, which draws the villager's type
        // and profession clothing.
        m_115326_(new HumanoidArmorLayer<>(this,
                new ZombieVillagerModel<>(context.m_174023_(ModelLayers.f_171229_)),
                new ZombieVillagerModel<>(context.m_174023_(ModelLayers.f_171230_)), context.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(ZombieVillager entity) {
        return TEXTURE;
    }
}
