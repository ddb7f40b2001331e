/*
 * Draws a ring of small chicken models orbiting above living entities on the client while a timed
 * effect lasts. startEffect stores an expiry time for each entity id in a static map.
 * onRenderLiving runs after each living entity is drawn and renders the chickens while that time
 * lies ahead. It removes the entry once the time passes or the entity is no longer alive. The
 * chicken model is built lazily on the first draw and then reused.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class ChickenOrbitRenderer {

    static final int ORBIT_COUNT = 3;
    static final float EFFECT_DURATION = 10.0F;
    static final float SPIN_SPEED = 16.0F;
    static final float MAX_SCALE = 0.55F;

    static final int MAX_TRACKED = 64;
    private static final ResourceLocation CHICKEN_TEXTURE =
        ResourceLocation.m_135820_("minecraft:textures/entity/chicken.png");
    private static final Int2FloatOpenHashMap expiryByEntity = new Int2FloatOpenHashMap();
    private static ChickenModel<Entity> chickenModel;

    private ChickenOrbitRenderer() {
    }

    public static void startEffect(int entityId, int durationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level there is no clock, so nothing is recorded.
        if (mc.f_91073_ == null) {
            return;
        }
        // Once the cap is reached, a new entity clears every tracked entry
        if (expiryByEntity.size() >= MAX_TRACKED && !expiryByEntity.containsKey(entityId)) {
            expiryByEntity.clear();
        }
        // Expiry = game time + duration + EFFECT_DURATION; at time 1000 with 20 ticks it ends at
        // 1030. Calling again for the same id replaces the time.
        expiryByEntity.put(entityId,
            mc.f_91073_.m_46467_() + durationTicks + EFFECT_DURATION);
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        if (expiryByEntity.isEmpty()) {
            return;
        }
        LivingEntity entity = event.getEntity();
        if (!expiryByEntity.containsKey(entity.m_19879_())) {
            return;
        }

        float time = entity.m_9236_().m_46467_() + event.getPartialTick();
        float expiresAt = expiryByEntity.get(entity.m_19879_());
        if (time >= expiresAt || !entity.m_6084_()) {
            expiryByEntity.remove(entity.m_19879_());
            return;
        }

        if (chickenModel == null) {
            chickenModel = new ChickenModel<>(
                Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171277_));
        }

        // Full size until the last 6 ticks, then linear shrink: 3 ticks left gives fade 0.5 and
        // scale 0.275.
        float fade = Math.min(1.0F, (expiresAt - time) / 6.0F);
        float scale = MAX_SCALE * fade;
        // At least 0.35, otherwise 45% of the entity's width.
        float radius = Math.max(0.35F, entity.m_20205_() * 0.45F);
        PoseStack pose = event.getPoseStack();
        VertexConsumer consumer = event.getMultiBufferSource()
            .m_6299_(chickenModel.m_103119_(CHICKEN_TEXTURE));
        chickenModel.f_102610_ = true;

        for (int i = 0; i < ORBIT_COUNT; i++) {
            // The three chickens sit 120 degrees apart and turn SPIN_SPEED degrees per tick.
            float angle = time * SPIN_SPEED + i * (360.0F / ORBIT_COUNT);
            double rad = Math.toRadians(angle);
            // Push and pop keep each chicken's transforms from leaking into the next chicken or
            // the entity pass.
            pose.m_85836_();
            pose.m_85837_(
                Math.cos(rad) * radius,
                entity.m_20206_() + 0.12D + Math.sin(time * 0.9D + i * 2.1D) * 0.04D,
                Math.sin(rad) * radius);
            pose.m_252781_(Axis.f_252436_.m_252977_(-angle));
            pose.m_85841_(-scale, -scale, scale);
            pose.m_85837_(0.0D, -1.501D, 0.0D);
            chickenModel.m_6973_(entity, time * 0.8F + i, 1.0F, time + i * 7, 0.0F, 0.0F);
            chickenModel.m_7695_(pose, consumer, event.getPackedLight(),
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            pose.m_85849_();
        }
    }
}
