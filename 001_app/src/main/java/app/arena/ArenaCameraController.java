/*
 * Runs a client-side spectator camera that orbits one living entity, or frames a pair of them,
 * from an armor stand anchor set as the view entity. Incoming messages fill the id lists and queue
 * timed requests. onClientTick picks the current target through the DanceScheduler once per tick.
 * onRenderTick turns mouse movement into orbit input, and updateCamera then smooths yaw, pitch,
 * distance and position every frame. All state is static and shared by these handlers: toggle
 * resets it, and resetCameraTarget hands the view back to the player. Scroll, attack and use keys,
 * the crosshair and the player's own model are intercepted only while the anchor is the view
 * entity.
 */
package app.arena;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class ArenaCameraController {

    private ArenaCameraController() {
    }

    // 67 is the GLFW key code for C
    public static final KeyMapping cameraShowKey = new KeyMapping(
        "key.panetonlive_arena.camara_del_show",
        InputConstants.Type.KEYSYM,
        67,
        "key.categories.panetonlive_arena"
    );

    // 86 is the GLFW key code for V
    public static final KeyMapping strongCameraKey = new KeyMapping(
        "key.panetonlive_arena.camara_fuertes",
        InputConstants.Type.KEYSYM,
        86,
        "key.categories.panetonlive_arena"
    );

    /**
     * Distances are in blocks and pitch is in degrees; the smoothing constants below are time
     * constants in seconds, passed to smoothingFactor.
     */
    static final double BASE_DISTANCE = 4.5;
    static final double DEFAULT_PITCH = 25.0;
    static final double MIN_PITCH = -5.0;
    static final double MAX_PITCH = 70.0;
    static final double IDLE_DISTANCE = 2.0;
    static final double FAST_SMOOTHING = 0.08;
    static final double SCROLL_STEP = 0.75;
    static final double MIN_ZOOM = -2.5;
    static final double MAX_ZOOM = 8.0;
    static final double MEDIUM_SMOOTHING = 0.5;
    static final double SLOW_SMOOTHING = 0.35;
    static final double FOLLOW_SMOOTHING = 1.5;
    /**
     * A camera more than this far from where it should be jumps there instead of gliding.
     */
    static final double MAX_FOLLOW_DISTANCE = 14.0;
    /**
     * Idle orbit rate in degrees per second, for a single target when the mouse is not in use.
     */
    static final double TURN_SPEED = 3.0;

    /**
     * Requests are offered with tickCount and polled in onClientTick, where a returned request
     * overrides targetId.
     */
    private static final DanceScheduler targetTracker = new DanceScheduler();
    /** The piece shown beside each requested target, by target id. */
    private static final java.util.Map<Integer, Integer> secondaryFor = new java.util.HashMap<>();

    private static boolean cameraActive = false;
    private static long tickCount = 0;
    /**
     * Ids the camera may follow; isValidTarget rejects any id that is not in this array.
     */
    private static int[] entityIds = new int[0];
    /**
     * Flat array of six ints per piece with the entity id first, read by selectCandidate.
     */
    private static int[] candidateIds = new int[0];
    /**
     * Fallback target used when the current target becomes invalid and no request is pending.
     */
    private static int primaryId = -1;
    /**
     * Both hold -1 when unset; secondaryId stays -1 whenever the target is shown alone.
     */
    private static int targetId = -1;
    private static int secondaryId = -1;
    private static ArmorStand cameraAnchor;
    /**
     * A null cameraPos makes the next updateCamera snap into place instead of smoothing toward it.
     */
    private static Vec3 cameraPos;
    private static Vec3 cameraEye;
    private static double smoothedYaw;
    private static double targetYaw;
    /**
     * Ids seen on the previous frame, compared to detect a switch of target or pair.
     */
    private static int lastTargetId = -1;
    private static int lastSecondaryId = -1;
    /**
     * Zero before the first frame, which makes that frame's dt zero.
     */
    private static long lastFrameNanos;
    /**
     * Starts far in the past, so mouseRecentlyUsed reports false until the mouse first moves.
     */
    private static long lastMouseNanos = Long.MIN_VALUE / 2;

    /**
     * Orbit pitch in degrees, kept within MIN_PITCH..MAX_PITCH by mouse input and eased back to
     * DEFAULT_PITCH when the mouse is idle.
     */
    private static double pitch = DEFAULT_PITCH;
    /**
     * Added to the orbit distance, stepped by scrolling and clamped to MIN_ZOOM..MAX_ZOOM.
     */
    private static double zoomOffset = 0.0;
    /**
     * The player's rotation as first captured; each frame's difference from it is orbit input.
     */
    private static float savedYaw;
    private static float savedPitch;
    private static boolean hasSavedRotation;
    /**
     * targetYaw from before a mouse session, restored once the mouse goes idle unless the target
     * changed meanwhile.
     */
    private static Double pendingYaw;

    public static void handleSelection(final Object message) {
        // A batch replaces all three arrays at once with the message's arrays.
        if (message instanceof GolemTargetData.SendBatch msg) {
            entityIds = msg.ids();
            primaryId = msg.primaryId();
            candidateIds = msg.states();
        } else if (message instanceof GolemTargetData.SendRequest msg) {
            // Requests that arrive while the camera is off are dropped, not kept for later.
            if (!cameraActive) {
                return;
            }
            // Stamped with tickCount so the scheduler can time requests against the same counter
            // polled in onClientTick.
            secondaryFor.put(msg.targetId(), msg.secondaryId());
            targetTracker.offer(new DanceScheduler.DanceRequest(
                msg.targetId(),
                DanceScheduler.DANCE_TICKS,
                msg.priority()
            ), tickCount);
        }
    }

    public static boolean isActive() {
        return cameraActive;
    }

    /**
     * Queued requests are cleared both when turning on and when turning off. Turning on makes the
     * first frame snap, captures the rotation again, and restores the default pitch and zoom.
     * Turning off returns the view to the player.
     */
    public static void toggle() {
        final Minecraft minecraft = Minecraft.m_91087_();
        cameraActive = !cameraActive;
        targetTracker.clear();
        secondaryFor.clear();
        if (cameraActive) {
            cameraPos = null;
            hasSavedRotation = false;
            pitch = DEFAULT_PITCH;
            zoomOffset = 0.0;
            return;
        }
        resetCameraTarget(minecraft);
    }

    /**
     * Direction +1 steps forward and -1 backward, wrapping at both ends. For example, with ids [5,
     * 8, 9], target 5 and direction -1: index 0, next -1, floorMod(-1, 3) = 2, which selects 9.
     */
    static void cycleTarget(final int direction) {
        targetTracker.clearCurrent();
        final int count = entityIds.length;
        if (count == 0) {
            return;
        }
        int index = -1;
        // If an id appears twice, the last match sets the index.
        for (int i = 0; i < count; i++) {
            if (entityIds[i] == targetId) {
                index = i;
            }
        }
        // Without a current target, start at the first (forward) or last (backward) entry
        final int next = index < 0 ? (direction > 0 ? 0 : -1) : index + direction;
        targetId = entityIds[Math.floorMod(next, count)];
        // A manual choice always shows the target alone.
        secondaryId = -1;
    }

    /**
     * Moves to the next piece in candidateIds, turning the camera on first if needed. With 18 ints
     * (three pieces) and the target at index 6, (6 / 6 + 1) * 6 % 18 = 12 gives the third piece.
     * From index 12, the result is 18 % 18 = 0, which wraps to the first piece.
     */
    public static void selectCandidate() {
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        if (!cameraActive) {
            toggle();
        }
        final int index = ArrayIndexUtil.indexOf(candidateIds, targetId);
        // A target that is not in the candidate list leaves the selection unchanged.
        if (index < 0) {
            return;
        }
        targetTracker.clearCurrent();
        // Six ints per piece, its entity id first (ArrayIndexUtil.toIntArray): the next piece's id
        // opens the next group of six, wrapping to the first.
        targetId = candidateIds[(index / 6 + 1) * 6 % candidateIds.length];
        secondaryId = -1;
    }

    /**
     * Runs at the end of each client tick. tickCount advances even while the camera is off, so
     * request timing always uses one continuous count.
     */
    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tickCount++;
        final Minecraft minecraft = Minecraft.m_91087_();
        // Without a level or player, the camera switches off and forgets its anchor so that a new
        // one is built later.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            cameraActive = false;
            cameraAnchor = null;
            return;
        }

        if (!cameraActive) {
            return;
        }

        // A request from the scheduler wins; otherwise a target that is no longer valid falls back
        // to primaryId if valid, then to the first listed id whether or not it is valid, then to
        // -1.
        final DanceScheduler.DanceRequest next = targetTracker.update(tickCount, ArenaCameraController::isValidTarget);
        if (next != null) {
            targetId = next.id();
            secondaryId = secondaryFor.getOrDefault(next.id(), -1);
        } else if (!isValidTarget(targetId)) {
            targetId = isValidTarget(primaryId) ? primaryId : entityIds.length > 0 ? entityIds[0] : -1;
            secondaryId = -1;
        }

        // Drops a secondary piece that has died or left entityIds.
        if (secondaryId >= 0 && !isValidTarget(secondaryId)) {
            secondaryId = -1;
        }

        final Entity target = targetId < 0 ? null : minecraft.f_91073_.m_6815_(targetId);
        // With no living target, the view goes back to the player while the camera stays active.
        // cameraPos is cleared, so the next usable frame snaps.
        if (!(target instanceof LivingEntity)) {
            resetCameraTarget(minecraft);
        }
    }

    @SubscribeEvent
    public static void onRenderTick(final TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        // Frame time is measured before the active check so that the first active frame does not
        // see a long gap. It is capped at 0.1 s: a 16.7 ms frame gives 0.0167, while a 2 s pause
        // gives 0.1.
        final long now = System.nanoTime();
        final double deltaSeconds = lastFrameNanos == 0L ? 0.0 : Math.min(0.1, (now - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = now;

        final Minecraft minecraft = Minecraft.m_91087_();
        if (!cameraActive || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        final Entity target = targetId < 0 ? null : minecraft.f_91073_.m_6815_(targetId);
        if (!(target instanceof LivingEntity)) {
            return;
        }

        applyMouseLook(minecraft);
        // The secondary entity is looked up by id and passed as null if the level has no entity
        // for it.
        updateCamera(minecraft, target, secondaryId < 0 ? null : minecraft.f_91073_.m_6815_(secondaryId), event.renderTickTime, deltaSeconds);
    }

    // Turns the player's mouse rotation into orbit input and restores the player's own rotation
    private static void applyMouseLook(final Minecraft minecraft) {
        final LocalPlayer player = minecraft.f_91074_;
        // The first frame after activation only records the rotation, so it produces no orbit
        // input.
        if (!hasSavedRotation) {
            savedYaw = player.m_146908_();
            savedPitch = player.m_146909_();
            hasSavedRotation = true;
            return;
        }

        final float yawDelta = player.m_146908_() - savedYaw;
        final float pitchDelta = player.m_146909_() - savedPitch;
        // Changes below 1e-4 degrees count as no mouse movement.
        if (Math.abs(yawDelta) < 1e-4 && Math.abs(pitchDelta) < 1e-4) {
            return;
        }
        // The first movement after two idle seconds stores the yaw in effect before it, so
        // updateCamera can return to that yaw later.
        if (!mouseRecentlyUsed()) {
            pendingYaw = targetYaw;
        }
        targetYaw += yawDelta;
        // For example, pitch 68 plus a delta of 5 clamps to 70.
        pitch = Mth.m_14008_(pitch + pitchDelta, MIN_PITCH, MAX_PITCH);
        lastMouseNanos = System.nanoTime();

        // Putting the rotation back keeps the player from turning and makes the next frame's
        // difference hold only new mouse motion.
        player.m_146922_(savedYaw);
        player.m_146926_(savedPitch);
        player.f_19859_ = savedYaw;
        player.f_19860_ = savedPitch;
    }

    /**
     * The mouse counts as in control for two seconds after its last movement.
     */
    private static boolean mouseRecentlyUsed() {
        return System.nanoTime() - lastMouseNanos < 2_000_000_000L;
    }

    /**
     * Exponential easing fraction that does not depend on frame rate, and is 0 when dt is 0. For
     * dt 0.0167 and time 0.5: 1 - e^-0.0334 ≈ 0.033 of the remaining gap per frame.
     */
    static double smoothingFactor(final double dt, final double time) {
        return 1.0 - Math.exp(-dt / time);
    }

    private static void updateCamera(
        final Minecraft minecraft,
        final Entity target,
        final Entity secondary,
        final float partialTick,
        final double dt
    ) {
        // True when either the target id or the secondary id (-1 when there is none) differs from
        // the previous frame.
        final boolean directorChanged = target.m_19879_() != lastTargetId
            || (secondary == null ? -1 : secondary.m_19879_()) != lastSecondaryId;
        final boolean mouseControlling = mouseRecentlyUsed();
        if (!mouseControlling) {
            // With dt 0.0167 and FOLLOW_SMOOTHING 1.5 the factor is about 0.011, so pitch 70 moves
            // to about 69.5.
            pitch += (DEFAULT_PITCH - pitch) * smoothingFactor(dt, FOLLOW_SMOOTHING);
            if (pendingYaw != null) {
                // After a switch of target, the saved yaw is discarded instead of restored.
                if (!directorChanged) {
                    targetYaw = pendingYaw;
                }
                pendingYaw = null;
            }
        }
        lastTargetId = target.m_19879_();
        lastSecondaryId = secondary == null ? -1 : secondary.m_19879_();

        // The pivot is 0.6 of the target's height above its interpolated position.
        Vec3 pivot = target.m_20318_(partialTick).m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
        // Distance grows with the target's height. A height of 2.0 with no zoom gives 4.5 + 1.6 =
        // 6.1.
        double baseDistance = Math.max(1.5, BASE_DISTANCE + target.m_20206_() * 0.8 + zoomOffset);
        if (secondary != null) {
            final Vec3 secondaryPivot = secondary.m_20318_(partialTick).m_82520_(0.0, secondary.m_20206_() * 0.6, 0.0);
            final double pairGap = Math.hypot(secondaryPivot.f_82479_ - pivot.f_82479_, secondaryPivot.f_82481_ - pivot.f_82481_);
            // Angle of the line between the two pieces, turned by 90 degrees so the camera looks
            // at the pair side-on.
            final double autoYaw = Math.toDegrees(Math.atan2(secondaryPivot.f_82481_ - pivot.f_82481_, secondaryPivot.f_82479_ - pivot.f_82479_)) + 90.0;
            pivot = pivot.m_82549_(secondaryPivot).m_82490_(0.5);
            // The pair is framed from its midpoint, and the distance grows with the gap between
            // the pieces.
            baseDistance += pairGap * 0.7 + secondary.m_20206_() * 0.4;
            // On a switch, the yaw is measured from where the camera already is, so the nearer
            // side of the pair is chosen.
            final double currentYaw = directorChanged && cameraPos != null
                ? Math.toDegrees(Math.atan2(cameraPos.f_82481_ - pivot.f_82481_, cameraPos.f_82479_ - pivot.f_82479_))
                : targetYaw;
            // Below a gap of 0.5 the pieces nearly overlap, and the auto yaw is left alone.
            // Otherwise the side within 90 degrees of the current yaw is kept: with autoYaw 30 and
            // current 200, the wrapped difference 170 picks 210.
            if (pairGap > 0.5 && !mouseControlling) {
                targetYaw = Math.abs(Mth.m_14175_(currentYaw - autoYaw)) <= 90.0 ? autoYaw : autoYaw + 180.0;
            }
        } else if (!mouseControlling) {
            // With no camera yet, or one more than 14 blocks away, the offset (sin f, -cos f) is
            // the opposite of the facing (-sin f, cos f), which puts the camera behind the target.
            if (cameraPos == null || cameraPos.m_82554_(pivot) > MAX_FOLLOW_DISTANCE) {
                final double facing = Math.toRadians(target.m_146908_());
                targetYaw = Math.toDegrees(Math.atan2(-Math.cos(facing), Math.sin(facing)));
            } else if (directorChanged) {
                targetYaw = Math.toDegrees(Math.atan2(cameraPos.f_82481_ - pivot.f_82481_, cameraPos.f_82479_ - pivot.f_82479_));
            } else {
                targetYaw += TURN_SPEED * dt;
            }
        }

        // The wrapped difference takes the short way round: from 350 toward 10 it moves +20. A
        // factor of 1 snaps the yaw when there is no camera yet.
        smoothedYaw += Mth.m_14175_(targetYaw - smoothedYaw)
            * (cameraPos == null ? 1.0 : smoothingFactor(dt, mouseControlling ? FAST_SMOOTHING : FOLLOW_SMOOTHING));
        final double yawRadians = Math.toRadians(smoothedYaw);
        final double pitchRadians = Math.toRadians(pitch);
        // Spherical offset: with distance 6 and pitch 25, the horizontal part is about 5.44 and
        // the height is 0.6 + 2.54 ≈ 3.14 above the pivot.
        final double horizontal = baseDistance * Math.cos(pitchRadians);
        Vec3 desiredCamera = pivot.m_82520_(
            Math.cos(yawRadians) * horizontal,
            0.6 + baseDistance * Math.sin(pitchRadians),
            Math.sin(yawRadians) * horizontal
        );

        // Pull the camera in front of any block between it and the pivot
        final HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(
            pivot,
            desiredCamera,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            minecraft.f_91074_
        ));
        // On a hit, the camera is set 0.3 blocks back toward the pivot from the hit point.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            final Vec3 inward = desiredCamera.m_82546_(pivot).m_82541_();
            desiredCamera = hit.m_82450_().m_82546_(inward.m_82490_(0.3));
        }

        // The camera snaps, yaw included, on the first frame, after a reset, or when it is more
        // than 14 blocks away.
        if (cameraPos == null || cameraEye == null || cameraPos.m_82554_(desiredCamera) > MAX_FOLLOW_DISTANCE) {
            smoothedYaw = targetYaw;
            cameraPos = desiredCamera;
            cameraEye = pivot;
        } else {
            // Position eases with a 0.5 s time constant, or 0.08 s while the mouse drives it. The
            // look point eases with 0.35 s.
            cameraPos = cameraPos.m_165921_(desiredCamera, smoothingFactor(dt, mouseControlling ? FAST_SMOOTHING : MEDIUM_SMOOTHING));
            cameraEye = cameraEye.m_165921_(pivot, smoothingFactor(dt, SLOW_SMOOTHING));
        }

        final Vec3 forward = cameraEye.m_82546_(cameraPos);
        // Yaw and pitch of the direction from the camera to the look point, in Minecraft's
        // convention where positive pitch looks down.
        final float yaw = (float) Math.toDegrees(Math.atan2(-forward.f_82479_, forward.f_82481_));
        final float pitch = (float) -Math.toDegrees(Math.atan2(forward.f_82480_, Math.hypot(forward.f_82479_, forward.f_82481_)));

        // The anchor is rebuilt when it is missing or belongs to another level.
        if (cameraAnchor == null || cameraAnchor.m_9236_() != minecraft.f_91073_) {
            cameraAnchor = new ArmorStand(EntityType.f_20529_, minecraft.f_91073_);
            cameraAnchor.m_6842_(true);
        }
        // Y is lowered by the anchor's eye height, so its eye, not its feet, sits at cameraPos.
        cameraAnchor.m_7678_(cameraPos.f_82479_, cameraPos.f_82480_ - cameraAnchor.m_20192_(), cameraPos.f_82481_, yaw, pitch);
        // Copying the new position into the other position fields stops rendering from blending in
        // the last frame's spot.
        cameraAnchor.f_19854_ = cameraAnchor.f_19790_ = cameraAnchor.m_20185_();
        cameraAnchor.f_19855_ = cameraAnchor.f_19791_ = cameraAnchor.m_20186_();
        cameraAnchor.f_19856_ = cameraAnchor.f_19792_ = cameraAnchor.m_20189_();
        cameraAnchor.f_19859_ = yaw;
        cameraAnchor.f_19860_ = pitch;
        cameraAnchor.m_5616_(yaw);
        cameraAnchor.f_20886_ = yaw;
        // The view entity is set only when it is not already the anchor.
        if (minecraft.m_91288_() != cameraAnchor) {
            minecraft.m_91118_(cameraAnchor);
        }
    }

    /**
     * Clearing both vectors makes the next active frame snap. The view goes back to the player
     * only if it is elsewhere.
     */
    private static void resetCameraTarget(final Minecraft minecraft) {
        cameraPos = null;
        cameraEye = null;
        if (minecraft.f_91074_ != null && minecraft.m_91288_() != minecraft.f_91074_) {
            minecraft.m_91118_(minecraft.f_91074_);
        }
    }

    static boolean isCameraEntityActive() {
        // True only while the view is actually on the anchor, so input and rendering hooks stop as
        // soon as the target is lost.
        return cameraActive && cameraAnchor != null && Minecraft.m_91087_().m_91288_() == cameraAnchor;
    }

    /**
     * An id is valid only if it is non-negative, listed in entityIds, and names a living entity
     * that is alive.
     */
    private static boolean isValidTarget(final int id) {
        final Minecraft minecraft = Minecraft.m_91087_();
        return id >= 0
            && minecraft.f_91073_ != null
            && containsId(id)
            && minecraft.f_91073_.m_6815_(id) instanceof LivingEntity living
            && living.m_6084_();
    }

    private static boolean containsId(final int id) {
        for (final int current : entityIds) {
            if (current == id) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onMouseScroll(final InputEvent.MouseScrollingEvent event) {
        // Scrolling is left alone while a screen is open. Scrolling up (+1) from zoom 0 gives
        // -0.75, which brings the camera closer.
        if (!isCameraEntityActive() || Minecraft.m_91087_().f_91080_ != null || event.getScrollDelta() == 0.0) {
            return;
        }
        event.setCanceled(true);
        zoomOffset = Mth.m_14008_(zoomOffset - Math.signum(event.getScrollDelta()) * SCROLL_STEP, MIN_ZOOM, MAX_ZOOM);
    }

    @SubscribeEvent
    public static void onInteractionKey(final InputEvent.InteractionKeyMappingTriggered event) {
        if (!isCameraEntityActive()) {
            return;
        }
        // The key's normal action and the hand swing are both suppressed. Attack steps backward
        // and use steps forward.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (event.isAttack()) {
            cycleTarget(-1);
        } else if (event.isUseItem()) {
            cycleTarget(1);
        }
    }

    @SubscribeEvent
    public static void onHudOverlay(final RenderGuiOverlayEvent.Pre event) {
        // The crosshair overlay is hidden while viewing through the anchor.
        if (isCameraEntityActive() && VanillaGuiOverlay.CROSSHAIR.id().equals(event.getOverlay().id())) {
            event.setCanceled(true);
        }
    }

    /**
     * Hides the local player's model while the view is on the anchor.
     */
    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static final class PlayerRenderHandler {

        private PlayerRenderHandler() {
        }

        @SubscribeEvent
        public static void onPlayerRender(final RenderPlayerEvent.Pre event) {
            if (isCameraEntityActive() && event.getEntity() == Minecraft.m_91087_().f_91074_) {
                event.setCanceled(true);
            }
        }
    }
}
