/*
 * Builds a height-and-distance map of the walkable area around the camera entity and uses it to
 * fog the scene while DungeonCamera is active. Each AFTER_SKY frame, onRenderLevel smooths
 * fogAmount from a camera occlusion test. It then either shifts the projection matrix, when one of
 * two other renderer mods is loaded, or rebuilds the cached grid, the texture and the face list
 * and uploads them to four shaders. The static caches written by rebuildMap are read by the query
 * methods and the fog events, so those queries depend on the latest frame.
 */
package app.arena;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class FogMapRenderer {
    private FogMapRenderer() {}

    /**
     * Half-width of the map area; the grid and texture span RADIUS * 4 = 64 columns, from the
     * center minus 32 to the center plus 31.
     */
    static final int RADIUS = 16;
    static final int HEIGHT_RANGE = 24;
    static final int MARGIN = 8;
    private static final int SIZE = RADIUS * 4;
    // Altura máxima que cubren las caras laterales entre columnas vecinas.
    static final int STEP_HEIGHT = 12;
    /**
     * Farthest sample distance used by isLineBlocked; with 1-block steps this gives samples at 0,
     * 1 and 2.
     */
    static final double MAX_RAY_LENGTH = 2;

    // Suaviza la cantidad de niebla según la oclusión de la cámara.
    private static final SmoothedToggle fogSmoother = new SmoothedToggle();
    /**
     * Eased fog strength from fogSmoother, or 0 while the effect is off; values at or below 0.001
     * are treated as no fog everywhere.
     */
    private static double fogAmount = 0;
    private static long lastNanoTime;
    private static boolean fogActive = false;
    /** Último estado de activación del mapa; al cambiar se reinicia el suavizado. */
    private static boolean lastMapEnabled = false;
    /**
     * Null until the first isOtherFogRendererLoaded call, which caches the mod-list lookup.
     */
    private static Boolean otherRendererLoaded;

    static final double FOG_DISTANCE_BASE = 26;
    static boolean disabled;

    // Textura 64×64 centrada en el mapa: azul = pasos, verde = altura sobre la base.
    private static DynamicTexture mapTexture;
    /**
     * Last built distance field; null until rebuildMap finishes once, and every query returns its
     * no-fog answer while it is null.
     */
    private static PathFinder.DistanceField cachedGrid;
    /**
     * Center column and base height of cachedGrid, needed to turn world coordinates into grid
     * indexes and shader offsets.
     */
    private static int cachedX, cachedZ, cachedBaseY;
    private static List<int[]> cachedFaces = new ArrayList<>();
    private static long lastRebuildMillis;
    /**
     * Integer.MIN_VALUE marks an unset floor, so the first rebuild always takes the current
     * height.
     */
    private static int cachedFloorY = Integer.MIN_VALUE;
    private static int cachedCenterY;
    /**
     * Starts as NaN so that the first comparison in rebuildMap is false and the first call always
     * rebuilds.
     */
    private static final double[] lastOffset = {Double.NaN, Double.NaN, Double.NaN};
    /**
     * cameraY is the raw camera height; smoothedCameraY is interpolated with partialTick and feeds
     * smoothFogHeight.
     */
    private static double cameraY, smoothedCameraY;

    static double getFogAmount() {
        return fogAmount;
    }

    static String describeColumn(Entity cameraEntity) {
        if (cachedGrid == null) {
            return "sin sala";
        }
        int bx = cameraEntity.m_20183_().m_123341_();
        int bz = cameraEntity.m_20183_().m_123343_();
        return "pies " + cameraEntity.m_20183_().m_123342_() + ", corte " + cachedGrid.costAt(bx, bz, cachedX, cachedZ) + ", pasos " + cachedGrid.stepsAt(bx, bz, cachedX, cachedZ)
                + ", base " + cachedBaseY + ", caras " + cachedFaces.size();
    }

    /**
     * Scales the map radius by the fog strength; for example, fogAmount 0.5 gives 8 blocks of
     * fogged steps.
     */
    static double getFogDistance() {
        return RADIUS * fogAmount;
    }

    static boolean isOtherFogRendererLoaded() {
        if (otherRendererLoaded == null) {
            otherRendererLoaded = ModList.get().isLoaded("embeddium") || ModList.get().isLoaded("rubidium");
        }
        return otherRendererLoaded;
    }

    /**
     * Keeps the cached faces whose step count (index 4) is within the fog distance plus half a
     * block; with fogAmount 1 that is steps up to 16.
     */
    static List<int[]> collectVisibleFaces() {
        List<int[]> visible = new ArrayList<>();
        if (fogAmount <= 0.001 || isOtherFogRendererLoaded() || cachedGrid == null) {
            return visible;
        }
        for (int[] face : cachedFaces) {
            if (face[4] <= getFogDistance() + 0.5) {
                visible.add(face);
            }
        }
        return visible;
    }

    /** ¿El punto queda por encima de la superficie cubierta por la niebla? */
    static boolean isPointFogged(double x, double y, double z) {
        // Three modes: no fog, the flat-height test used with the other renderer, and the
        // per-column map test.
        if (fogAmount <= 0.001) {
            return false;
        }
        if (isOtherFogRendererLoaded()) {
            return y > smoothFogHeight(cameraY);
        }
        if (cachedGrid == null) {
            return false;
        }
        int bx = net.minecraft.util.Mth.m_14107_(x);
        int bz = net.minecraft.util.Mth.m_14107_(z);
        int steps = cachedGrid.stepsAt(bx, bz, cachedX, cachedZ);
        // Steps 0 marks a column with no path, so it never counts as fogged, whatever its cost.
        if (steps > 0 && steps <= getFogDistance() + 0.5 && y >= cachedGrid.costAt(bx, bz, cachedX, cachedZ)) {
            return true;
        }
        return false;
    }

    /**
     * Recorre el segmento en pasos de un cuarto de bloque.
     * Devuelve el primer punto que queda por debajo de la superficie del mapa
     * o {@code null} si no hay ninguno.
     */
    static Vec3 clipSegment(Vec3 start, Vec3 end) {
        if (fogAmount <= 0.001 || isOtherFogRendererLoaded() || cachedGrid == null) {
            return null;
        }
        Vec3 delta = end.m_82546_(start);
        // Quarter-block samples: a segment 1 block long gives 4 samples. A zero-length segment
        // gives 0 samples and returns null. Sampling starts at i = 1, so start itself is never
        // tested but end is.
        int steps = (int) Math.ceil(delta.m_82553_() / 0.25);
        for (int i = 1; i <= steps; i++) {
            Vec3 pointOnSegment = start.m_82549_(delta.m_82490_((double) i / steps));
            int bx = net.minecraft.util.Mth.m_14107_(pointOnSegment.f_82479_);
            int bz = net.minecraft.util.Mth.m_14107_(pointOnSegment.f_82481_);
            // A sample is clipped only if its column was visited, lies within the fog distance and
            // the point is below that column's cost height.
            if (cachedGrid.isVisitedAt(bx, bz, cachedX, cachedZ)
                    && !(cachedGrid.stepsAt(bx, bz, cachedX, cachedZ) > getFogDistance() + 0.5)
                    && pointOnSegment.f_82480_ < cachedGrid.costAt(bx, bz, cachedX, cachedZ)) {
                return pointOnSegment;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // All per-frame work runs once per frame, at this stage only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Al cambiar la activación del mapa se reinicia el suavizado.
        boolean mapEnabled = DungeonCamera.isActive();
        if (mapEnabled != lastMapEnabled) {
            lastMapEnabled = mapEnabled;
            fogSmoother.reset();
        }
        Camera camera = event.getCamera();
        Entity cameraEntity = camera.m_90592_();
        float partialTick = event.getPartialTick();
        long now = System.nanoTime();
        // dt is capped at 0.1 s and is 0 on the first frame, so a pause or the first call cannot
        // jump the smoother.
        double dt = lastNanoTime == 0 ? 0 : Math.min(0.1, (now - lastNanoTime) / 1_000_000_000.0);
        lastNanoTime = now;

        // Con el mapa apagado o desactivado no se aplica el efecto.
        boolean effectActive = mapEnabled && !disabled && cameraEntity != null && minecraft.f_91073_ != null;
        if (effectActive) {
            cameraY = camera.m_90583_().f_82480_;
            smoothedCameraY = net.minecraft.util.Mth.m_14139_(partialTick, cameraEntity.f_19855_, cameraEntity.m_20186_());
        }
        // Occlusion drives the smoother only while the effect is active; otherwise fogAmount drops
        // straight to 0, and the getters and shouldOverrideFog see no fog.
        fogAmount = effectActive
                ? fogSmoother.update(isCameraOccluded(minecraft, camera.m_90583_(), cameraEntity, partialTick), dt)
                : 0;
        boolean lineBlocked = mapEnabled && fogAmount > 0.001 && cameraEntity != null && isLineBlocked(minecraft, camera.m_90583_(), cameraEntity.m_20318_(partialTick));
        // The client flag is written only when the blocked state changes, not every frame.
        if (lineBlocked != fogActive) {
            minecraft.f_90980_ = !lineBlocked;
            fogActive = lineBlocked;
        }

        if (isOtherFogRendererLoaded()) {
            // Con Embeddium/Rubidium se ajusta la matriz de proyección en lugar del shader.
            if (fogAmount > 0.001) {
                applyProjection(event);
            }
            // With the other renderer the map is never rebuilt and no uniforms are uploaded.
            return;
        }

        if (effectActive) {
            rebuildMap(minecraft, cameraEntity);
        }
        // Sin niebla el shader recibe distancia 0.
        uploadShaderUniforms(camera.m_90583_(), fogAmount > 0.001 ? getFogDistance() : 0);
    }

    private static void rebuildMap(Minecraft minecraft, Entity cameraEntity) {
        // Piso actual: se actualiza en tierra o si los pies se alejan más de 3 bloques.
        BlockPos feet = cameraEntity.m_20183_();
        // The floor height is updated when the check on the entity passes, when it is unset, or
        // after a jump of more than 3 blocks; smaller vertical moves keep the floor, so the map
        // does not follow every hop.
        if (cameraEntity.m_20096_() || cachedFloorY == Integer.MIN_VALUE || Math.abs(feet.m_123342_() - cachedFloorY) > 3) {
            cachedFloorY = feet.m_123342_();
        }
        // A un bloque o menos del centro anterior y en el mismo piso se conserva ese centro.
        BlockPos mapCenter = cachedGrid != null && cachedFloorY == cachedCenterY
                && Math.abs(feet.m_123341_() - cachedX) <= 1 && Math.abs(feet.m_123343_() - cachedZ) <= 1
                ? new BlockPos(cachedX, feet.m_123342_(), cachedZ) : feet;
        long stamp = System.currentTimeMillis();
        // The eye position is expressed as an offset from the column center, so stability is
        // judged relative to the map and not in world coordinates.
        double[] eye = DungeonCamera.computeCameraPosition(mapCenter.m_123341_() + 0.5, cachedFloorY, mapCenter.m_123343_() + 0.5);
        double[] eyeOffset = {eye[0] - mapCenter.m_123341_() - 0.5, eye[1] - cachedFloorY, eye[2] - mapCenter.m_123343_() - 0.5};
        boolean offsetStable = true;
        for (int i = 0; i < eyeOffset.length; i++) {
            offsetStable &= Math.abs(eyeOffset[i] - lastOffset[i]) < 0.75;
        }
        boolean frustumStable = mapCenter.m_123341_() == cachedX && mapCenter.m_123343_() == cachedZ && cachedFloorY == cachedCenterY;
        // A rebuild is skipped only if a grid exists, the center and floor are unchanged, each
        // offset axis moved less than 0.75 and under 500 ms have passed; any failed test forces a
        // full rebuild.
        if (cachedGrid != null && frustumStable && offsetStable && stamp - lastRebuildMillis < 500) {
            return;
        }
        lastRebuildMillis = stamp;
        System.arraycopy(eyeOffset, 0, lastOffset, 0, 3);

        Level level = minecraft.f_91073_;
        int floorY = cachedFloorY;
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        // scratch is reused by every predicate call, so the lambda holds no position between
        // calls.
        PathFinder.DistanceField grid = PathFinder.floodRegion(mapCenter.m_123341_(), floorY, mapCenter.m_123343_(), RADIUS, HEIGHT_RANGE, MARGIN,
                (x, y, z) -> !isSolid(level, scratch.m_122178_(x, y, z)));
        // The same test drives both the distance-field mode and aboveSurface, which gates the
        // vanilla fog override.
        boolean panorama = !level.m_45527_(mapCenter.m_7494_())
                || level.m_6924_(Heightmap.Types.WORLD_SURFACE, net.minecraft.util.Mth.m_14107_(eye[0]), net.minecraft.util.Mth.m_14107_(eye[2])) > eye[1];
        aboveSurface = panorama;
        PathFinder.DistanceField mapGrid = PathFinder.computeDistanceField(mapCenter.m_123341_(), mapCenter.m_123343_(), RADIUS, grid, eye[0], eye[1], eye[2], panorama);
        // Base height is floorY - 32, the lowest height the flood can reach; texture green values
        // are measured from it.
        int baseY = floorY - HEIGHT_RANGE - MARGIN;
        List<int[]> faces = collectFaces(level, mapGrid, mapCenter.m_123341_(), mapCenter.m_123343_());

        if (mapTexture == null) {
            mapTexture = new DynamicTexture(new NativeImage(NativeImage.Format.RGBA, SIZE, SIZE, true));
        }
        NativeImage image = mapTexture.m_117991_();
        if (image == null) {
            // Returning here leaves every cache from the previous build in place.
            return;
        }
        for (int i = 0; i < mapGrid.steps().length; i++) {
            // Altura sobre la base, limitada a 1..255; 0 donde no hay pasos.
            int height = mapGrid.steps()[i] == 0 ? 0 : net.minecraft.util.Mth.m_14045_(mapGrid.costs()[i] - baseY, 1, 255);
            // Pixels are packed as alpha 0xFF, green height, blue steps; for example, cost baseY +
            // 22 with 5 steps gives 0xFF001605.
            image.m_84988_(i % SIZE, i / SIZE, 0xFF000000 | (height << 8) | mapGrid.steps()[i]);
        }
        mapTexture.m_117985_();
        // The caches are swapped only after the texture is uploaded, so queries and texture
        // describe the same grid.
        cachedGrid = mapGrid;
        cachedFaces = faces;
        cachedBaseY = baseY;
        cachedX = mapCenter.m_123341_();
        cachedZ = mapCenter.m_123343_();
        cachedCenterY = floorY;
    }

    /**
     * Emits top faces for each column with steps, and side faces on its four neighbours facing
     * back toward it. Mark 1 flags faces from edge columns; those use the default state id.
     */
    private static List<int[]> collectFaces(Level level, PathFinder.DistanceField grid, int centerX, int centerZ) {
        // Cada cara: {x, y, z, dirección, pasos, id de estado + 1, marca}.
        List<int[]> faces = new ArrayList<>();
        BlockPos.MutableBlockPos top = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos wall = new BlockPos.MutableBlockPos();
        Direction[] sides = { Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };
        // Per-call memo for faceStateId, indexed like the grid; 0 means not yet computed.
        int[] faceIds = new int[SIZE * SIZE];
        for (int index = 0; index < grid.steps().length; index++) {
            int steps = grid.steps()[index];
            if (steps == 0) {
                continue;
            }
            int x = centerX - RADIUS * 2 + index % SIZE;
            int z = centerZ - RADIUS * 2 + index / SIZE;
            int cost = grid.costs()[index];
            boolean stepWithinRange = grid.visited()[index];
            boolean supportedRail = isSolid(level, top.m_122178_(x, cost - 1, z));
            // Top faces sit at cost - 1. An edge column always gets one. A supported column gets
            // an id-0 face only if cost is also solid. An unsupported column inside the visited
            // range gets a looked-up state.
            if (grid.edges()[index]) {
                faces.add(new int[] { x, cost - 1, z, Direction.UP.ordinal(), steps, defaultFaceStateId, 1 });
            } else if (supportedRail && isSolid(level, wall.m_122178_(x, cost, z))) {
                faces.add(new int[] { x, cost - 1, z, Direction.UP.ordinal(), steps, 0, 0 });
            } else if (stepWithinRange && !supportedRail) {
                faces.add(new int[] { x, cost - 1, z, Direction.UP.ordinal(), steps, faceStateId(level, faceIds, index, x, cost, z), 0 });
            }
            for (Direction side : sides) {
                int neighborX = x + side.m_122429_();
                int neighborZ = z + side.m_122431_();
                // A negative index means the neighbour is outside the 64 by 64 grid, and it is
                // then treated as having no steps.
                int neighborIndex = PathFinder.toIndex(neighborX, neighborZ, centerX, centerZ);
                boolean neighborHasStep = neighborIndex >= 0 && grid.steps()[neighborIndex] > 0;
                int neighborCost = neighborHasStep ? grid.costs()[neighborIndex] : Integer.MAX_VALUE;
                boolean neighborStepWithinRange = neighborHasStep && grid.visited()[neighborIndex];
                boolean neighborTeleport = neighborHasStep && grid.edges()[neighborIndex];
                // From a visited neighbour into an unvisited column, the wall starts up to
                // STEP_HEIGHT below the neighbour, so the drop is covered.
                int from = neighborStepWithinRange && !stepWithinRange ? Math.min(cost, neighborCost - STEP_HEIGHT) : cost;
                // With no neighbour steps, neighborCost is Integer.MAX_VALUE, so the wall runs a
                // full STEP_HEIGHT; for example, cost 40 gives y 40 to 51, while a neighbour at 45
                // gives y 40 to 44.
                int to = Math.min(neighborCost, cost + STEP_HEIGHT);
                for (int y = from; y < to; y++) {
                    if (neighborTeleport) {
                        if (y < cost && isSolid(level, top.m_122178_(x, y, z))) {
                            continue;
                        }
                        // The face is stored on the neighbour column with the opposite direction,
                        // so it faces back toward the current column.
                        faces.add(new int[] { neighborX, y, neighborZ, side.m_122424_().ordinal(), steps, defaultFaceStateId, 1 });
                    } else if (isSolid(level, wall.m_122178_(neighborX, y, neighborZ))) {
                        if (y >= cost && isSolid(level, top.m_122178_(x, y, z))) {
                            faces.add(new int[] { neighborX, y, neighborZ, side.m_122424_().ordinal(), steps, 0, 0 });
                        }
                    } else if (neighborStepWithinRange && (y >= cost || !isSolid(level, top.m_122178_(x, y, z)))) {
                        faces.add(new int[] { neighborX, y, neighborZ, side.m_122424_().ordinal(), steps, faceStateId(level, faceIds, neighborIndex, neighborX, neighborCost, neighborZ), 0 });
                    }
                }
            }
        }
        return faces;
    }

    /** Id de estado (+1) de la piedra, usado por defecto en las caras. */
    private static final int defaultFaceStateId = Block.m_49956_(Blocks.f_50069_.m_49966_()) + 1;

    /**
     * Memoized per grid index, so repeated neighbour lookups of the same column reuse one scan.
     */
    private static int faceStateId(Level level, int[] faceIds, int index, int x, int cost, int z) {
        if (faceIds[index] != 0) {
            return faceIds[index];
        }
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        BlockState state = null;
        // Busca un bloque sólido alternando por encima y por debajo de la superficie.
        outer:
        for (int radius = 0; radius < 6; radius++) {
            // The probe alternates above and below: cost, cost - 2, cost + 1, cost - 3 and so on,
            // six rounds, twelve blocks at most.
            for (int y : new int[] { cost + radius, cost - 2 - radius }) {
                BlockState candidate = level.m_8055_(scan.m_122178_(x, y, z));
                if (candidate.m_60804_(level, scan)) {
                    state = candidate;
                    break outer;
                }
            }
        }
        if (state == null) {
            // With no solid block found, the fallback depends only on whether cost is at or below
            // 0.
            state = cost <= 0 ? Blocks.f_152550_.m_49966_() : Blocks.f_50069_.m_49966_();
        }
        faceIds[index] = Block.m_49956_(state) + 1;
        return faceIds[index];
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!shouldOverrideFog()) {
            return;
        }
        // The far plane is the camera's horizontal distance plus 26, and the near plane is 8 less;
        // a distance of 10 gives 36 and 28.
        float farPlane = (float) (DungeonCamera.getHorizontalDistance() + FOG_DISTANCE_BASE);
        event.setFarPlaneDistance(farPlane);
        event.setNearPlaneDistance(farPlane - MARGIN);
        event.setFogShape(FogShape.CYLINDER);
        // Canceling the event is what makes the fog values set above take effect.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!shouldOverrideFog()) {
            return;
        }
        event.setRed(0);
        event.setGreen(0);
        event.setBlue(0);
    }

    /** Solo con el mapa activo, bajo techo, con niebla y sin Embeddium/Rubidium. */
    private static boolean shouldOverrideFog() {
        return DungeonCamera.isActive() && aboveSurface && fogAmount > 0.001 && !isOtherFogRendererLoaded();
    }

    /** ¿Hay techo sobre el centro del mapa o el ojo queda bajo la superficie del mundo? */
    private static boolean aboveSurface;

    /**
     * Solidity follows the block state's own shape test at that position, not just whether the
     * block is empty.
     */
    private static boolean isSolid(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60804_(level, pos);
    }

    private static void uploadShaderUniforms(Vec3 camera, double fogDistance) {
        if (mapTexture == null) {
            return;
        }
        // The texture covers 32 blocks on each side of the center, so the corner is the center
        // minus 32.
        int half = RADIUS * 2;
        for (ShaderInstance shader : new ShaderInstance[] {
                GameRenderer.m_172640_(), GameRenderer.m_172646_(),
                GameRenderer.m_172643_(), GameRenderer.m_172649_()
        }) {
            // Shaders that are not loaded come back null and are skipped.
            if (shader == null) {
                continue;
            }
            shader.m_173350_("TljMapa", mapTexture.m_117963_());
            // TljMapaZona = {esquinaX, baseY, esquinaZ} relativos a la cámara + distancia de niebla.
            shader.m_173356_("TljMapaZona").m_5805_(
                    (float) (cachedX - half - camera.f_82479_),
                    (float) (cachedBaseY - camera.f_82480_),
                    (float) (cachedZ - half - camera.f_82481_),
                    (float) fogDistance);
        }
    }

    private static double smoothFogHeight(double terrainHeightLimit) {
        return ProjectionMath.lerpFromCenter(terrainHeightLimit, smoothedCameraY + 2, fogAmount);
    }

    private static void applyProjection(RenderLevelStageEvent event) {
        double fogHeight = smoothFogHeight(cameraY);
        // The projection is only adjusted when the fog surface is at least half a block below the
        // camera.
        if (fogHeight > cameraY - 0.5) {
            return;
        }
        ProjectionMath.adjustProjection(event.getProjectionMatrix(), event.getPoseStack().m_85850_().m_252922_(), (float) (fogHeight - cameraY));
        RenderSystem.setProjectionMatrix(event.getProjectionMatrix(), RenderSystem.getVertexSorting());
    }

    private static boolean isLineBlocked(Minecraft minecraft, Vec3 start, Vec3 end) {
        if (minecraft.f_91073_ == null) {
            return false;
        }
        // Only the first MAX_RAY_LENGTH blocks from start are sampled, along the unit direction
        // toward end, not the whole line.
        Vec3 step = end.m_82546_(start).m_82541_();
        for (double length = 0; length <= MAX_RAY_LENGTH; length += 1.0) {
            BlockPos pos = BlockPos.m_274446_(start.m_82549_(step.m_82490_(length)));
            BlockState state = minecraft.f_91073_.m_8055_(pos);
            if (state.m_60804_(minecraft.f_91073_, pos)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCameraOccluded(Minecraft minecraft, Vec3 camera, Entity entity, float partialTick) {
        if (entity == null || minecraft.f_91073_ == null) {
            return false;
        }
        Vec3 eye = entity.m_20318_(partialTick);
        // Two rays, to 1 and 1.6 blocks above the entity position; any hit counts as occlusion.
        // The rays use visual shapes and ignore fluids.
        for (double height : new double[] { 1, 1.6 }) {
            Vec3 target = eye.m_82520_(0, height, 0);
            HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(
                    camera, target, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            if (hit.m_6662_() != HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }
}
