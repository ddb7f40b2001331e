/*
 * Keeps client-side animation state for each entity id. Server move orders go through applyPacket,
 * which creates, extends, stops or starts attacks in that entity's PoseController. Render code
 * then calls applyPose, applyParts or applyTransform, which all go through computePose: it builds
 * a pose, passes it through the entity's SpringAnimator and caches it until the time argument
 * changes. applyPose also records the model, state and partial tick in static fields, and
 * renderTrails reads them, so renderTrails only sees the entity from the latest applyPose, until
 * reset clears it. Trail samples gathered during rendering are drawn in one batch in
 * onRenderLevel. onClientTick drops states whose entity is gone or has finished animating.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Recibe las ordenes de movimiento del servidor, calcula la pose de cada parte
 * del cuerpo y la aplica sobre el modelo. Tambien dibuja las estelas. Si la orden
 * trae un movimiento que el juego no conoce, se avisa por consola una vez por nombre. */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class AnimationController {

    private AnimationController() { }

    private static final Logger LOG = LoggerFactory.getLogger("ejemplo_plantilla/animacion");

    /**
     * Cap on tracked entities: once the map holds 512 entries, applyPacket ignores orders for
     * entities that have no state yet, while those already tracked keep updating.
     */
    static final int MAX_STATES = 512;

    /**
     * onClientTick prunes the map only on every 40th end-of-tick event.
     */
    static final int CLEANUP_INTERVAL = 40;

    /**
     * At most 32 distinct unknown move names are ever logged; once the set is full, later unknown
     * names are ignored silently.
     */
    static final int MAX_WARNINGS = 32;

    /**
     * Time constant for smoothAngle: each step moves the angle by 1 - exp(-dt / 2.5) of the gap,
     * so dt = 2.5 closes about 63% and dt = 1 about 33%.
     */
    static final float SMOOTHING_SPAN = 2.5f;

    /**
     * Per-entity animation record, created only in applyPacket and removed only in onClientTick.
     * trailA is fed by renderTrails, trailB by sword calls to renderTrail and trailC by the other
     * renderTrail calls.
     */
    static final class EntityState {
        final PoseController poses = new PoseController();
        final SpringAnimator blender = new SpringAnimator();
        final TrailRenderer.TrailBuffer trailA = new TrailRenderer.TrailBuffer();
        final TrailRenderer.TrailBuffer trailB = new TrailRenderer.TrailBuffer();
        final TrailRenderer.TrailBuffer trailC = new TrailRenderer.TrailBuffer();
        /**
         * NaN never equals any float, so computePose always recalculates while this is NaN;
         * applyPacket and updateTime set it back to NaN to invalidate the cached pose.
         */
        float lastTime = Float.NaN;
        Pose2 cachedPose;
        float smoothedAngle;
        /**
         * NaN marks that smoothAngle has not run yet, so the first step uses the full
         * SMOOTHING_SPAN as dt.
         */
        float lastAngle = Float.NaN;
    }

    private static final Int2ObjectMap<EntityState> states = new Int2ObjectOpenHashMap<>();
    private static final Set<String> warnedMoves = new HashSet<>();
    private static int tickCounter;

    /**
     * These three are written by applyPose and read by getCurrentModel and renderTrails; reset
     * clears the model and state but leaves the partial tick.
     */
    private static HumanoidModel<?> currentModel;
    private static EntityState currentState;
    private static float currentPartialTick;

    public static void applyPacket(AnimationPacket.MoveOrder order) {
        // With no client level loaded the entity is null, and the order is dropped at the
        // instanceof check below.
        Entity entity = Minecraft.m_91087_().f_91073_ == null ? null
                : Minecraft.m_91087_().f_91073_.m_6815_(order.entityId());
        PoseController.Phase phase = PoseController.Phase.fromIndex(order.phaseIndex());
        // An invalid phase index makes fromIndex return null, and orders for non-living entities
        // are ignored too.
        if (!(entity instanceof LivingEntity) || phase == null) {
            return;
        }
        EntityState state = states.get(entity.m_19879_());
        if (state == null) {
            // The cap is checked only on insertion, so a full map never rejects entities that
            // already have a state.
            if (states.size() >= MAX_STATES) return;
            state = new EntityState();
            states.put(entity.m_19879_(), state);
        }
        float now = entity.f_19797_;
        // Invalidate the cached pose so the next render recomputes even at an unchanged time.
        state.lastTime = Float.NaN;
        // An empty move name is a control message. It must be tested with extraTicks > 0 before
        // the plain stop below, because both branches share the empty name.
        if (order.moveName().isEmpty() && order.extraTicks() > 0) {
            state.poses.extendAttack(phase, now, order.extraTicks(), order.holdAfter());
            return;
        }
        if (order.moveName().isEmpty()) {
            state.poses.stopAttack(phase, now);
            return;
        }
        AnimationBuilder builder = MoveRegistry.find(order.moveName());
        if (builder == null) {
            // Short-circuit order matters: add() runs only while the set is under the cap, so the
            // set never grows past MAX_WARNINGS, and add() returning false stops repeat warnings
            // for the same name.
            if (warnedMoves.size() < MAX_WARNINGS && warnedMoves.add(order.moveName())) {
                LOG.warn("[animacion] el servidor pidio un movimiento que este juego no trae: {}",
                        order.moveName());
            }
            return;
        }
        // Backdating the start by the delay starts the move part-way through: with now = 100 and
        // delay = 3 the attack is recorded as starting at 97.
        state.poses.startAttack(phase, builder, now - order.delay(), order.duration());
    }

    public static void updateTime(int entityId, float partialTick) {
        Entity entity = Minecraft.m_91087_().f_91073_ == null ? null
                : Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        EntityState state = entity == null ? null : states.get(entityId);
        if (state == null) return;
        // Starts a blend from the entity's current f_19797_ and the given partial tick, then drops
        // the cached pose so the blend shows immediately.
        state.poses.startBlend(entity.f_19797_, partialTick);
        state.lastTime = Float.NaN;
    }

    public static void bindModel(HumanoidModel<?> model) {
        // Resets the model's parts through PoseApplier only; no entity state is touched.
        PoseApplier.resetAll(model);
    }

    public static HumanoidModel<?> getCurrentModel() {
        return currentModel;
    }

    public static void applyPose(LivingEntity entity, HumanoidModel<?> model, float partialTick) {
        applyPose(entity, model, partialTick, false);
    }

    public static void applyPose(LivingEntity entity, HumanoidModel<?> model, float partialTick,
            boolean positionOnly) {
        // Recorded before computing, so renderTrails later in the frame uses this entity's state
        // even when no pose comes out.
        currentModel = model;
        currentState = states.get(entity.m_19879_());
        currentPartialTick = partialTick;
        Pose2 pose = computePose(entity, partialTick, positionOnly);
        if (pose != null) {
            // The smoothed body angle is in degrees; 0.017453292 (pi / 180) turns it into radians,
            // e.g. 90 becomes about 1.5708. With no state, smoothAngle returns 0.
            PoseApplier.applyPoseWithLegOffset(model, pose,
                    smoothAngle(entity, currentState, partialTick) * 0.017453292f);
        } else if (model instanceof PartBender.BenderHolder holder) {
            // No pose means nothing is animating, so leftover bend rotations from an earlier frame
            // are cleared.
            holder.getBender().clearRotations();
        }
    }

    public static void applyParts(LivingEntity entity, ModelPart[] models,
            float partialTick, float swingOffset, PartBender bender) {
        // Bend rotations are cleared before the null check, so a finished animation leaves no
        // bends behind.
        bender.clearRotations();
        Pose2 pose = computePose(entity, partialTick, true);
        if (pose == null) return;
        applyPoseToParts(pose, models, swingOffset, bender);
    }

    public static void applyPoseToParts(Pose2 pose, ModelPart[] parts, float swingOffset,
            PartBender bender) {
        // Parts are indexed by BodyPart ordinal, so the array must cover every ordinal; null slots
        // are skipped here. RAIZ is never written to parts, and CUERPO is handled below by a
        // rotation around the legs.
        for (BodyPart bone : PoseApplier.BONE_PARTS) {
            ModelPart part = parts[bone.ordinal()];
            if (part != null && bone != BodyPart.RAIZ && bone != BodyPart.CUERPO) {
                PoseApplier.applyBone(part, pose, bone);
            }
        }

        ModelPart rightArm = parts[BodyPart.BRAZO_DERECHO.ordinal()];
        ModelPart leftArm = parts[BodyPart.BRAZO_IZQUIERDO.ordinal()];
        ModelPart rightLeg = parts[BodyPart.PIERNA_DERECHA.ordinal()];
        ModelPart leftLeg = parts[BodyPart.PIERNA_IZQUIERDA.ordinal()];
        // The arms move in opposite directions: right by -swingOffset, left by +swingOffset.
        if (swingOffset != 0.0f) {
            PoseUtil.shiftPart(rightArm, -swingOffset);
            PoseUtil.shiftPart(leftArm, swingOffset);
        }

        // The torso rotation runs after the bones are set, so it pivots their new positions.
        // Angles are degrees scaled by weight, e.g. 30 with weight 0.5 becomes 15 degrees, about
        // 0.2618 rad.
        float torsoWeight = pose.getWeight(BodyPart.CUERPO);
        if (torsoWeight > 0.0f) {
            PoseUtil.rotateTorso(parts[BodyPart.CUERPO.ordinal()], parts[BodyPart.CABEZA.ordinal()],
                    rightArm, leftArm, rightLeg, leftLeg,
                    pose.getValue(BodyPart.CUERPO, 0) * torsoWeight * 0.017453292f,
                    pose.getValue(BodyPart.CUERPO, 1) * torsoWeight * 0.017453292f,
                    pose.getValue(BodyPart.CUERPO, 2) * torsoWeight * 0.017453292f);
        }

        // Limb offsets come last, after torso pivoting has moved the arms and legs.
        applyLimbs(pose, parts, bender);
    }

    public static void applyParts(LivingEntity entity, ModelPart[] parts,
            float partialTick, PartBender bender) {
        bender.clearRotations();
        Pose2 pose = computePose(entity, partialTick, true);
        if (pose == null) return;
        applyPoseToParts(pose, parts, bender);
    }

    /**
     * Variant without swing offset: rotateCore moves only body and head around the legs' midpoint
     * and leaves the arms where applyBone put them.
     */
    public static void applyPoseToParts(Pose2 pose, ModelPart[] parts, PartBender bender) {
        for (BodyPart bone : PoseApplier.BONE_PARTS) {
            ModelPart part = parts[bone.ordinal()];
            if (part != null && bone != BodyPart.RAIZ && bone != BodyPart.CUERPO) {
                PoseApplier.applyBone(part, pose, bone);
            }
        }

        float torsoWeight = pose.getWeight(BodyPart.CUERPO);
        if (torsoWeight > 0.0f) {
            PoseUtil.rotateCore(parts[BodyPart.CUERPO.ordinal()], parts[BodyPart.CABEZA.ordinal()],
                    parts[BodyPart.PIERNA_DERECHA.ordinal()], parts[BodyPart.PIERNA_IZQUIERDA.ordinal()],
                    pose.getValue(BodyPart.CUERPO, 0) * torsoWeight * 0.017453292f,
                    pose.getValue(BodyPart.CUERPO, 1) * torsoWeight * 0.017453292f,
                    pose.getValue(BodyPart.CUERPO, 2) * torsoWeight * 0.017453292f);
        }

        applyLimbs(pose, parts, bender);
    }

    private static void applyLimbs(Pose2 pose, ModelPart[] parts, PartBender bender) {
        // The last argument is null for all four limbs.
        PoseApplier.applyLimbOffset(bender, pose, BodyPart.BRAZO_DERECHO,
                parts[BodyPart.BRAZO_DERECHO.ordinal()], null);
        PoseApplier.applyLimbOffset(bender, pose, BodyPart.BRAZO_IZQUIERDO,
                parts[BodyPart.BRAZO_IZQUIERDO.ordinal()], null);
        PoseApplier.applyLimbOffset(bender, pose, BodyPart.PIERNA_DERECHA,
                parts[BodyPart.PIERNA_DERECHA.ordinal()], null);
        PoseApplier.applyLimbOffset(bender, pose, BodyPart.PIERNA_IZQUIERDA,
                parts[BodyPart.PIERNA_IZQUIERDA.ordinal()], null);
    }

    public static Pose2 getPose(LivingEntity entity, float partialTick) {
        // Uses positionOnly = true; since computePose caches by time, this flag only counts if
        // this is the first call at that time.
        return computePose(entity, partialTick, true);
    }

    public static void applyTransform(LivingEntity entity, PoseStack pose, float partialTick) {
        applyTransform(entity, pose, partialTick, null);
    }

    /**
     * One cache shared by all entities; recordPeak separates them by entity id and is given the
     * entity's f_19797_ and the current height.
     */
    private static final PeakWindowCache deathSinker = new PeakWindowCache();

    /**
     * fadeOut clamps amount * 2.5 to [0, 1]: 0.2 gives 0.5, 0.4 or more gives 0, negative gives 1.
     */
    static final float FADE_RATE = 2.5f;

    public static void applyTransform(LivingEntity entity, PoseStack pose,
            float partialTick, Object models) {
        Pose2 result = getPoseFor(entity, partialTick);
        if (result == null) return;
        // The vertical shift happens only when model parts are supplied and m_21224_ is true; it
        // is applied before the root pose so it acts in the outer frame.
        if (models != null && entity.m_21224_()) {
            float height = ModelPartHelper.heightAboveGround(models, result, entity.m_20206_());
            pose.m_252880_(0.0f, deathSinker.recordPeak(
                    entity.m_19879_(), entity.f_19797_, height), 0.0f);
        }
        PoseApplier.applyRootPose(pose, result, entity.m_20206_());
    }

    /** De 1 a 0 a medida que crece el valor; desde 0.4 en adelante da 0. */
    public static float fadeOut(float amount) {
        return 1.0f - Math.max(0.0f, Math.min(1.0f, amount * FADE_RATE));
    }

    /** Angulo del cuerpo, suavizado. Se recalcula solo si cambia el tiempo. */
    private static float smoothAngle(LivingEntity entity, EntityState state, float time) {
        if (state == null) return 0.0f;
        // A cache keyed on time: repeated calls in one frame return the stored angle without
        // advancing the smoothing.
        if (state.lastAngle == time) return state.smoothedAngle;
        // The target is interpolated between f_20884_ and f_20883_ with time minus f_19797_ as the
        // fraction.
        float target = Mth.m_14189_(time - entity.f_19797_, entity.f_20884_, entity.f_20883_);
        // The aim also uses the horizontal movement since the previous position (m_20185_ -
        // f_19854_, m_20189_ - f_19856_) and the current smoothed angle.
        float aim = AngleUtils2.aimAngle(entity.m_20185_() - entity.f_19854_,
                entity.m_20189_() - entity.f_19856_, target, state.smoothedAngle);
        // dt is clamped at 0, so a time earlier than the last one jumps to the aim without
        // smoothing past it.
        float dt = Float.isNaN(state.lastAngle) ? SMOOTHING_SPAN
                : Math.max(0.0f, time - state.lastAngle);
        state.smoothedAngle = AngleUtils2.lerpAngle(
                state.smoothedAngle, aim, 1.0f - (float) Math.exp(-dt / SMOOTHING_SPAN));
        state.lastAngle = time;
        return state.smoothedAngle;
    }

    private static Pose2 getPoseFor(LivingEntity entity, float partialTick) {
        return computePose(entity, partialTick, false);
    }

    /** Calcula la pose de la entidad en ese instante y la guarda hasta que cambie
     * el tiempo. */
    private static Pose2 computePose(LivingEntity entity, float time, boolean positionOnly) {
        EntityState state = states.get(entity.m_19879_());
        if (state == null) return null;

        // Computed once per distinct time; positionOnly is baked into the cached pose, so a later
        // call at the same time with the other flag gets this result.
        if (state.lastTime != time) {
            float age = time - entity.f_19797_;
            state.poses.setBlendParams(
                    entity.f_267362_.m_267590_(age),
                    entity.f_267362_.m_267711_(age),
                    smoothAngle(entity, state, time),
                    time * 0.02f + (entity.m_19879_() % 97) * 0.7f,
                    positionOnly);
            // The raw pose is sampled 0.7 ahead of time, and fadeOut scales it by m_267731_ from
            // f_267362_.
            Pose2 raw = state.poses.computePose(
                    time + 0.7f, fadeOut(entity.f_267362_.m_267731_()));
            Pose2 result = state.blender.advance(raw, time);
            // An empty blended pose is stored as null, and callers treat null as having nothing to
            // apply.
            state.cachedPose = result.isEmpty() ? null : result;
            state.lastTime = time;
        }

        return state.cachedPose;
    }

    public static void reset() {
        // After this, renderTrails does nothing until the next applyPose.
        currentState = null;
        currentModel = null;
    }

    public static void renderTrails(PoseStack pose) {
        if (currentState == null) return;
        // Samples go into trailA only while the current entity's controller is blending.
        if (currentState.poses.isBlending(currentPartialTick)) {
            TrailRenderer.recordSample(currentState.trailA, pose, currentPartialTick);
        }
    }

    public static void renderTrail(LivingEntity entity, boolean isSword, PoseStack pose,
            float time, float startY, float endY) {
        EntityState state = states.get(entity.m_19879_());
        if (state == null) return;
        if (state.poses.isBlending(time)) {
            // Samples a vertical segment from startY to endY at x = z = 0 in the pose stack's
            // local space.
            TrailRenderer.recordSampleAt(isSword ? state.trailB : state.trailC, pose,
                    time, 0, startY, 0, 0, endY, 0);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs only at AFTER_PARTICLES; other stages of the same event return at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (states.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        float partialTicks = event.getPartialTick();
        Vec3 cameraPos = event.getCamera().m_90583_();
        Matrix4f modelView = event.getPoseStack().m_85850_().m_252922_();

        MultiBufferSource.BufferSource bufferSource = null;
        for (Int2ObjectMap.Entry<EntityState> entry : states.int2ObjectEntrySet()) {
            EntityState state = entry.getValue();
            // A trail needs at least two samples to form a strip, so entities where every buffer
            // has fewer are skipped before the entity lookup.
            if (state.trailA.sampleCount < 2 && state.trailB.sampleCount < 2
                    && state.trailC.sampleCount < 2) continue;

            Entity entity = level.m_6815_(entry.getIntKey());
            if (entity == null) continue;

            float time = entity.f_19797_ + partialTicks;
            TrailRenderer.TrailBuffer[] trails =
                    { state.trailA, state.trailB, state.trailC };
            for (TrailRenderer.TrailBuffer trail : trails) {
                if (trail.sampleCount < 2 || !TrailRenderer.isActive(trail, time)) continue;
                // The buffer source is fetched only when a trail is actually drawn, so frames with
                // no active trails never touch it.
                if (bufferSource == null) {
                    bufferSource = mc.m_91269_().m_110104_();
                }
                TrailRenderer.renderTrail(trail, time, modelView, cameraPos,
                        bufferSource.m_6299_(RenderType.m_110502_()));
            }
        }

        // One flush for this render type after all entities, so every trail is drawn in a single
        // batch.
        if (bufferSource != null) {
            bufferSource.m_109912_(RenderType.m_110502_());
        }
    }

    /**
     * Hands out only the int id and the PoseController; the trails and blender stay private.
     */
    public static void forEachState(BiConsumer<Integer, PoseController> visitor) {
        for (Int2ObjectMap.Entry<EntityState> entry : states.int2ObjectEntrySet()) {
            visitor.accept(entry.getIntKey(), entry.getValue().poses);
        }
    }

    public static AnimationBuilder sampleMotion(Entity entity, PoseController.Phase phase) {
        EntityState state = entity == null ? null : states.get(entity.m_19879_());
        // Looks up the attack at the entity's own f_19797_ instead of a partial tick.
        return state == null ? null : state.poses.attackAt(phase, entity.f_19797_);
    }

    public static float sampleAngle(Entity entity, PoseController.Phase phase,
            float partialTick, AnimationBuilder[] motion, float[] weight) {
        EntityState state = entity == null ? null : states.get(entity.m_19879_());
        // motion and weight are output arrays of length at least 1. With no state or no attack,
        // motion[0] is null, weight[0] is 0 and NaN is returned.
        motion[0] = state == null ? null : state.poses.attackAt(phase, partialTick);
        weight[0] = motion[0] == null ? 0.0f
                : state.poses.phaseWeight(phase, partialTick);
        return motion[0] == null ? Float.NaN
                : state.poses.phaseValue(phase, partialTick);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The counter is incremented before the modulo, so pruning runs on the 40th, 80th and
        // later END ticks.
        if (++tickCounter % CLEANUP_INTERVAL != 0) return;
        if (states.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ObjectIterator<Int2ObjectMap.Entry<EntityState>> it = states.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            Int2ObjectMap.Entry<EntityState> entry = it.next();
            // With no client level every entity lookup is null, so all states are removed.
            Entity entity = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entry.getIntKey());
            EntityState state = entry.getValue();
            // A state is dropped when its entity is missing or m_213877_ is true, or when the
            // controller has settled and the blender is idle.
            if (entity == null || entity.m_213877_()
                    || (state.poses.isSettled(entity.f_19797_) && state.blender.isIdle())) {
                // Removing through the iterator keeps the entry-set iteration valid during
                // removal.
                it.remove();
            }
        }
    }
}
