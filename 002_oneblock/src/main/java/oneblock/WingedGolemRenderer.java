/*
 * Draws the custom winged golem type with an extra wing layer and registers the client renderers
 * for it, plain iron golems and wardens. The layer definition registered in registerLayers is
 * baked in the constructor and handed to WingLayer. Each frame the renderer and its layer both
 * read the golem's interpolated raise: m_7523_ tilts and bobs the whole body with it, and the
 * layer poses both wings with the same value, so body and wings move together.
 */
package oneblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Iron golem renderer with a wing layer; a winged golem tilts and bobs with its wings' raise.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WingedGolemRenderer extends IronGolemRenderer {

    private static final ModelLayerLocation GOLEM_LAYER = new ModelLayerLocation(
            ResourceLocation.m_214293_("canal_oneblock", "alas_del_golem"), "main");
    static final ResourceLocation GOLEM_TEXTURE = ResourceLocation.m_214293_(
            "canal_oneblock", "textures/entity/alas_del_golem.png");
    /**
     * Degrees of tilt per unit of raise, so a raise of 0.5 tilts the body 8 degrees.
     */
    private static final float WING_ANGLE = 16f;
    /**
     * Height of the tilt pivot above the golem's origin, in render units.
     */
    private static final float WING_HEIGHT = 1.35f;
    /**
     * Bob amplitude per unit of raise: 0.07 at a raise of 1, none at 0.
     */
    private static final float WING_BOB = 0.07f;
    /**
     * Radians of bob phase per tick, giving a period of about 2π / 0.8 ≈ 7.9 ticks.
     */
    private static final float WING_SPEED = 0.8f;

    public WingedGolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Bakes the part from GOLEM_LAYER, so it depends on registerLayers having supplied that
        // layer's definition.
        m_115326_(new WingLayer(this, context.m_174023_(GOLEM_LAYER)));
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(GOLEM_LAYER, ArmModel::createLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The golem type with wings is the only one drawn by this renderer; the plain iron golem
        // type gets a separate renderer.
        event.registerEntityRenderer(GolemAlas.GOLEM_TYPE.get(), WingedGolemRenderer::new);
        // Plain iron golems and wardens get the mod's own renderers: fists and beat, and the pulse.
        event.registerEntityRenderer(EntityType.f_20460_, GolemRenderer::new);
        event.registerEntityRenderer(EntityType.f_217015_, WardenEmissiveRenderer::new);
    }

    @Override
    protected void m_7523_(IronGolem golem, PoseStack pose, float ageInTicks, float rotationYaw,
                           float partialTicks) {
        // The base rotations run first, so the tilt below is applied on top of the normal body
        // facing.
        super.m_7523_(golem, pose, ageInTicks, rotationYaw, partialTicks);
        // Golems of other classes keep the plain rotations.
        if (!(golem instanceof GolemAlas alas)) return;
        float raise = alas.lerpRaise(partialTicks);
        // Move to the pivot at wing height, bobbing with the raise
        pose.m_252880_(0f, WING_HEIGHT + raise * WING_BOB * Mth.m_14031_(ageInTicks * WING_SPEED), 0f);
        // Tilt about the X axis in proportion to the raise, then move back
        pose.m_252781_(Axis.f_252529_.m_252977_(raise * WING_ANGLE));
        // Translating back by only WING_HEIGHT leaves the bob term as a net offset, so the body
        // rises and falls by up to raise * 0.07.
        pose.m_252880_(0f, -WING_HEIGHT, 0f);
    }

    /**
     * Layer drawing the golem's left and right wings.
     */
    static final class WingLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {

        /**
         * Root part holding both wing children; rendering it draws both wings at once.
         */
        private final ModelPart wingPart;
        private final TentacleAnimator leftWing;
        private final TentacleAnimator rightWing;

        WingLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent,
                  ModelPart wingPart) {
            super(parent);
            this.wingPart = wingPart;
            // The two animators differ only in the side sign, 1 for this child and -1 for the
            // other, which mirrors their motion.
            this.leftWing = new TentacleAnimator(wingPart.m_171324_("izquierda"), 1);
            this.rightWing = new TentacleAnimator(wingPart.m_171324_("derecha"), -1);
        }

        /** Animates and draws the wings; skipped for invisible golems and golems without wings. */
        public void renderWings(
                PoseStack pose, MultiBufferSource buffers, int light, IronGolem golem,
                float limbSwing, float limbSwingAmount, float partialTicks,
                float ageInTicks, float netHeadYaw, float headPitch
        ) {
            if (golem.m_20145_()) return;
            if (!(golem instanceof GolemAlas alas)) return;
            // Uses the same interpolated raise as m_7523_, so the wing pose and the body tilt
            // agree in every frame.
            float raise = alas.lerpRaise(partialTicks);
            leftWing.animate(raise, ageInTicks);
            rightWing.animate(raise, ageInTicks);
            // Both wings are posed before this single draw call, since they are children of
            // wingPart.
            wingPart.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(GOLEM_TEXTURE)),
                    light, LivingEntityRenderer.m_115338_(golem, 0f));
        }

        @Override
        public void m_6494_(
                PoseStack pose, MultiBufferSource buffers, int light, IronGolem golem,
                float limbSwing, float limbSwingAmount, float partialTicks,
                float ageInTicks, float netHeadYaw, float headPitch
        ) {
            // The game's layer callback only delegates, so renderWings holds all the drawing
            // logic.
            renderWings(pose, buffers, light, golem, limbSwing, limbSwingAmount,
                    partialTicks, ageInTicks, netHeadYaw, headPitch);
        }
    }
}
