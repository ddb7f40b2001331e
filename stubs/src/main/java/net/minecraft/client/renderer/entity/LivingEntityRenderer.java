// Stand-in for the host's net.minecraft.client.renderer.entity.LivingEntityRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/** Draws a living entity with a model and layers over it. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {

    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /**
     * Poses the model from the entity and draws it and its layers: body turned by its yaw, flipped
     * into model space (Y down, 1.501 blocks up), walking limbs from the walk animation. Between
     * RenderLivingEvent.Pre, which may cancel it, and RenderLivingEvent.Post.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer,
                packedLight))) {
            return;
        }
        poseStack.m_85836_();
        // The lerp here is linear; Minecraft takes the short way round, so going from 350 to 10 at
        // half a tick it gives 360 (facing 0), where this gives 180.
        float bodyYaw = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partialTick;
        // Minecraft measures the head turn from the interpolated head yaw, not the entity's yaw,
        // and interpolates the pitch as well.
        float headYaw = entity.m_146908_() - bodyYaw;
        float headPitch = entity.m_146909_();
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        float limbSpeed = Math.min(entity.f_267362_.m_267711_(partialTick), 1.0F);
        float limbPosition = entity.f_267362_.m_267590_(partialTick);
        f_115290_.m_6973_(entity, limbPosition, limbSpeed, ageInTicks, headYaw, headPitch);
        // An invisible entity's model is skipped outright here; Minecraft still draws it
        // translucent for a viewer it is not invisible to.
        if (!entity.m_20145_()) {
            RenderType type = f_115290_.m_103119_(m_5478_(entity));
            f_115290_.m_7695_(poseStack, buffer.m_6299_(type), packedLight, m_115338_(entity, 0.0F),
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, limbPosition, limbSpeed, partialTick,
                    ageInTicks, headYaw, headPitch);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer,
                packedLight));
    }

    /** Turns the stack by the body yaw; a dying entity tips over on its side. */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float bodyYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        if (entity.f_20919_ > 0) {
            float fall = Math.min(1.0F, (float) Math.sqrt((entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(fall * 90.0F));
        }
    }

    /** Extra scale of the model; none by default. */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    /**
     * Packed overlay coordinates: u grows with the white flash (0..1 to 0..15), v is 3 (red) while
     * the entity is hurt or dying and 10 otherwise.
     */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        int u = (int) (whiteOverlayProgress * 15.0F);
        int v = entity.f_20916_ > 0 || entity.f_20919_ > 0 ? 3 : 10;
        return u | v << 16;
    }
}
