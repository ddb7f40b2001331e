package oneblock;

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
public final class EntityPhotos {

    private EntityPhotos() {}

    private static final Logger logger = LoggerFactory.getLogger("panetonlive_plantilla/fotos");

    /** Lado máximo de una foto, en píxeles; más grande, no se pinta. */
    static final int MAX_PHOTO_SIZE = 128;

    /** Escala del cuadro de la foto en el mundo. */
    static final float SCALE = 0.05f / 2.0f;

    /** La mitad del lado del cuadro de la foto, antes de escalar. */
    static final float HALF_SIZE = 10.0F;

    /** Alto de una línea de texto del display, en bloques. */
    static final double LINE_SPACING = 0.25;

    /** Margen fijo entre el texto y la foto. */
    static final double BASE_OFFSET = 0.075;

    /** Líneas que se suponen cuando no hay texto que medir. */
    static final int DEFAULT_LINES = 2;

    /** Cada cuántos ticks se sueltan las fotos de entidades que ya no existen. */
    static final int CLEANUP_INTERVAL = 40;

    record Photo(ResourceLocation location, DynamicTexture texture) {}

    private static final Map<Integer, Photo> photos = new HashMap<>();
    private static final BoundedStringSet infoThrottle = new BoundedStringSet();
    private static final BoundedStringSet warnThrottle = new BoundedStringSet();
    private static final BoundedStringSet paintThrottle = new BoundedStringSet();

    private static int textureSerial;
    private static int tickCounter;

    /**
     * Unreadable and oversized photos are dropped. Each warning is logged only when the entity id
     * is accepted by the throttle set.
     */
    public static void onPhotoReceived(PhotoPacket packet) {
        String entityName = Integer.toString(packet.entityId());
        final NativeImage image;
        try {
            image = NativeImage.m_85058_(new ByteArrayInputStream(packet.photoBytes()));
        } catch (IOException | RuntimeException e) {
            // Se deja rastro, acotado por entidad.
            if (warnThrottle.add(entityName)) {
                logger.warn("[fotos] la foto de la entidad {} no se pudo leer: no se pinta ({})", entityName, e.toString());
            }
            return;
        }
        // Size is checked before any texture exists. The image is closed here because nothing else
        // owns it yet.
        if (image.m_84982_() > MAX_PHOTO_SIZE || image.m_85084_() > MAX_PHOTO_SIZE) {
            if (warnThrottle.add(entityName)) {
                logger.warn("[fotos] la foto de la entidad {} mide {}x{} (mas de {}): no se pinta",
                        entityName, image.m_84982_(), image.m_85084_(), MAX_PHOTO_SIZE);
            }
            image.close();
            return;
        }
        if (infoThrottle.add(entityName)) {
            logger.info("[fotos] recibida la foto de la entidad {} ({}x{})",
                    entityName, image.m_84982_(), image.m_85084_());
        }

        // From here the texture owns the image.
        DynamicTexture texture = new DynamicTexture(image);

        // Una textura nueva por recepción; la anterior de la misma entidad se suelta.
        ResourceLocation location = ResourceLocation.m_135820_("panetonlive_plantilla:fotos/"
                + packet.entityId() + "-" + textureSerial++);
        // Sin nombre válido no hay recurso al que atar la imagen: se descarta.
        if (location == null) {
            texture.close();
            return;
        }
        Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
        texture.m_117960_(true, false);

        // The old texture is released only after the new one is registered. This way the map never
        // points to a released location.
        Photo previous = photos.put(packet.entityId(), new Photo(location, texture));
        if (previous != null) {
            releaseTexture(previous);
        }
    }

    private static void releaseTexture(Photo photo) {
        Minecraft.m_91087_().m_91097_().m_118513_(photo.location());
    }

