/*
 * Replaces the vanilla iron golem renderer for EntityType.f_20460_ with one that installs its own
 * GolemModel and adds a FistLayer sharing that model's arms and PartBender. It also picks a
 * texture per entity from its chest slot and ArenaEquipment tier. Each frame the scale step
 * multiplies the inherited scale by a HoverMath pose, and the rotation step hands the pose stack
 * to AnimationController after the vanilla rotation. The model's animation step lets
 * AnimationController move the parts and feed the bender, whose draw can then take the place of
 * the vanilla one.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Gólem de hierro de la arena: el renderizador vanilla con la textura elegida según la
 * armadura del pecho, una ondulación de escala en reposo y las animaciones de la arena
 * aplicadas sobre el modelo.
 */
public final class ArenaGolemRenderer extends IronGolemRenderer {

    /**
     * Static and keyed by the full namespaced path, so each distinct texture string is parsed into
     * a ResourceLocation once for all instances.
     */
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new HashMap<>();

    public ArenaGolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        // This model replaces the one the superclass constructor set up, so the arm parts given to
        // FistLayer below are the ones this model animates.
        GolemModel model = new GolemModel(context.m_174023_(ModelLayers.f_171192_));
        this.f_115290_ = model;
        // La capa del puño usa los mismos brazos y el mismo doblador que el modelo.
        this.m_115326_(new FistLayer(this,
                model.parts[BodyPart.BRAZO_DERECHO.ordinal()],
                model.parts[BodyPart.BRAZO_IZQUIERDO.ordinal()],
                model.getBender()));
    }

    /**
     * The listener has to go on the mod event bus, where it registers this constructor as the
     * factory for EntityType.f_20460_.
     */
    public static void registerRenderers(IEventBus modBus) {
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerEntityRenderer(EntityType.f_20460_, ArenaGolemRenderer::new));
    }

    protected void scaleGolem(IronGolem entity, PoseStack poseStack, float partialTick) {
        super.m_7546_(entity, poseStack, partialTick);
        // The age is the tick counter plus partialTick for smooth frames. When the entity is not
        // m_6084_ or is m_21224_, the flag is false and HoverMath returns the 1×1 identity,
        // leaving the inherited scale untouched.
        HoverMath.HoverPose pose = HoverMath.compute(entity.f_19797_ + partialTick,
                entity.f_267362_.m_267711_(partialTick), entity.m_6084_() && !entity.m_21224_());
        // Squash goes on both horizontal axes and stretch on the vertical. For a level of 1.02 the
        // scales are about 0.990, 1.02 and 0.990, and their product stays near 1.
        poseStack.m_85841_(pose.squash(), pose.stretch(), pose.squash());
    }

    @Override
    public ResourceLocation m_5478_(IronGolem entity) {
        // A null result from GolemTextures selects the vanilla iron golem image. Any other path is
        // placed under the panetonlive_arena namespace.
        String armorTexture = GolemTextures.getArmorTexture(
                entity.m_6844_(EquipmentSlot.CHEST).m_41619_(),
                ArenaEquipment.armorTierOf(entity));
        String texturePath = armorTexture == null
                ? "minecraft:textures/entity/iron_golem/iron_golem.png"
                : "panetonlive_arena:" + armorTexture;
        return TEXTURE_CACHE.computeIfAbsent(texturePath, ResourceLocation::m_135820_);
    }

    /**
     * This calls scaleGolem, which calls super.m_7546_ rather than this method, so there is no
     * recursion.
     */
    @Override
    protected void m_7546_(IronGolem entity, PoseStack poseStack, float partialTick) {
        scaleGolem(entity, poseStack, partialTick);
    }

    @Override
    protected void m_7523_(IronGolem entity, PoseStack poseStack,
                           float animationTick, float bodyYaw, float partialTick) {
        super.m_7523_(entity, poseStack, animationTick, bodyYaw, partialTick);
        // Runs after the vanilla rotation, so the arena transform is added on top of it rather
        // than replacing it.
        AnimationController.applyTransform(entity, poseStack, animationTick, this.m_7200_());
    }

    /**
     * Modelo por instancia: guarda sus piezas por {@link BodyPart} y un doblador propio que
     * puede tomar el dibujado en lugar del vanilla.
     */
    static final class GolemModel extends IronGolemModel<IronGolem>
            implements PartBender.BenderHolder {

        /**
         * Indexed by BodyPart ordinal. The same array goes to AnimationController each frame,
         * which is how the arena animation reaches the parts.
         */
        final ModelPart[] parts;
        /**
         * The head and the other five parts are kept as the two groups that PartBender.renderParts
         * draws.
         */
        private final List<ModelPart> headParts;
        private final List<ModelPart> bodyParts;
        // Si no dibuja nada, el renderizado se delega al vanilla.
        private final PartBender overlay = new PartBender();

        GolemModel(ModelPart root) {
            super(root);
            parts = new ModelPart[BodyPart.count()];
            parts[BodyPart.CUERPO.ordinal()] = root.m_171324_("body");
            parts[BodyPart.CABEZA.ordinal()] = root.m_171324_("head");
            parts[BodyPart.BRAZO_DERECHO.ordinal()] = root.m_171324_("right_arm");
            parts[BodyPart.BRAZO_IZQUIERDO.ordinal()] = root.m_171324_("left_arm");
            parts[BodyPart.PIERNA_DERECHA.ordinal()] = root.m_171324_("right_leg");
            parts[BodyPart.PIERNA_IZQUIERDA.ordinal()] = root.m_171324_("left_leg");
            headParts = List.of(root.m_171324_("head"));
            bodyParts = List.of(
                    root.m_171324_("body"),
                    root.m_171324_("right_arm"),
                    root.m_171324_("left_arm"),
                    root.m_171324_("right_leg"),
                    root.m_171324_("left_leg"));
        }

        @Override
        public PartBender getBender() {
            return overlay;
        }

        @Override
        public void m_6973_(IronGolem entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Restablece la pose de todas las piezas, conservando la rotación en X de los brazos.
            ModelPart rightArm = parts[BodyPart.BRAZO_DERECHO.ordinal()];
            ModelPart leftArm = parts[BodyPart.BRAZO_IZQUIERDO.ordinal()];
            // The arm X rotations are read before the reset and written back after it. This way
            // super.m_6973_ starts from the values that the reset would have cleared.
            float armRight = rightArm.f_104203_;
            float armLeft = leftArm.f_104203_;
            for (ModelPart part : parts) {
                // The array is sized by BodyPart.count(), and only six slots are filled in the
                // constructor, hence the null check.
                if (part != null) part.m_233569_();
            }
            rightArm.f_104203_ = armRight;
            leftArm.f_104203_ = armLeft;
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            // Runs last, so the arena animation overrides the vanilla pose and can prepare the
            // overlay bender using the body width of 11.
            AnimationController.applyParts(entity, parts, ageInTicks,
                    GolemGeometry.BODY_WIDTH, overlay);
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
                            int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
            // A true result means the bender drew both groups itself, and the vanilla draw is
            // skipped.
            if (overlay.renderParts(headParts, bodyParts, poseStack, vertexConsumer,
                    packedLight, packedOverlay, red, green, blue, alpha)) return;
            super.m_7695_(poseStack, vertexConsumer, packedLight, packedOverlay,
                    red, green, blue, alpha);
        }
    }
}
