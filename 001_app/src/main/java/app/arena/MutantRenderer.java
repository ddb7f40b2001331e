/*
 * Draws the arena mutant with an animated model and two extra layers, one for emissive eyes and
 * one for a trail at each arm. When BodyTracker.canTrack accepts the entity, m_7392_ blanks the
 * entity's hurt and death time around the parent render and stashes the death state in tiltAngle
 * and realDeathTime. m_7523_ reads tiltAngle to tip the body, and the arms layer reads
 * realDeathTime to stay hidden while dying. Both fields are reset in a finally block, so they hold
 * data only during one tracked render. Each frame the model picks an action clip, trying the
 * reaction channel before the action channel, and layers guard, walk, action and roar clips with
 * multiplied weights.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renderer for the arena mutant: an animated model, a glowing eye layer and an
 * effect layer on both arms, plus a custom death tilt.
 */
public final class MutantRenderer extends MobRenderer<MutantEntity, MutantRenderer.MutantModel> {

    /**
     * Returned by m_5478_ for every mutant, whatever its state.
     */
    static final ResourceLocation TEXTURE =
            ResourceLocation.m_135820_("examplecast_arena:textures/entity/zombi_mutante.png");

    /** Shadow radius of the mutant. */
    static final float SHADOW_RADIUS = 1.2f;

    /** Animation file loaded for the model. */
    static final String ANIMATION_PATH = "/assets/examplecast_arena/animaciones/mutante.json";

    /** Emissive eye texture drawn over the model. */
    static final class MutantEyesLayer extends EyesLayer<MutantEntity, MutantModel> {
        /**
         * Static, so one render type is shared by every eyes layer instance.
         */
        static final RenderType GLOW_TYPE = RenderType.m_110488_(
                ResourceLocation.m_135820_("examplecast_arena:textures/entity/zombi_mutante_ojos.png"));

        MutantEyesLayer(RenderLayerParent<MutantEntity, MutantModel> parent) {
            super(parent);
        }

        @Override
        public RenderType m_5708_() {
            return GLOW_TYPE;
        }
    }

    /** Draws an effect at each arm by following the arm's bone chain; skipped while dying. */
    static final class MutantArmsLayer extends RenderLayer<MutantEntity, MutantModel> {
        /**
         * Both swing constants are passed unchanged to AnimationController.renderTrail for each
         * arm.
         */
        static final float ARM_SWING_AMOUNT = 0.35f;
        static final float ARM_SWING_LIMIT = 0.95f;
        private final RenderLayerParent<MutantEntity, MutantModel> parent;

        MutantArmsLayer(RenderLayerParent<MutantEntity, MutantModel> parent) {
            super(parent);
            this.parent = parent;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                            MutantEntity entity, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Both values are checked because during a tracked render the entity's own death time
            // has been blanked to 0, and only the owning renderer's realDeathTime still shows that
            // the mutant is dying.
            if (entity.f_20919_ > 0
                    || (parent instanceof MutantRenderer owner && owner.realDeathTime > 0)) {
                return;
            }
            // Side 0 is the right arm, side 1 the left arm.
            for (int side = 0; side < 2; side++) {
                // This call and the one closing the loop body bracket each arm, so the chain
                // transforms applied for the right arm do not carry into the left.
                poseStack.m_85836_();
                ModelPart[] chain = m_117386_().armChain(side == 0);
                // Parts are applied from the root down to the elbow, so the trail is drawn in the
                // elbow's frame.
                for (ModelPart part : chain) {
                    part.m_104299_(poseStack);
                }
                AnimationController.renderTrail(entity, side == 0, poseStack, ageInTicks,
                        ARM_SWING_AMOUNT, ARM_SWING_LIMIT);
                poseStack.m_85849_();
            }
        }
    }

    public MutantRenderer(EntityRendererProvider.Context context) {
        // The model's animations come from ANIMATION_PATH on the classpath, and the body parts
        // come from the layer definition.
        super(context, new MutantModel(CreatureModelLayer.createBodyLayer().m_171564_(),
                AnimationLibrary.loadFromResource(MutantRenderer.class, ANIMATION_PATH)), SHADOW_RADIUS);

        // The arms layer receives this renderer so it can read realDeathTime during a tracked
        // render.
        m_115326_(new MutantArmsLayer(this));
        m_115326_(new MutantEyesLayer(this));
    }