    /** Pinta cada foto sobre su entidad, mirando a la cámara. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing only at this stage keeps each photo to one draw per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || photos.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel clientLevel = mc.f_91073_;
        if (clientLevel == null) {
            return;
        }

        Vec3 cam = event.getCamera().m_90583_();
        float partialTicks = event.getPartialTick();

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSources = mc.m_91269_().m_110104_();

        // Más allá del alcance de vista de los displays no se pinta.
        double viewRange = TextDisplays.DisplayStyle.DEFAULT.getViewRange();

        // Tipos de render usados, para cerrar sus buffers al final.
        List<RenderType> drawnTypes = new ArrayList<>();

        for (var entry : photos.entrySet()) {
            // Photos whose entity is missing or removed stay in the map. The client tick cleanup
            // releases them.
            Entity entity = clientLevel.m_6815_(entry.getKey());
            if (entity == null || entity.m_20145_() || entity.m_213877_()) {
                continue;
            }
            // Si la entidad lleva un display de texto, la foto va sobre él.
            Display.TextDisplay labelDisplay = findTextDisplay(entity);

            // The position is interpolated between the previous and current tick positions using
            // partialTicks. This keeps the photo from jittering between ticks.
            Entity camera = labelDisplay != null ? labelDisplay : entity;
            double diffX = Mth.m_14139_(partialTicks, camera.f_19854_, camera.m_20185_()) - cam.f_82479_;
            double diffY = Mth.m_14139_(partialTicks, camera.f_19855_, camera.m_20186_()) - cam.f_82480_
                    + (labelDisplay != null ? 0.0
                            : FloatingLabels.verticalOffset(entity.m_20206_()));
            double diffZ = Mth.m_14139_(partialTicks, camera.f_19856_, camera.m_20189_()) - cam.f_82481_;
            // Squared distances are compared, so no square root is needed.
            if (diffX * diffX + diffY * diffY + diffZ * diffZ > viewRange * viewRange) {
                continue; // Muy lejos para distinguirla: no se pinta.
            }

            // Mirando a la cámara y subida por encima de las líneas del texto.
            double scale = labelDisplay != null
                    ? FloatingLabels.scaleForHeight(entity.m_20206_())
                    : 0.0;
            int labelLines = labelDisplay != null ? countLines(labelDisplay, mc.f_91062_) : DEFAULT_LINES;

            RenderType renderType = RenderType.m_110473_(entry.getValue().location());
            // Each photo pushes and pops its own pose, so transforms never leak between photos.
            poseStack.m_85836_();
            poseStack.m_85837_(diffX, diffY, diffZ);
            // Rotating by the camera orientation makes the quad always face the viewer.
            poseStack.m_252781_(mc.m_91290_().m_253208_());
            // Applied after the rotation, this lift follows the billboard's own up axis.
            poseStack.m_85837_(0, photoOffset(scale, labelLines), 0);
            // Escala con X e Y volteadas.
            poseStack.m_85841_(-SCALE, -SCALE, SCALE);

            PoseStack.Pose pose = poseStack.m_85850_();
            VertexConsumer builder = bufferSources.m_6299_(renderType);

            // Each corner is 10 × 0.025 = 0.25 blocks from the centre, so the photo is a 0.5-block
            // square. The UV 0..1 spans the whole texture.
            addVertex(builder, pose.m_252922_(), pose.m_252943_(), -HALF_SIZE, -HALF_SIZE, 0, 0);
            addVertex(builder, pose.m_252922_(), pose.m_252943_(), -HALF_SIZE, HALF_SIZE, 0, 1);
            addVertex(builder, pose.m_252922_(), pose.m_252943_(), HALF_SIZE, HALF_SIZE, 1, 1);
            addVertex(builder, pose.m_252922_(), pose.m_252943_(), HALF_SIZE, -HALF_SIZE, 1, 0);

            poseStack.m_85849_();
            drawnTypes.add(renderType);
            if (paintThrottle.add(Integer.toString(entry.getKey()))) {
                logger.info("[fotos] pintada la foto de la entidad {}", entry.getKey());
            }
        }
        // Cierre de los vertex consumers
        for (RenderType renderType : drawnTypes) {
            // Ending each used batch draws the photos now, instead of leaving them in the shared
            // buffer.
            bufferSources.m_109912_(renderType);
        }
    }

    /** Un vértice de la foto, blanco y a plena luz. */
    private static void addVertex(VertexConsumer builder, Matrix4f pose, Matrix3f normal, float x, float y, float u, float v) {
        builder.m_252986_(pose, x, y, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(normal, 0, 0, 1).m_5752_();
    }

    /** El primer display de texto que lleva encima la entidad. */
    static Display.TextDisplay findTextDisplay(Entity entity) {
        // Only direct passengers are searched, and the first text display wins.
        for (Entity passenger : entity.m_20197_()) {
            if (passenger instanceof Display.TextDisplay textDisplay) {
                return textDisplay;
            }
        }
        return null;
    }

    /**
     * Donde se apoya la foto sobre la entidad: sobre TODAS las líneas de su texto, más un aire
     * para que no se toquen.
     */
    static double photoOffset(double scale, int lines) {
        // For example, scale 0 with 2 lines gives 0 + 0.5 + 0.075 + 0.25 = 0.825 blocks. Zero
        // lines count as one.
        return scale + Math.max(1, lines) * LINE_SPACING + BASE_OFFSET + LINE_SPACING;
    }

    /** Las líneas que muestra el texto, como el propio display las parte. */
    static int countLines(Display.TextDisplay textDisplay, Font font) {
        Display.TextDisplay.TextRenderState state = textDisplay.m_277174_();
        if (state == null || state.f_276477_() == null) {
            // Sin texto que medir se toma el valor por defecto.
            return DEFAULT_LINES;
        }
        // Lines are counted after wrapping at the display's line width, not by newline characters.
        return font.m_92923_(state.f_276477_(), state.f_276622_()).size();
    }

    /** Cada 40 ticks, se sueltan las texturas de las fotos cuyas entidades ya no existen. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Because of the short-circuit, the counter only advances on END ticks. Cleanup therefore
        // runs once every 40 of them.
        if (event.phase != TickEvent.Phase.END || ++tickCounter % CLEANUP_INTERVAL != 0 || photos.isEmpty()) {
            return;
        }

        final ClientLevel language = Minecraft.m_91087_().f_91073_;
        Iterator<Map.Entry<Integer, Photo>> iterator = photos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Photo> entry = iterator.next();
            // With no level loaded, every photo counts as orphaned and is released.
            Entity photoEntity = language == null ? null : language.m_6815_(entry.getKey());
            if (photoEntity != null && !photoEntity.m_213877_()) {
                continue;
            }
            releaseTexture(entry.getValue());
            // Removal goes through the iterator so the map can change during the loop.
            iterator.remove();
        }
    }
}
