package app.arena;

import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Top-down dungeon camera that orbits the player and aims with a free cursor.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class DungeonCamera {
    /**
     * Static holder for event handlers and camera state; never instantiated.
     */
    private DungeonCamera() {
    }

    private static final Logger logger = LogUtils.getLogger();

    static final float FOV_DEFAULT = 50.0F;
    static final float FOV_WIDE = 75.0F;
    /**
     * The aim ray in updateCameraRotation uses this same value, so the rendered FOV and the cursor
     * ray agree.
     */
    static final float FOV_TARGET = FOV_DEFAULT;
    static final double MIN_DISTANCE = 6.0D;
    static final double MAX_DISTANCE = 30.0D;
    private static final double EYE_HEIGHT = 1.2D;
    private static final double REACH = 96.0D;
    private static final double MOUSE_SENSITIVITY = 0.3D;
    private static final double SMOOTHING_SCALE = 2.5D;
    private static final double ROTATE_RATE = 10.0D;
    private static final double ZOOM_RATE = 5.0D;
    private static final double ORBIT_RATE = 8.0D;
    // camera state
    private static boolean enabled;
    private static CameraType savedCameraType = CameraType.FIRST_PERSON;
    private static double yaw;
    /**
     * Pitch eases toward FOV_DEFAULT or FOV_WIDE degrees depending on wideFov, so it starts at the
     * non-wide value.
     */
    private static double pitch = FOV_DEFAULT;
    private static boolean wideFov;
    private static double targetYaw;
    private static double distance = 14.0D;
    private static double targetDistance = 14.0D;
    // smoothing
    private static double offsetX;
    private static double offsetZ;
    private static double prevOffsetX;
    private static double prevOffsetZ;
    private static double inputX;
    private static double inputZ;
    // smoothed camera pivot (x, eye level, z), exponentially approached each frame
    private static final double[] lastPosition = {Double.NaN, Double.NaN, Double.NaN};
    /**
     * Zero means no previous frame, which makes the next frame's dt zero.
     */
    private static long lastNanos;
    // last aimed terrain point, null until the first aim
    private static Vec3 lastHitPoint;
    private static double lastMouseX = Double.NaN;
    // Cached reflective lookup of (double, double, double) Camera.setPosition
    private static Method cameraMoveMethod;
    // The loaded mod's camara_de_mazmorra and its camera keys: the arena's, unless another mod hands on its own.
    private static BooleanSupplier turnedOn = ModEntry::isDungeonCamera;
    private static KeyMapping toggleKey = CameraKeyMappings.toggleKey;
    private static KeyMapping turnLeftKey = CameraKeyMappings.turnLeftKey;
    private static KeyMapping turnRightKey = CameraKeyMappings.turnRightKey;
    private static KeyMapping rotateKey = CameraKeyMappings.rotateKey;
    private static KeyMapping overheadKey = CameraKeyMappings.overheadKey;

    /** Another mod's switch and its toggle, turn left, turn right, rotate and overhead keys. */
    public static void useModKeys(BooleanSupplier on, KeyMapping toggle, KeyMapping left, KeyMapping right,
            KeyMapping rotate, KeyMapping overhead) {
        turnedOn = on;
        toggleKey = toggle;
        turnLeftKey = left;
        turnRightKey = right;
        rotateKey = rotate;
        overheadKey = overhead;
    }

    public static boolean isActive() {
        return enabled;
    }

    /** Current smoothed camera yaw in degrees. */
    static double getYaw() {
        return yaw;
    }

    /** Camera position the camera is heading for around the given point. */
    static double[] computeCameraPosition(double playerX, double eyeY, double playerZ) {
        // Uses the target yaw and distance, not the smoothed ones, so it gives where the camera
        // will settle.
        return TrigUtil.offsetAlongDirection(playerX, eyeY + EYE_HEIGHT,
                playerZ, targetYaw,
                wideFov ? FOV_WIDE : FOV_DEFAULT, targetDistance);
    }

    /** Last aimed terrain point, or null before the first aim. */
    static Vec3 getLastHitPoint() {
        return lastHitPoint;
    }

    public static void setEnabled(boolean on) {
        var mc = Minecraft.m_91087_();
        // Disabling always goes through; enabling needs a player and the mod's camara_de_mazmorra. A
        // call with the current state does nothing.
        if (on == enabled || on && (mc.f_91074_ == null || !turnedOn.getAsBoolean())) {
            return;
        }
        enabled = on;

        if (on) {
            // Kept so disabling restores the camera type the user had before.
            savedCameraType = mc.f_91066_.m_92176_();
            yaw = targetYaw = TrigUtil.quadrantCenter(mc.f_91074_.m_146908_());
            distance = targetDistance;
            offsetX = offsetZ = 0.0D;
            prevOffsetX = prevOffsetZ = 0.0D;
            inputX = inputZ = 0.0D;
            // NaN pivot and zero time make the first frame start exactly at the player's eye with
            // dt 0, instead of sliding in from an old position.
            Arrays.fill(lastPosition, Double.NaN);
            lastNanos = 0;

            lockCursor(mc);
        } else {
            mc.f_91066_.m_92157_(savedCameraType);
            // capture the cursor again for vanilla mouse look
            if (mc.f_91080_ == null && mc.f_91067_.m_91600_()) {
                GLFW.glfwSetInputMode(mc.m_91268_().m_85439_(), 208897, 212995);
            }
        }

        logger.info("[camara] Camara de mazmorra {}", on ? "encendida" : "apagada");
    }

    /** Ground distance at the current smoothed pitch. */
    static double getHorizontalDistance() {
        // Example: distance 14 at pitch 50 gives 14 * cos(50°) ≈ 9.0 blocks.
        return distance * Math.cos(Math.toRadians(pitch));
    }

    public static void setTargetDistance(double t, boolean w) {
        // Always clamped to 6..30 blocks.
        targetDistance = Mth.m_14008_(t, MIN_DISTANCE, MAX_DISTANCE);
        wideFov = w;
    }

    public static void rotateYaw(int d) {
        targetYaw = TrigUtil.nextEighthBoundary(targetYaw, d);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (!turnedOn.getAsBoolean()) {
            if (enabled) {
                setEnabled(false);
            }
            return;
        }
        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;

        if (player == null) {
            if (enabled) {
                setEnabled(false);
            }
            return;
        }

        // tick start: point the player at the cursor
        if (e.phase == TickEvent.Phase.START) {
            if (enabled) {
                updateCameraRotation(mc, 1.0F);
            }
            return;
        }

        // the toggle key works while disabled too
        while (toggleKey.m_90859_()) {
            setEnabled(!enabled);
        }

        if (!enabled) {
            return;
        }

        // Each loop repeats until m_90859_ returns false.
        while (turnLeftKey.m_90859_()) {
            rotateYaw(-1);
        }
        while (turnRightKey.m_90859_()) {
            rotateYaw(1);
        }
        while (rotateKey.m_90859_()) {
            // sneak or shift held turns the other way
            boolean counterclockwise = mc.f_91066_.f_92090_.m_90857_() || isRotateKeyDown();
            rotateYaw(counterclockwise ? -1 : 1);
        }
        while (overheadKey.m_90859_()) {
            wideFov = !wideFov;
        }

        // keep vanilla in third person behind the player
        if (mc.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }

        // keep the cursor free for aiming
        lockCursor(mc);

        // add smoothing
        prevOffsetX = offsetX;
        prevOffsetZ = offsetZ;
        // Moves 10% of the way per tick toward 2.5 blocks times the input. With full input the
        // first tick gives 0.25.
        offsetX += (inputX * SMOOTHING_SCALE - offsetX) * 0.1D;
        offsetZ += (inputZ * SMOOTHING_SCALE - offsetZ) * 0.1D;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent e) {
        var mc = Minecraft.m_91087_();
        if (e.phase != TickEvent.Phase.START || !enabled || mc.f_91074_ == null) {
            return;
        }

        // clamp so a long frame doesn't make the camera jump
        long now = System.nanoTime();
        // Example: a 250 ms stall gives dt 0.1, not 0.25.
        double dt = lastNanos == 0 ? 0.0D : Math.min(0.1D, (now - lastNanos) / 1.0E9D);
        lastNanos = now;

        // middle-drag orbits the camera
        updateMouseOrbit(mc);

        // extra smoothing
        yaw = TrigUtil.lerpAngle(yaw, targetYaw, dt * ROTATE_RATE);
        // At dt 0.1 the factor reaches 1, so distance snaps to the target; at 60 fps it is about
        // 0.17 per frame.
        distance += (targetDistance - distance) * Math.min(1.0D, dt * ROTATE_RATE);
        pitch += ((wideFov ? FOV_WIDE : FOV_DEFAULT) - pitch) * Math.min(1.0D, dt * ORBIT_RATE);

        double[] eye = getEntityEyePosition(mc.f_91074_, e.renderTickTime);
        // the vertical axis follows more slowly than the horizontal ones
        for (int i = 0; i < 3; i++) {
            lastPosition[i] = TrigUtil.exponentialApproach(
                    lastPosition[i], eye[i], dt, i == 1 ? ZOOM_RATE : ROTATE_RATE, ORBIT_RATE);
        }

        lockCursor(mc);
        updateCameraRotation(mc, e.renderTickTime);
    }

    /**
     * HIGH priority, so this runs before normal-priority listeners of the same stage see the
     * matrices.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLevelStage(RenderLevelStageEvent e) {
        // The matrices are only replaced at AFTER_SKY.
        if (!enabled || e.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }

        var pose = e.getPoseStack().m_85850_();
        float xr = (float) Math.toRadians(pitch);
        // the view matrix uses the yaw turned by 180 degrees
        float yr = (float) Math.toRadians(yaw + 180.0D);

        // rotate both the pose and the normal matrix
        pose.m_252922_().identity().rotateX(xr).rotateY(yr);
        pose.m_252943_().identity().rotateX(xr).rotateY(yr);
    }

    // place the camera around the smoothed pivot and set its angles
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (!enabled) {
            return;
        }
        var camera = e.getCamera();
        var entity = camera.m_90592_();
        // nothing to follow yet
        if (entity == null) {
            return;
        }

        // Before the first render tick fills lastPosition, the raw eye position is used.
        double[] pos = Double.isNaN(lastPosition[0])
                ? getEntityEyePosition(entity, (float) e.getPartialTick())
                : lastPosition;
        if (!moveCamera(camera, TrigUtil.offsetAlongDirection(pos[0], pos[1], pos[2],
                yaw, pitch, distance))) {
            // If the camera can't be positioned, the mode turns off and the vanilla angles stay.
            setEnabled(false);
            return;
        }

        e.setYaw((float) yaw);
        e.setPitch((float) pitch);
        e.setRoll(0.0F);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov e) {
        if (!enabled) {
            return;
        }
        // only replace the configured FOV, so other changes to it stay
        if (e.usedConfiguredFov()) {
            // FOV_TARGET must stay equal to the FOV used by the aim ray.
            e.setFOV(FOV_TARGET);
        }
    }

    // turn camera-relative input into player-relative movement
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent e) {
        // Only the local player's input is rotated.
        if (!enabled || e.getEntity() != Minecraft.m_91087_().f_91074_) {
            return;
        }

        var input = e.getInput();
        float[] rotated = TrigUtil.rotate2D(input.f_108566_, input.f_108567_, yaw, 0.0D);
        // Update smoothed input
        // max(1,...) keeps diagonal input from being longer than straight input.
        double length = Math.max(1.0D, Math.hypot(rotated[0], rotated[1]));
        inputX = rotated[0] / length;
        inputZ = rotated[1] / length;

        // Rotated from camera yaw to player yaw, because the player faces the cursor, not the
        // camera.
        float[] movement = TrigUtil.rotate2D(input.f_108566_, input.f_108567_, yaw, e.getEntity().m_146908_());
        input.f_108566_ = movement[0];
        input.f_108567_ = movement[1];
    }

    // the middle button drags the camera, so vanilla doesn't get it
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre e) {
        var mc = Minecraft.m_91087_();
        // Only when no screen is open, so menus still get middle clicks.
        if (enabled && mc.f_91080_ == null && e.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            e.setCanceled(true);
        }
    }

    // the wheel zooms only while the zoom key is held; otherwise it stays vanilla
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent e) {
        if (!enabled || Minecraft.m_91087_().f_91080_ != null || !isZoomKeyDown()) {
            return;
        }
        // wheel-up closes in
        targetDistance = Mth.m_14008_(
                targetDistance - e.getScrollDelta() * 2.0D,
                MIN_DISTANCE,
                MAX_DISTANCE);
        // Cancelled only here, so the wheel without Control still reaches vanilla.
        e.setCanceled(true);
    }

    // polled directly rather than through a key mapping
    private static boolean isRotateKeyDown() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    private static boolean isZoomKeyDown() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
    }

    private static double[] getEntityEyePosition(Entity entity, float pt) {
        // Adds the smoothed movement lead on x and z, interpolated with the same partial tick as
        // the entity.
        return new double[]{
                Mth.m_14139_(pt, entity.f_19854_, entity.m_20185_())
                        + Mth.m_14139_(pt, prevOffsetX, offsetX),
                // no movement lead on the vertical axis
                Mth.m_14139_(pt, entity.f_19855_, entity.m_20186_()) + EYE_HEIGHT,
                Mth.m_14139_(pt, entity.f_19856_, entity.m_20189_())
                        + Mth.m_14139_(pt, prevOffsetZ, offsetZ)};
    }

    private static void updateMouseOrbit(Minecraft mc) {
        double mouseX = mc.f_91067_.m_91589_();
        boolean leftDown = mc.f_91080_ == null
                && GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE)
                        == GLFW.GLFW_PRESS;

        // A NaN last position means the drag just began; the first frame only records the cursor.
        if (leftDown && !Double.isNaN(lastMouseX)) {
            // horizontal drag turns the camera directly, without smoothing
            targetYaw -= (mouseX - lastMouseX) * MOUSE_SENSITIVITY;
            yaw = targetYaw;
        }

        // Reset to NaN on release so the next drag does not jump.
        lastMouseX = leftDown ? mouseX : Double.NaN;
    }

    /**
     * While the game holds the mouse and no screen is open, show a free cursor
     * for aiming, starting from the middle of the window.
     */
    private static void lockCursor(Minecraft mc) {
        if (mc.f_91080_ != null || !mc.f_91067_.m_91600_()) {
            return;
        }
        Window window = mc.m_91268_();
        long handle = window.m_85439_();
        // Returning when the cursor is already normal means it is re-centred only when it changes
        // mode, not on every call.
        if (GLFW.glfwGetInputMode(handle, GLFW.GLFW_CURSOR)
                == GLFW.GLFW_CURSOR_NORMAL) {
            return;
        }
        GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
        GLFW.glfwSetCursorPos(handle, window.m_85443_() / 2.0D, window.m_85444_() / 2.0D);
    }

    /**
     * Project the aim ray and point the player there.
     */
    private static void updateCameraRotation(Minecraft mc, float partialTick) {
        var player = mc.f_91074_;
        // Skipped while a screen is open or there is no level, so the player keeps its last
        // rotation.
        if (mc.f_91080_ != null || mc.f_91073_ == null) {
            return;
        }

        Window window = mc.m_91268_();
        double[] anchor = Double.isNaN(lastPosition[0])
                ? getEntityEyePosition(player, partialTick)
                : lastPosition;
        // camera position around the pivot
        double[] camera = TrigUtil.offsetAlongDirection(anchor[0], anchor[1], anchor[2],
                yaw, pitch, distance);
        double[] ray = TrigUtil.rayDirection(
                mc.f_91067_.m_91589_(), mc.f_91067_.m_91594_(),
                window.m_85443_(), window.m_85444_(),
                yaw, pitch, FOV_TARGET);

        Vec3 hit = raycastAim(mc, player,
                new Vec3(camera[0], camera[1], camera[2]),
                new Vec3(ray[0], ray[1], ray[2]));

        // aim from the player's eyes at the hit point
        Vec3 eye = player.m_20299_(partialTick);
        float[] targetRot = TrigUtil.yawPitchFromVector(
                hit.f_82479_ - eye.f_82479_,
                hit.f_82480_ - eye.f_82480_,
                hit.f_82481_ - eye.f_82481_);

        // turn by the shortest angle so the yaw stays continuous
        float bodyYaw = (float) (player.m_146908_()
                + TrigUtil.angleDelta(player.m_146908_(), targetRot[0]));
        player.m_146922_(bodyYaw);
        player.m_146926_(targetRot[1]);
        // set the previous rotations too so the turn isn't interpolated
        player.f_19859_ = bodyYaw;
        player.f_19860_ = targetRot[1];
        // All body-related yaws get the same value so body and head don't lag behind the aim.
        player.m_5616_(bodyYaw);
        player.f_20886_ = bodyYaw;
    }

    private static Vec3 raycastAim(Minecraft mc, LocalPlayer player, Vec3 camera, Vec3 dir) {
        Vec3 end = camera.m_82549_(dir.m_82490_(REACH));
        Vec3 probe = camera;
        var hit = (BlockHitResult) null;

        // fogged blocks don't stop the aim ray: step past them
        for (var i = 0; i < 64; i++) {
            hit = mc.f_91073_.m_45547_(new ClipContext(
                    probe, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // Checks 0.01 blocks past the hit point, so the fog test falls inside the hit block.
            var inside = hit.m_82450_().m_82549_(dir.m_82490_(0.01D));
            if (hit.m_6662_() == HitResult.Type.MISS
                    || !FogMapRenderer.isPointFogged(inside.f_82479_, inside.f_82480_, inside.f_82481_)) {
                break;
            }
            // Steps 0.5 blocks past the hit when hit.m_82436_() holds, otherwise 0.05, before
            // casting again.
            probe = hit.m_82450_().m_82549_(dir.m_82490_(hit.m_82436_() ? 0.5D : 0.05D));
        }

        var end2 = hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
        // the fog may cut the segment short
        var exempt = FogMapRenderer.clipSegment(camera, end2);
        if (exempt != null) {
            end2 = exempt;
        }

        // entities along the aim segment come first
        var entityHit = ProjectileUtil.m_37287_(player, camera, end2,
                new AABB(camera, end2).m_82400_(1.0D),
                e -> e != player && !e.m_5833_() && e.m_6087_(),
                camera.m_82557_(end2));
        if (entityHit != null) {
            // An entity hit returns early, so lastHitPoint keeps its previous value.
            return entityHit.m_82443_().m_20191_().m_82399_();
        }
        var surface = hit.m_6662_() != HitResult.Type.MISS || exempt != null
                ? end2 : groundIntersection(player, camera, dir, end2);
        // remember the aimed point: the attack guard searches around it
        lastHitPoint = surface;
        // snap to a nearby target if there is one
        var aim = AimAssist.findAimTarget(player, surface);
        if (aim != null) {
            return aim.m_20191_().m_82399_();
        }
        return surface;
    }

    private static Vec3 groundIntersection(LocalPlayer player, Vec3 camera, Vec3 dir, Vec3 far) {
        double groundY = player.m_20186_() + 1.0D;
        // Only rays pointing down meet the plane; near-flat rays would divide by almost zero.
        // Example: 10 blocks above the plane with dir.y -0.5 gives a step of 20.
        if (dir.f_82480_ < -0.001D) {
            return camera.m_82549_(dir.m_82490_((groundY - camera.f_82480_) / dir.f_82480_));
        }
        // Rays that never go down end at the reach limit.
        return far;
    }

    private static boolean moveCamera(Camera camera, double[] position) {
        try {
            // Camera.setPosition is not public: call it reflectively
            if (cameraMoveMethod == null) {
                // Looked up once and cached; later calls reuse it.
                cameraMoveMethod = ObfuscationReflectionHelper.findMethod(
                        Camera.class, "m_90584_", double.class, double.class, double.class);
            }
            cameraMoveMethod.invoke(camera, position[0], position[1], position[2]);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            logger.error("[camara] No se pudo mover la camara: se apaga la de mazmorra", e);
            return false;
        }
    }
}
