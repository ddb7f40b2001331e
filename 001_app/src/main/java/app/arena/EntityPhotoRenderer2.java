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
import net.minecraft.world.entity.LivingEntity;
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

import tlj.arena.OverheadLabels;

/**
 * Pinta, del lado del cliente, la foto de cada entidad justo encima de su letrero (o de su cabeza
 * si no lleva letrero), mirando a la camara.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class EntityPhotoRenderer2 {

    /**
     * Holds only static state and event handlers, so it is never instantiated.
     */
    private EntityPhotoRenderer2() {}

    private static final Logger logger = LoggerFactory.getLogger("panetonlive_arena/fotos");

    /** Lo ancha o alta que una foto como mucho, en pixeles. Pasarse lo ignora, nunca lo pinta. */
    static final int MAX_PHOTO_SIZE = 128;

    /** Lo que mide en bloques una unidad del cuadro de la foto. */
    static final float SCALE = 0.025f;

    /** Medio lado del cuadro de la foto, en unidades de {@link #SCALE}. */
    static final float HALF_SIZE = 10.0f;

    /** El alto de una linea del letrero, en bloques. */
    static final double LINE_HEIGHT = 0.25;
    /** Aire de mas entre las lineas del letrero y la foto, en bloques. */
    static final double PADDING = 0.075;
    /** Las lineas que se cuentan cuando no hay letrero o no se pueden medir. */
    static final int DEFAULT_LINE_COUNT = 2;

    /** Cada cuantos ticks se mira si alguna foto se quedo sin su entidad. */
    static final int TICKS_PER_CHECK = 40;

    /** Una foto ya bajada como textura, lista para pintarla. */
    record Photo(ResourceLocation location, DynamicTexture texture) {}

    // La foto de cada entidad, por su id.
    private static final Map<Integer, Photo> photos = new HashMap<>();
    // Filtran los avisos repetidos, para no llenar el log cada cuadro.
    private static final RecentKeySet2 infoGate = new RecentKeySet2();
    /**
     * Shared by read failures and oversized images, so each entity id logs at most one warning for
     * either reason.
     */
    private static final RecentKeySet2 warnGate = new RecentKeySet2();
    private static final RecentKeySet2 paintGate = new RecentKeySet2();

    /**
     * Gives every texture location a new suffix, so a second photo for entity 7 becomes "7-1"
     * after "7-0" and never reuses a name still registered.
     */
    private static int nextId = 0;
    private static int tickCounter = 0;

    /**
     * Recibe una foto de la red y la pinta encima de la entidad que reclama. Pisa la foto de quien ya
     * tenia una (se queda la ultima).
     */
    public static void receivePhoto(PhotoPacket2 packet) {
        // The log gates key on the id as text.
        String entity = Integer.toString(packet.entityId());
        NativeImage image;
        try {
            image = NativeImage.m_85058_(new ByteArrayInputStream(packet.data()));
        } catch (IOException | RuntimeException e) {
            // No supimos leerla: no se pinta, el juego sigue como estaba
            if (warnGate.addUnique(entity)) {
                logger.warn("[fotos] la foto de la entidad {} no se pudo leer: no se pinta ({})",
                        entity, e.toString());
            }
            return;
        }
        // The size is known only after decoding, so an oversized image is fully read and then
        // closed.
        if (image.m_84982_() > MAX_PHOTO_SIZE || image.m_85084_() > MAX_PHOTO_SIZE) {
            if (warnGate.addUnique(entity)) {
                logger.warn("[fotos] la foto de la entidad {} mide {}x{} (mas de {}): no se pinta",
                        entity, image.m_84982_(), image.m_85084_(), MAX_PHOTO_SIZE);
            }
            // This image never reaches a texture, so nothing else would close it.
            image.close();
            return;
        }
        if (infoGate.addUnique(entity)) {
            logger.info("[fotos] recibida la foto de la entidad {} ({}x{})", entity,
                    image.m_84982_(), image.m_85084_());
        }

        // From here the texture owns the image.
        DynamicTexture texture = new DynamicTexture(image);
        ResourceLocation location = ResourceLocation.m_135820_(
                "panetonlive_arena:fotos/"
                        + packet.entityId() + "-" + nextId++);
        // A location that comes back null would have nothing to register under, so the texture is
        // closed and no photo is stored.
        if (location == null) {
            texture.close();
            return;
        }
        Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
        texture.m_117960_(true, false);
        // The new photo is stored before the old one is released. Because the locations differ,
        // releasing the old one never drops the new one.
        Photo replaced = photos.put(packet.entityId(),
                new Photo(location, texture));
        if (replaced != null) releasePhoto(replaced);
    }

    private static void releasePhoto(Photo photo) {
        Minecraft.m_91087_().m_91097_().m_118513_(photo.location());
    }

    @SubscribeEvent
    public static void renderPhotos(RenderLevelStageEvent event) {
        // Draws once per frame, after the entities, so the photos are not covered by them.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (photos.isEmpty()) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;

        Vec3 camera = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        // Hasta donde el letrero se deja ver, para no pintar una foto que ya no se sigue
        double maxDistance = TextDisplayHelper.DisplayStyle.TITLE.viewRange();
        // Each photo has its own texture and so its own render type. All of them are flushed
        // together after the loop.
        List<RenderType> drawn = new ArrayList<>();

        for (Map.Entry<Integer, Photo> entry : photos.entrySet()) {
            // Entries whose id is not a living entity in this level stay in the map. The tick
            // cleanup drops them later.
            if (!(level.m_6815_(entry.getKey())
                    instanceof LivingEntity entity) || entity.m_20145_()
                    || entity.m_213877_()) continue;
            // Se ancla al letrero montado si lo hay; si no, a la entidad, subida segun su altura
            Display.TextDisplay label = findLabel(entity);
            Entity anchor = label != null ? label : entity;
            // Interpolates between the last tick and this one for smooth motion. The pose stack is
            // relative to the camera, so the camera position is subtracted.
            double ax = Mth.m_14139_(partialTick, anchor.f_19854_,
                    anchor.m_20185_()) - camera.f_82479_;
            double ay = Mth.m_14139_(partialTick, anchor.f_19855_,
                    anchor.m_20186_()) - camera.f_82480_ + (label != null
                    ? 0 : OverheadLabels.heightOffset(entity.m_20206_()));
            double az = Mth.m_14139_(partialTick, anchor.f_19856_,
                    anchor.m_20189_()) - camera.f_82481_;
            // Compares squared distances to avoid a square root.
            if (ax * ax + ay * ay + az * az > maxDistance * maxDistance) continue;
            // Without a label the height offset is already added to ay. With no label,
            // labelHeight(0, 2) adds 0.5 + 0.075 + 0.25 = 0.825 blocks.
            double scale = label != null
                    ? OverheadLabels.scaleFor(entity.m_20206_()) : 0;
            int lines = label != null
                    ? lineCount(label, minecraft.f_91062_) : DEFAULT_LINE_COUNT;

            RenderType renderType = RenderType.m_110473_(entry.getValue().location());
            poseStack.m_85836_();
            poseStack.m_85837_(ax, ay, az);
            // De cara a la camara y encima de las lineas del letrero; la escala negativa voltea
            // la Y para que la foto quede derecha, igual que el letrero
            poseStack.m_252781_(minecraft.m_91290_().m_253208_());
            // Moved after the camera rotation, so "up" follows the billboard.
            poseStack.m_85837_(0, labelHeight(scale, lines), 0);
            poseStack.m_85841_(-SCALE, -SCALE, SCALE);

            PoseStack.Pose pose = poseStack.m_85850_();
            VertexConsumer buffer = bufferSource.m_6299_(renderType);
            // 20 units at 0.025 make a quad 0.5 blocks wide and tall. The corners map to UV 0..1.
            addVertex(buffer, pose.m_252922_(), pose.m_252943_(), -HALF_SIZE, -HALF_SIZE, 0, 0);
            addVertex(buffer, pose.m_252922_(), pose.m_252943_(), -HALF_SIZE, HALF_SIZE, 0, 1);
            addVertex(buffer, pose.m_252922_(), pose.m_252943_(), HALF_SIZE, HALF_SIZE, 1, 1);
            addVertex(buffer, pose.m_252922_(), pose.m_252943_(), HALF_SIZE, -HALF_SIZE, 1, 0);
            poseStack.m_85849_();
            drawn.add(renderType);

            if (paintGate.addUnique(Integer.toString(entry.getKey()))) {
                logger.info("[fotos] pintada la foto de la entidad {}", entry.getKey());
            }
        }
        // Must come after the loop, or the vertices added for a render type would be left
        // unflushed.
        for (RenderType renderType : drawn) bufferSource.m_109912_(renderType);
    }

    private static void addVertex(VertexConsumer buffer, Matrix4f poseMatrix, Matrix3f normalMatrix,
            float dx, float dy, float u, float v) {
        // Full white and packed light 0xF000F0 draw the photo at full brightness, whatever the
        // world light.
        buffer.m_252986_(poseMatrix, dx, dy, 0f).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(normalMatrix, 0f, 0f, 1f).m_5752_();
    }

    /**
     * El letrero de esa entidad: el primer {@code TextDisplay} montado en ella, o {@code null}.
     */
    static Display.TextDisplay findLabel(LivingEntity entity) {
        for (var passenger : entity.m_20197_())
            if (passenger instanceof Display.TextDisplay label) return label;
        return null;
    }

    /**
     * Hasta donde subir para una cantidad de lineas de letrero encima de su linea de abajo:
     * sus lineas llenan la caja hasta su fondo, y la foto queda encima, en una fila mas.
     */
    static double labelHeight(double anchorScale, int lineCount) {
        // An empty label still counts as one line. For 3 lines with scale s this gives s + 0.75 +
        // 0.075 + 0.25.
        return anchorScale + Math.max(1, lineCount) * LINE_HEIGHT + PADDING + LINE_HEIGHT;
    }

    /** En cuantas lineas parte el letrero este, con su mismo ancho de linea. */
    static int lineCount(Display.TextDisplay label, Font font) {
        var state = label.m_277174_();
        // A label whose text can't be read is measured as the default 2 lines.
        if (state == null || state.f_276477_() == null) return DEFAULT_LINE_COUNT;
        return font.m_92923_(state.f_276477_(), state.f_276622_()).size();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++tickCounter % TICKS_PER_CHECK != 0) return;
        if (photos.isEmpty()) return;

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Iterator<Map.Entry<Integer, Photo>> iterator = photos.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // With no level, every photo is released.
            Entity entity = level == null ? null : level.m_6815_(entry.getKey());
            // Se suelta la foto de una entidad que ya no esta (o sin mundo)
            if (entity == null || entity.m_213877_()) {
                releasePhoto(entry.getValue());
                // Removes through the iterator so the loop over the map can go on.
                iterator.remove();
            }
        }
    }
}
