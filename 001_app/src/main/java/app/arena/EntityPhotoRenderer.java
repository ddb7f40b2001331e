/*
 * Turns photo packets into per-entity textures and draws each one as a square in the world near
 * its entity. onPhotoReceived checks the image, registers it under a fresh location and stores it
 * in photos, releasing any earlier texture for that entity id. onRenderLevel reads photos at the
 * AFTER_ENTITIES stage and anchors each quad on the TextDisplay that findTextDisplay returns, or
 * on the entity itself. onClientTick then drops entries whose entity is gone. All three share the
 * static photos map, and the three RecentKeySets log each message once per entity id.
 */
package app.arena;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class EntityPhotoRenderer {

    private EntityPhotoRenderer() {}

    private static final Logger LOGGER =
        LoggerFactory.getLogger("panetonlive_plantilla/fotos");

    /**
     * Largest accepted width or height in pixels; bigger images are dropped with a warning.
     */
    static final int MAX_SIZE = 128;

    /**
     * Local units are multiplied by this, so the quad, at ±QUAD_HALF_SIZE, spans 20 × 0.025 = 0.5
     * world units per side.
     */
    static final float SCALE = 0.025f;

    static final float QUAD_HALF_SIZE = 10.0f;

    static final double LINE_HEIGHT = 0.25;

    static final double PADDING = 0.075;

    static final int MIN_LINES = 2;

    /**
     * Cleanup runs on every 40th END-phase client tick.
     */
    static final int CLEANUP_INTERVAL = 40;

    record CachedTexture(ResourceLocation location, DynamicTexture texture) {}

    /**
     * Keyed by entity id; each id holds at most one texture, the newest received.
     */
    private static final Map<Integer, CachedTexture> photos = new HashMap<>();

    // Claves ya registradas por tipo de mensaje, para no repetir cada log.
    private static final RecentKeySet receiveLog = new RecentKeySet();
    private static final RecentKeySet warnLog = new RecentKeySet();
    private static final RecentKeySet renderLog = new RecentKeySet();

    /**
     * Suffix that makes each registered location unique, so a replacement never shares the
     * location that release later removes for the texture it replaces.
     */
    private static int textureCounter;
    private static int tickCounter;

    public static void onPhotoReceived(PhotoPacket packet) {
        String entity = Integer.toString(packet.entityId());
        NativeImage image;
        try {
            // Any IOException or RuntimeException while reading the bytes drops the photo; the
            // warning appears only the first time for that entity id.
            image = NativeImage.m_85058_(new ByteArrayInputStream(packet.bytes()));
        } catch (IOException | RuntimeException e) {
            if (warnLog.add(entity))
                LOGGER.warn("[fotos] la foto de la entidad {} no se pudo leer: no se pinta ({})",
                    entity, e.toString());
            return;
        }
        // Oversized images are closed here since no texture wraps them yet.
        if (image.m_84982_() > MAX_SIZE || image.m_85084_() > MAX_SIZE) {
            if (warnLog.add(entity))
                LOGGER.warn("[fotos] la foto de la entidad {} mide {}x{} (mas de {}): no se pinta",
                    entity, image.m_84982_(), image.m_85084_(), MAX_SIZE);
            image.close();
            return;
        }
        if (receiveLog.add(entity))
            LOGGER.info("[fotos] recibida la foto de la entidad {} ({}x{})",
                entity, image.m_84982_(), image.m_85084_());
        DynamicTexture dynamic = new DynamicTexture(image);
        // Entity 42 with counter 7 gives the path fotos/42-7.
        ResourceLocation location = ResourceLocation.m_135820_(
            "panetonlive_plantilla:fotos/" + packet.entityId() + "-" + (textureCounter++));
        if (location == null) { dynamic.close(); return; }
        Minecraft.m_91087_().m_91097_().m_118495_(location, dynamic);
        dynamic.m_117960_(true, false);
        // put returns the replaced entry, whose location is released only after the new texture is
        // stored; the first photo for an id returns null.
        CachedTexture old = photos.put(packet.entityId(), new CachedTexture(location, dynamic));
        if (old != null) release(old);
    }

    private static void release(CachedTexture cached) {
        Minecraft.m_91087_().m_91097_().m_118513_(cached.location());
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Nothing is drawn outside AFTER_ENTITIES or when no photos are cached.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || photos.isEmpty()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;
        Vec3 camera = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();

        double viewRange = PlacardFactory.Layout.PRESET.viewRange();
        List<RenderType> drawn = new ArrayList<>();
        for (Map.Entry<Integer, CachedTexture> entry : photos.entrySet()) {
            Entity entity = level.m_6815_(entry.getKey());
            if (entity == null || entity.m_20145_() || entity.m_213877_()) continue;
            Display.TextDisplay display = findTextDisplay(entity);
            // With a display, the quad follows the display's position and text height; without
            // one, it follows the entity plus placardOffsetForHeight.
            Entity anchor = display != null ? display : entity;
            double xd = Mth.m_14139_(partialTick, anchor.f_19854_, anchor.m_20185_()) - camera.f_82479_;
            double yd = Mth.m_14139_(partialTick, anchor.f_19855_, anchor.m_20186_()) - camera.f_82480_
                + (display != null ? 0.0
                    : PlacardManager.placardOffsetForHeight(entity.m_20206_()));
            double zd = Mth.m_14139_(partialTick, anchor.f_19856_, anchor.m_20189_()) - camera.f_82481_;
            // Squared lengths avoid a square root: offsets (3, 4, 0) give 25, which passes for any
            // viewRange of 5 or more.
            if (xd * xd + yd * yd + zd * zd > viewRange * viewRange) continue;
            double textScale = display != null
                ? PlacardManager.scaleForHeight(entity.m_20206_())
                : 0.0;
            // Without a display, lineOffset gets scale 0 and MIN_LINES, which gives 0 + 0.5 +
            // 0.075 + 0.25 = 0.825.
            int lines = display != null
                ? countLines(display, minecraft.f_91062_)
                : MIN_LINES;
            RenderType renderType = RenderType.m_110473_(entry.getValue().location());
            poseStack.m_85836_();
            poseStack.m_85837_(xd, yd, zd);
            poseStack.m_252781_(minecraft.m_91290_().m_253208_());
            poseStack.m_85837_(0, lineOffset(textScale, lines), 0);
            // Negative x and y scale flips the quad, so the corner with local y = -10 and v = 0
            // ends at +0.25, the top edge.
            poseStack.m_85841_(-SCALE, -SCALE, SCALE);
            PoseStack.Pose pose = poseStack.m_85850_();
            VertexConsumer vc = buffers.m_6299_(renderType);
            // Corners go (−,−), (−,+), (+,+), (+,−), with UVs matching each corner, so one whole
            // 0–1 square of the texture is shown.
            addVertex(vc, pose.m_252922_(), pose.m_252943_(), -QUAD_HALF_SIZE, -QUAD_HALF_SIZE, 0, 0);
            addVertex(vc, pose.m_252922_(), pose.m_252943_(),  -QUAD_HALF_SIZE,  QUAD_HALF_SIZE, 0, 1);
            addVertex(vc, pose.m_252922_(), pose.m_252943_(),  QUAD_HALF_SIZE,  QUAD_HALF_SIZE, 1, 1);
            addVertex(vc, pose.m_252922_(), pose.m_252943_(),  QUAD_HALF_SIZE, -QUAD_HALF_SIZE, 1,  0);
            poseStack.m_85849_();
            drawn.add(renderType);
            if (renderLog.add(Integer.toString(entry.getKey())))
                LOGGER.info("[fotos] pintada la foto de la entidad {}", entry.getKey());
        }
        // The buffer source is called for the recorded render types only after every quad is
        // queued; a type appears once per drawn photo.
        for (RenderType renderType : drawn) buffers.m_109912_(renderType);
    }

    // 15728880: luz máxima, la foto se ve igual de día y de noche.
    private static void addVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                                  float x, float y, float u, float v) {
        // Every vertex uses the normal (0, 0, 1) passed through the pose's normal matrix, plus the
        // no-overlay constant.
        vc.m_252986_(pose, x, y, 0).m_6122_(255, 255, 255, 255)
            .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880).m_252939_(normal, 0, 0, 1).m_5752_();
    }

    /**
     * Returns the first Display.TextDisplay in the entity's m_20197_() collection, or null when
     * there is none.
     */
    static Display.TextDisplay findTextDisplay(Entity entity) {
        for (Entity passenger : entity.m_20197_()) {
            if (passenger instanceof Display.TextDisplay display) return display;
        }
        return null;
    }

    /**
     * Scale 0.5 with 3 lines gives 0.5 + 0.75 + 0.075 + 0.25 = 1.575; zero or negative lines count
     * as 1.
     */
    static double lineOffset(double scale, int lines) {
        return scale + Math.max(1, lines) * LINE_HEIGHT + PADDING + LINE_HEIGHT;
    }

    static int countLines(Display.TextDisplay display, Font font) {
        Display.TextDisplay.TextRenderState state = display.m_277174_();
        // A missing render state or text falls back to MIN_LINES; otherwise the line count is the
        // size of the font's split of the text.
        if (state == null || state.f_276477_() == null) return MIN_LINES;
        return font.m_92923_(state.f_276477_(), state.f_276622_()).size();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The increment happens before the empty check, so the 40-tick rhythm holds whether or not
        // photos exist.
        if (++tickCounter % CLEANUP_INTERVAL != 0 || photos.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Iterator<Map.Entry<Integer, CachedTexture>> iterator = photos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CachedTexture> entry = iterator.next();
            // With no level, every entry counts as gone and is released.
            Entity entity = level == null ? null : level.m_6815_(entry.getKey());
            if (entity == null || entity.m_213877_()) {
                release(entry.getValue());
                // Removing through the iterator keeps the loop valid while the map shrinks.
                iterator.remove();
            }
        }
    }
}
