/*
 * Renders the arena's player-shaped mobs, choosing per render call between a wide and a slim
 * player model. The overridden render entry m_7392_ goes to renderPlayer, which swaps the
 * inherited model field before handing back to the superclass render. The rotation and texture
 * hooks are routed the same way, to applyPlayerTransforms and getSkin. The nested model routes its
 * pose call through applyAnimation, which records the entity and age that its render method later
 * uses to draw arm trails. registerRenderers wires this and the other arena renderers into the mod
 * event bus.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/** Renderizador del jugador de la arena con modelo ancho y modelo delgado. */
public class ArenaPlayerRenderer extends HumanoidMobRenderer<PlayerMob, PlayerModel<PlayerMob>> {

    /**
     * Kept so renderPlayer can restore the wide model after the field was switched to slimModel
     * for an earlier entity.
     */
    private final PlayerModel<PlayerMob> wideModel;
    private final PlayerModel<PlayerMob> slimModel;

    public ArenaPlayerRenderer(EntityRendererProvider.Context context) {
        // The superclass starts with the wide model, and wideModel keeps a reference to it so
        // renderPlayer can swap it back after a slim entity.
        super(context, new ArenaPlayerModel(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        this.wideModel = f_115290_;
        // Built once per renderer from a separate model layer, and reused for every slim entity
        // this renderer draws.
        this.slimModel = new ArenaPlayerModel(context.m_174023_(ModelLayers.f_171166_), true);

        // Armor layers are added to the inherited f_115291_ list together with two further model
        // layers.
        ArmorModel.addArmorLayer(this, f_115291_, context,
                ModelLayers.f_171164_, ModelLayers.f_171165_);
    }

    public static void registerRenderers(IEventBus modBus) {
        // Each entity type is resolved with get() inside the listener, when the event fires, not
        // when registerRenderers is called.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> {
            event.registerEntityRenderer(
                    ArenaEntities.jugador.get(), ArenaPlayerRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.herobrine.get(), HerobrineRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.bills.get(), BillsRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.mutante.get(), MutantRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.golemChunk.get(), CubeRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.projectile.get(), ProjectileRenderer::new);
            event.registerEntityRenderer(
                    ArenaEntities.shard.get(), HumanoidMobRenderer2::new);
            // Statue renderers are registered through the same event, after the seven entity types
            // above.
            StatueRenderers.registerAll(event);
        });
    }

    public void renderPlayer(PlayerMob entity, float entityYaw, float partialTicks,
                             PoseStack poseStack, MultiBufferSource buffer, int light) {
        // The field is reassigned on every call because one renderer instance serves all entities
        // of its type, so the previous entity's choice would otherwise stick.
        f_115290_ = isSlim(entity) ? slimModel : wideModel;
        // Calls the superclass directly; calling this class's m_7392_ here would loop back into
        // renderPlayer.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, light);
    }

    protected boolean isSlim(PlayerMob entity) {
        // Herobrine always gets the wide model; any other entity uses the default skin model name
        // for its m_20148_ value, and only the exact string "slim" selects slimModel.
        return !(entity instanceof HerobrineEntity)
                && "slim".equals(DefaultPlayerSkin.m_118629_(entity.m_20148_()));
    }

    protected void applyPlayerTransforms(PlayerMob entity, PoseStack poseStack, float ageInTicks,
                                         float rotationYaw, float partialTicks) {
        // The vanilla rotation comes first, and the dance body transform is applied on top of it
        // for every entity.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
        PodiumDanceBridge.applyBodyTransform(entity, poseStack, partialTicks);
        // The animation transform is skipped while dancing, so only the dance transform shapes a
        // dancing entity.
        if (!PodiumDanceBridge.isDancing(entity)) {
            AnimationController.applyTransform(entity, poseStack, ageInTicks, m_7200_());
        }
    }

    public ResourceLocation getSkin(PlayerMob entity) {
        // Uses the same m_20148_ value that isSlim reads, so texture and model shape come from the
        // same source.
        return DefaultPlayerSkin.m_118627_(entity.m_20148_());
    }