    /** Per-render stash for the death tilt; 0 (no tilt) between renders. */
    private float tiltAngle;

    /** Real death time during a tracked render, while the entity's own value is blanked; 0 otherwise. */
    private int realDeathTime;

    @Override
    public ResourceLocation m_5478_(MutantEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(MutantEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // When the tracker does not apply, render with the vanilla hurt and death handling.
        if (!BodyTracker.canTrack(false, entity.m_21223_(), entity.f_20919_)) {
            // Untracked entities keep their real hurt and death time, and no tilt is applied
            // because tiltAngle stays 0.
            super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
            return;
        }
        // Blank hurt and death time for the vanilla render call; the death tilt
        // is applied in m_7523_ instead and the values are restored afterwards.
        int savedHurtTime = entity.f_20916_;
        int savedDeathTime = entity.f_20919_;
        // m_7523_ tilts only when this is above 0.
        tiltAngle = BodyTracker.fadeFactor(savedDeathTime, partialTick);
        realDeathTime = savedDeathTime;
        entity.f_20916_ = 0;
        entity.f_20919_ = 0;
        // The finally block restores the entity and clears the stash even if rendering throws.
        // Otherwise the entity would keep a zero death time and the arms layer would keep seeing a
        // stale realDeathTime.
        try {
            super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        } finally {
            entity.f_20916_ = savedHurtTime;
            entity.f_20919_ = savedDeathTime;
            tiltAngle = 0f;
            realDeathTime = 0;
        }
    }

    /** Adds the death tilt on top of the normal body rotations. */
    @Override
    protected void m_7523_(MutantEntity entity, PoseStack poseStack,
                           float ageInTicks, float rotationYaw, float partialTick) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
        if (tiltAngle > 0f) {
            // The tilt is scaled to degrees, so a tiltAngle of 0.5 rotates the pose by -45
            // degrees.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-tiltAngle * 90.0f));
        }
    }

    /** Animated mutant model blending guard, walk, action and roar clips. */
    public static final class MutantModel extends HierarchicalModel<MutantEntity> {
        static final String GUARD_ANIMATION = "arena_mutante_guardia";
        static final String WALK_ANIMATION = "caminar";
        static final String ROAR_ANIMATION = "rugido";
        /** limbSwing distance covered by one walk cycle. */
        static final float WALK_CYCLE_LENGTH = 9.43138f;
        /**
         * Walk weight is limbSwingAmount times this gain, capped at 1. For example, 0.5 gives 0.8,
         * and 0.625 or more saturates.
         */
        static final float WALK_SPEED_GAIN = 1.6f;
        /** Bones whose guard and walk weight is set separately from the rest. */
        static final Set<String> LEG_BONES = Set.of("right_leg", "left_leg", "rodilla_der", "rodilla_izq",
                "tobillo_der", "tobillo_izq");
        /**
         * At full action blend, leg bones keep only 40% of the walk weight.
         */
        static final float WALK_LEG_SUPPRESSION = 0.6f;
        static final float LOOK_DAMPING = 0.5f;
        static final float HURT_BODY_PITCH = 0.2f;
        static final float HURT_FADE_TICKS = 10.0f;
        private final ModelPart root;
        private final ModelPart body;
        private final ModelPart head;
        private final Map<String, ModelPart> bones = new HashMap<>();
        private final AnimationLibrary animations;
        private final AnimationLibrary.Animation guardClip;
        private final AnimationLibrary.Animation walkClip;
        private final AnimationLibrary.Animation roarClip;
        /**
         * Single-slot out-parameters that sampleAngle fills with the active builder and its
         * weight, reused on every frame.
         */
        private final AnimationBuilder[] activeOut = new AnimationBuilder[1];
        private final float[] weightOut = new float[1];
        /** Suffixes stripped when an action has no clip of its own. */
        static final String[] VARIANT_SUFFIXES = {"_alto", "_bajo"};

