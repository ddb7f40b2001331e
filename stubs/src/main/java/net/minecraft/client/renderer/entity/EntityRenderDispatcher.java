// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mods call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import org.joml.Quaternionf;

/**
 * Chooses each entity's renderer and draws the level's entities near the camera; keeps the camera's
 * orientation for things drawn facing it.
 */
public class EntityRenderDispatcher {

    // An entity a block across is drawn up to this far from the camera; a bigger one farther.
    private static final double VIEW_DISTANCE = 64.0;

    private final Quaternionf cameraOrientation = new Quaternionf();
    private PlayerRenderer playerRenderer;

    /** The camera's orientation (identity until a camera turns it). */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    // The renderer of an entity: the one built for its type, or the game's own player renderer for a player.
    public EntityRenderer<?> getRenderer(Entity entity) {
        EntityRenderer<?> renderer = EntityRenderersEvent.rendererFor(entity.m_6095_());
        if (renderer != null || !(entity instanceof Player)) return renderer;
        if (playerRenderer == null) {
            // In this stub every player shares one renderer built on first use; Minecraft keeps
            // one per skin model, chosen by the player's model name.
            playerRenderer = new PlayerRenderer(
                    new EntityRendererProvider.Context(Minecraft.m_91087_().m_167973_(), new ModelManager()));
        }
        return playerRenderer;
    }

    // One frame of the level's entities, as the camera sees them: those near enough, each by its renderer at its
    // place relative to the camera; the camera's own entity only when the camera is behind it.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderEntities(ClientLevel level, Camera camera, boolean detached,
            PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
        cameraOrientation.rotationYXZ((float) Math.toRadians(-camera.m_90590_()),
                (float) Math.toRadians(camera.m_90589_()), 0.0F);
        Vec3 eye = camera.m_90583_();
        for (Entity entity : level.m_104735_()) {
            if (entity == camera.m_90592_() && !detached) continue;
            AABB box = entity.m_20191_();
            double size = (box.f_82291_ - box.f_82288_ + box.f_82292_ - box.f_82289_ + box.f_82293_ - box.f_82290_) / 3.0;
            // Minecraft scales 64 blocks by the raw box size and the entity's view scale, so a
            // 0.6-block entity there is drawn only within 38.4 blocks; the floor of 1 here keeps
            // it at 64.
            double range = VIEW_DISTANCE * Math.max(1.0, size);
            if (entity.m_20238_(eye) > range * range) continue;
            EntityRenderer renderer = getRenderer(entity);
            if (renderer == null) continue;
            Vec3 at = entity.m_20318_(partialTick);
            float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
            poseStack.m_85836_();
            poseStack.m_85837_(at.f_82479_ - eye.f_82479_, at.f_82480_ - eye.f_82480_, at.f_82481_ - eye.f_82481_);
            int light = LevelRenderer.m_109541_(level, entity.m_20183_());
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
            poseStack.m_85849_();
        }
    }
}
