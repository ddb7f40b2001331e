/*
 * Client-only renderer for GuerreroEntity that draws one baked model from the guerrero layer,
 * posed by an animation chosen from the entity's phase. Two static handlers on the mod event bus
 * register the layer definition from FigureModel and bind this renderer to the entity type. The
 * constructor bakes its root from that same layerLocation. Each frame the pose is applied from the
 * time since the phase began, and the root is then drawn inside a pushed pose-stack entry.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WarriorRenderer extends EntityRenderer<GuerreroEntity> {
    private static final ModelLayerLocation layerLocation = new ModelLayerLocation(ResourceLocation.m_214293_("panetonlive_oneblock", "guerrero"), "main");
    private static final ResourceLocation texture = ResourceLocation.m_214293_("panetonlive_oneblock", "textures/personajes/guerrero.png");
    /**
     * Key passed to AnimationLoader to pick this model's animations.
     */
    private static final String modelName = "guerrero";
    /**
     * Child-name paths from the root to effect parts that start hidden.
     */
    private static final List<List<String>> partPaths = List.of(
        List.of("cadera", "torso", "torso_esfera"),
        List.of("cadera", "torso", "brazo_der", "antebrazo_der", "antebrazo_der_rafaga_de_ki"),
        List.of("cadera", "torso", "brazo_der", "antebrazo_der", "antebrazo_der_poder"),
        List.of("cadera", "torso", "brazo_izq", "antebrazo_izq", "antebrazo_izq_rafaga_de_ki"),
        List.of("cadera", "torso", "brazo_izq", "antebrazo_izq", "antebrazo_izq_poder")
    );
    private final ModelPart root;

    public WarriorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.root = context.m_174023_(layerLocation);
        // Hide optional effect parts; models without them are skipped
        for (var path : partPaths) {
            var part = this.root;
            try {
                for (String name : path) {
                    part = part.m_171324_(name);
                }
                // Only the final part of each path is hidden.
                part.f_104207_ = false;
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(layerLocation, FigureModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GuerreroEntity.GUERRERO.get(), WarriorRenderer::new);
    }

    private static String animationName(GuerreroEntity.Phase phase) {
        // The switch expression covers every Phase constant, so adding one without a case fails to
        // compile.
        return switch (phase) {
            case LLEGA -> "volar";
            case GOLPE -> "gancho";
            case CELEBRA -> "victoria";
        };
    }

    @Override
    public void m_7392_(GuerreroEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Seconds since the phase began, including partialTick. For example, 30 ticks plus 0.5
        // gives 30.5 / 20 = 1.525. It is clamped at 0 below in case the phase start is ahead of
        // the tick count.
        float time = (entity.f_19797_ - entity.getPhaseStartTick() + partialTick) / 20.0F;
        AnimationLoader.applyPose(modelName, this.root, entity.m_19879_(), WarriorRenderer.animationName(entity.getPhase()), entity.getPhaseStartTick(), Math.max(0.0F, time));
        // Body yaw interpolated by partialTick between the two yaw values.
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        // Every transform below stays between this push and the pop, so none of them reach super's
        // drawing.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        // A negative x and y scale mirrors both axes, and the later y shift of -1.501 is applied
        // in that mirrored space.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0, -1.501, 0.0);
        this.root.m_104301_(pose, buffer.m_6299_(RenderType.m_110458_(texture)), packedLight, OverlayTexture.f_118083_);
        pose.m_85849_();
        // super runs after the pop and receives yaw 0.
        super.m_7392_(entity, 0.0F, partialTick, pose, buffer, packedLight);
    }

    /**
     * One texture serves every entity.
     */
    @Override
    public ResourceLocation m_5478_(GuerreroEntity entity) {
        return texture;
    }
}