        /**
         * Child names here must match the body layer, and the map keys are the names the clips and
         * LEG_BONES refer to.
         */
        MutantModel(ModelPart root, AnimationLibrary animations) {
            this.root = root;
            this.animations = animations;
            ModelPart bone = root.m_171324_("bone");
            body = bone.m_171324_("body");
            ModelPart chest = body.m_171324_("pecho");
            head = chest.m_171324_("head");
            ModelPart rightArm = chest.m_171324_("right_arm");
            ModelPart leftArm = chest.m_171324_("left_arm");
            bones.put("bone", bone);
            bones.put("body", body);
            bones.put("pecho", chest);
            bones.put("head", head);
            bones.put("right_arm", rightArm);
            bones.put("left_arm", leftArm);
            ModelPart rightForearm = rightArm.m_171324_("antebrazo_der");
            ModelPart leftForearm = leftArm.m_171324_("antebrazo_izq");
            bones.put("antebrazo_der", rightForearm);
            bones.put("antebrazo_izq", leftForearm);
            bones.put("codo_der", rightForearm.m_171324_("codo_der"));
            bones.put("codo_izq", leftForearm.m_171324_("codo_izq"));
            ModelPart rightLeg = bone.m_171324_("right_leg");
            ModelPart leftLeg = bone.m_171324_("left_leg");
            bones.put("right_leg", rightLeg);
            bones.put("left_leg", leftLeg);
            ModelPart rightKnee = rightLeg.m_171324_("rodilla_der");
            ModelPart leftKnee = leftLeg.m_171324_("rodilla_izq");
            bones.put("rodilla_der", rightKnee);
            bones.put("rodilla_izq", leftKnee);
            bones.put("tobillo_der", rightKnee.m_171324_("tobillo_der"));
            bones.put("tobillo_izq", leftKnee.m_171324_("tobillo_izq"));
            // Any of these clips may be null, and applyPose skips a null clip.
            guardClip = animations.getAnimation(GUARD_ANIMATION);
            walkClip = animations.getAnimation(WALK_ANIMATION);
            roarClip = animations.getAnimation(ROAR_ANIMATION);
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        /** Bones from the root down to the elbow of the given arm, in transform order. */
        ModelPart[] armChain(boolean right) {
            return new ModelPart[]{bones.get("bone"), body, bones.get("pecho"),
                    bones.get(right ? "right_arm" : "left_arm"),
                    bones.get(right ? "antebrazo_der" : "antebrazo_izq"),
                    bones.get(right ? "codo_der" : "codo_izq")};
        }

        /** Clip for the name, or for the name without a variant suffix; null if none. */
        AnimationLibrary.Animation findClip(String name) {
            // A null action means no clip, which makes applyPose give the action zero blend.
            if (name == null) {
                return null;
            }
            AnimationLibrary.Animation clip = animations.getAnimation(name);
            if (clip != null) {
                return clip;
            }
            // For "x_alto", this looks up "x" after the exact name fails. Only the first matching
            // suffix is tried, and its lookup result is returned even when null.
            for (String suffix : VARIANT_SUFFIXES) {
                if (name.endsWith(suffix)) {
                    return animations.getAnimation(name.substring(0, name.length() - suffix.length()));
                }
            }
            return null;
        }

        @Override
        public void m_6973_(MutantEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // The fractional part of the tick is recovered from ageInTicks minus the entity's tick
            // count.
            float partialTick = ageInTicks - entity.f_19797_;
            // Fades linearly over HURT_FADE_TICKS. For example, a hurt time of 10 with partialTick
            // 0.5 gives 0.95, and the value never goes below 0.
            float hurt = entity.f_20916_ > 0
                    ? Math.max(0.0f, (entity.f_20916_ - partialTick) / HURT_FADE_TICKS) : 0.0f;
            String action = null;
            // A reaction takes precedence; fall back to the regular action channel.
            float actionTime = AnimationController.sampleAngle(entity, PoseController.Phase.REACCION, ageInTicks,
                    activeOut, weightOut);
            // The reaction is dropped when nothing is active on that channel or its name resolves
            // to no clip, and the action channel is sampled in its place.
            if (activeOut[0] == null || findClip(activeOut[0].getName()) == null) {
                actionTime = AnimationController.sampleAngle(entity, PoseController.Phase.ACCION, ageInTicks,
                        activeOut, weightOut);
            }
            if (activeOut[0] != null && findClip(activeOut[0].getName()) != null) {
                action = activeOut[0].getName();
            }
            // Without a resolvable action, its time and weight are forced to 0 so stale out-values
            // cannot leak into the blend.
            applyPose(action, action == null ? 0.0f : actionTime, action == null ? 0.0f : weightOut[0],
                    entity.getRoarProgress(partialTick), hurt, limbSwing, limbSwingAmount, ageInTicks,
                    netHeadYaw, headPitch);
        }

        void applyPose(String action, float actionTime, float actionWeight, float roar, float hurt,
                       float limbSwing, float limbSwingAmount, float ageInTicks,
                       float netHeadYaw, float headPitch) {
            // Every part is reset first because the head and body rotations below are added with
            // +=. Without the reset they would accumulate from frame to frame.
            m_142109_().m_171331_().forEach(ModelPart::m_233569_);
            AnimationLibrary.Animation actionClip = findClip(action);
            float actionBlend = actionClip == null ? 0.0f : Mth.m_14036_(actionWeight, 0.0f, 1.0f);
            // Smoothstep of the roar progress.
            float roarBlend = roar * roar * (3.0f - 2.0f * roar);
            // Action and roar each scale down guard and walk. For example, actionBlend 0.5 and
            // roar 0.5 (roarBlend 0.5) give 0.25.
            float baseWeight = (1.0f - actionBlend) * (1.0f - roarBlend);
            float walk = Math.min(1.0f, limbSwingAmount * WALK_SPEED_GAIN);
            if (guardClip != null) {
                // Time is ageInTicks in seconds. Leg bones get baseWeight times (1 - walk), so
                // walking fades the guard out of the legs only.
                guardClip.applyPose(bones, ageInTicks / 20.0f, baseWeight, LEG_BONES,
                        baseWeight * (1.0f - walk));
            }
            if (walkClip != null && walk > 0.0f) {
                // Maps limbSwing onto the clip, so a limbSwing of WALK_CYCLE_LENGTH reaches
                // exactly the clip's full length.
                float walkTime = limbSwing / WALK_CYCLE_LENGTH * walkClip.getLengthSeconds();
                walkClip.applyPose(bones, walkTime, walk * baseWeight, LEG_BONES,
                        walk * (1.0f - WALK_LEG_SUPPRESSION * actionBlend) * (1.0f - roarBlend));
            }
            if (actionClip != null && actionBlend > 0.0f) {
                // actionTime is in ticks, so dividing by 20 converts it to clip seconds.
                actionClip.applyPose(bones, actionTime / 20.0f, actionBlend * (1.0f - roarBlend));
            }
            if (roarClip != null && roarBlend > 0.0f) {
                // The roar clip is timed by ageInTicks, while the roar progress only controls its
                // weight.
                roarClip.applyPose(bones, ageInTicks / 20.0f, roarBlend);
            }
            // A full action blend halves head tracking.
            float look = 1.0f - LOOK_DAMPING * actionBlend;
            // Degrees are converted to radians. Yaw follows at 60% and pitch at 50%, each scaled
            // by look.
            head.f_104204_ += netHeadYaw * 0.017453292f * 0.6f * look;
            head.f_104203_ += headPitch * 0.017453292f * 0.5f * look;
            // The hurt flinch shrinks as the action blend grows and is skipped entirely at full
            // action blend.
            if (hurt > 0.0f && actionBlend < 1.0f) {
                body.f_104203_ += HURT_BODY_PITCH * hurt * (1.0f - actionBlend);
                head.f_104203_ += 0.1f * hurt * (1.0f - actionBlend);
            }
        }
    }
}