    static final class ArenaPlayerModel extends PlayerModel<PlayerMob>
            implements PartBender.BenderHolder {

        private final PartBender bender = new PartBender();
        /**
         * Set by applyAnimation and cleared at the end of each render, so trails are drawn only
         * for a render that follows a fresh pose call.
         */
        private PlayerMob currentEntity;
        private float currentAge;

        ArenaPlayerModel(ModelPart root, boolean slim) {
            super(root, slim);
        }

        @Override
        public PartBender getBender() {
            return bender;
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light,
                            int overlay, float red, float green, float blue, float alpha) {
            // When renderParts returns true the bender has drawn the parts from m_5607_ and
            // m_5608_ and the superclass render is skipped; on false the normal render runs.
            if (!bender.renderParts(m_5607_(), m_5608_(), poseStack, buffer, light,
                    overlay, red, green, blue, alpha)) {
                super.m_7695_(poseStack, buffer, light, overlay, red, green, blue, alpha);
            }
            if (currentEntity instanceof HerobrineEntity || currentEntity instanceof ArenaMob) {
                // For each arm the pose stack is pushed, moved onto the arm and bent the same way,
                // so the trail starts where the arm is drawn; the pop keeps one arm's transform
                // from leaking into the next arm or later rendering.
                for (ModelPart arm : new ModelPart[] { f_102811_, f_102812_ }) {
                    poseStack.m_85836_();
                    arm.m_104299_(poseStack);
                    bender.applyBend(arm, poseStack);
                    AnimationController.renderTrail(currentEntity, arm == f_102811_,
                            poseStack, currentAge, 0.4f, 0.78f);
                    poseStack.m_85849_();
                }
            }
            // Cleared so that a second render without a new pose call draws no trails for a stale
            // entity.
            currentEntity = null;
        }

        @Override
        public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
            super.m_6002_(arm, poseStack);
            // The bend is applied after the vanilla hand transform, so anything positioned through
            // this call follows the bent arm.
            bender.applyBend(m_102851_(arm), poseStack);
            if (arm == HumanoidArm.RIGHT) {
                // Trails are rendered from the right-arm call only, so requesting both arms does
                // not draw them twice.
                AnimationController.renderTrails(poseStack);
            }
        }

        public void applyAnimation(PlayerMob entity, float limbSwing, float amount,
                                   float age, float headYaw, float headPitch) {
            // Reset first so values left by an earlier dance or animation do not carry into the
            // vanilla setup; the dance pose then overrides the vanilla one.
            PodiumDanceBridge.resetPose(this);
            super.m_6973_(entity, limbSwing, amount, age, headYaw, headPitch);
            PodiumDanceBridge.applyModelPose(entity, this);
            this.currentEntity = entity;
            this.currentAge = age;
            // A dancing entity gets no controller pose; AnimationController.reset() is called
            // instead.
            if (!PodiumDanceBridge.isDancing(entity)) {
                AnimationController.applyPose(entity, this, age);
            } else {
                AnimationController.reset();
            }
        }

        /**
         * The vanilla pose call routes here.
         */
        @Override
        public void m_6973_(PlayerMob entity, float limbSwing, float amount,
                            float age, float headYaw, float headPitch) {
            // applyAnimation calls super.m_6973_, so there is no recursion back into this
            // override.
            applyAnimation(entity, limbSwing, amount, age, headYaw, headPitch);
        }
    }

    /**
     * m_7392_ funnels into renderPlayer so the model swap happens on every render.
     */
    @Override
    public void m_7392_(PlayerMob mob, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        renderPlayer(mob, entityYaw, partialTick, poseStack, buffer, light);
    }

    @Override
    protected void m_7523_(PlayerMob livingEntity, PoseStack poseStack, float f, float g, float h) {
        // f, g and h arrive in applyPlayerTransforms as ageInTicks, rotationYaw and partialTicks.
        applyPlayerTransforms(livingEntity, poseStack, f, g, h);
    }

    @Override
    public ResourceLocation m_5478_(PlayerMob entity) {
        return getSkin(entity);
    }
}
