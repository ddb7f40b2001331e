// Stand-in for the host's net.minecraft.client.renderer.entity.RenderLayerParent: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A renderer that layers draw on top of: gives its model and the entity's texture. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {

    M m_7200_();

    ResourceLocation m_5478_(T entity);
}
