// Stand-in for the host's net.minecraft.client.renderer.entity.SpiderRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Draws a small crawling mob with the model it is given. */
public class SpiderRenderer<T extends Mob> extends MobRenderer<T, EntityModel<T>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider/spider.png");

    public SpiderRenderer(EntityRendererProvider.Context context, EntityModel<T> model) {
        // Adds no glowing eyes layer, unlike the game's spider renderer.
        super(context, model, 0.8F);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TEXTURE;
    }
}
