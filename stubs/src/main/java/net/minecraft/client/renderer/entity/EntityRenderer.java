// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;

/** Draws one kind of entity. */
public abstract class EntityRenderer<T extends Entity> {

    /** Radius of the shadow under the entity, in blocks. */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Draws the entity; the base draws only its name tag, as RenderNameTagEvent allows (the stand-in shows no text). */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        MinecraftForge.EVENT_BUS.post(new RenderNameTagEvent(entity, entity.getDisplayName(), poseStack, buffer,
                packedLight, partialTick));
    }

    /** The texture the entity is drawn with. */
    public abstract ResourceLocation m_5478_(T entity);
}
