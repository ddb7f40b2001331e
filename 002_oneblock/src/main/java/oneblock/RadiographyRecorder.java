/*
 * Records arm positions while enabled: on each client tick it writes one JSON line per animated
 * living entity, with world-space hand and tip points derived from the entity's current animation
 * pose. The static block registers the "radiografia" script command outside production only; "si"
 * opens a new file and any other argument, null included, stops recording. The static writer is
 * the shared on/off switch: start, stop and writeLine all leave it null on failure or shutdown,
 * and the tick handler does nothing while it is null. Lines are capped per session and flushed in
 * batches.
 */
package oneblock;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// Radiografía de los brazos: en cada tic anota en un archivo JSONL, un
/// renglón por entidad viva, dónde quedan la mano y la punta en coordenadas
/// de mundo, junto con la posición y el giro del cuerpo.
///
/// Solo fuera de producción, con el comando "radiografia".
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class RadiographyRecorder {
    private RadiographyRecorder() {
    }

    private static final Logger logger = LoggerFactory.getLogger("tiendita_plantilla/radiografia");
    static final String OUTPUT_DIR = "tiendita-radiografias";
    /// Tope de renglones por sesión.
    static final int MAX_LINES = 200_000;
    /// Altura del origen del modelo sobre los pies, en bloques.
    static final double EYE_HEIGHT = 1.501;
    /**
     * Null means recording is off; start's failure path, stop, and a failed write all set it back
     * to null.
     */
    private static BufferedWriter writer;
    /**
     * Counts lines in the current file only; start resets it, and it drives both the MAX_LINES cap
     * and the flush period.
     */
    private static int linesWritten;

    static {
        if (!FMLEnvironment.production) {
            ScreenshotScriptRunner.registerCommand("radiografia", arg -> {
                if ("si".equals(arg)) {
                    start();
                } else {
                    stop();
                }
            });
        }
    }

    static void start() {
        // Closing any open writer first means a second start finishes the earlier file instead of
        // leaving it open.
        stop();
        try {
            Path dir = Minecraft.m_91087_().f_91069_.toPath().resolve(OUTPUT_DIR);
            Files.createDirectories(dir);
            // The file is named by the local start time down to the second, inside the output
            // folder created above.
            String name = "radiografia-"
                    + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"))
                    + ".jsonl";
            writer = Files.newBufferedWriter(dir.resolve(name), StandardCharsets.UTF_8);
            linesWritten = 0;
            logger.info("[radiografia] anotando en {}", name);
        } catch (IOException | RuntimeException error) {
            logger.warn("[radiografia] no se pudo empezar: {}", error.toString());
            writer = null;
        }
    }

    static void stop() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException error) {
            logger.debug("[radiografia] al cerrar", error);
        }
        writer = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, giving at most one record per entity per tick.
        if (event.phase != TickEvent.Phase.END || writer == null) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // Read once so every line written in this tick carries the same "t" value.
        long time = level.m_46467_();
        EntityIterator.forEachAnimated((id, animation) -> {
            // The writer is checked again per entity because a failed write inside this loop calls
            // stop; reaching the cap skips the rest but keeps the file open.
            if (!(level.m_6815_(id) instanceof LivingEntity living) || linesWritten >= MAX_LINES || writer == null) {
                return;
            }
            // Index 0 is written as "mano" and index 1 as "punta".
            double[][] hands = ArmKinematics.handPositions(
                    animation.poseAt(living.f_19797_, EntityIterator.walkPhase(living.f_267362_.m_267731_())));
            double[] hand = toWorld(living, hands[0]);
            double[] tip = toWorld(living, hands[1]);
            // Locale.ROOT keeps the decimal separator a dot, so the numbers stay valid JSON in
            // locales that use a comma.
            writeLine(String.format(Locale.ROOT,
                    "{\"t\":%d,\"id\":%d,\"x\":%.3f,\"y\":%.3f,\"z\":%.3f,\"giro\":%.1f,"
                            + "\"mano\":[%.3f,%.3f,%.3f],\"punta\":[%.3f,%.3f,%.3f]}",
                    time, id, living.m_20185_(), living.m_20186_(), living.m_20189_(),
                    living.f_20883_,
                    hand[0], hand[1], hand[2], tip[0], tip[1], tip[2]));
        });
    }

    /// Del marco del modelo (píxeles) a coordenadas de mundo, girado con el
    /// cuerpo de la entidad.
    static double[] toWorld(LivingEntity living, double[] local) {
        final double pixel = 1.0 / 16.0;
        // Model X is negated to point ahead; all three axes go from pixels to blocks by dividing
        // by 16.
        double horizontalAhead = -local[0] * pixel;
        // Model Y grows downward, so it is subtracted from the origin height; for example local Y
        // 24 gives 1.501 - 1.5 = 0.001 blocks above the feet.
        double height = EYE_HEIGHT - local[1] * pixel;
        double toLeft = local[2] * pixel;
        // With a turn of 0 the angle is 180 degrees (cos -1, sin 0), so a point 0.5 blocks ahead
        // lands at x - 0.5 with z unchanged.
        double bodyRad = Math.toRadians(180.0 - living.f_20883_);
        double cos = Math.cos(bodyRad);
        double sin = Math.sin(bodyRad);
        return new double[]{
                living.m_20185_() + horizontalAhead * cos + toLeft * sin,
                living.m_20186_() + height,
                living.m_20189_() - horizontalAhead * sin + toLeft * cos};
    }

    private static void writeLine(String line) {
        try {
            writer.write(line);
            writer.newLine();
            // Flushes on every 500th line, so up to 499 lines can sit in the buffer until the next
            // flush or close.
            if (++linesWritten % 500 == 0) {
                writer.flush();
            }
        } catch (IOException error) {
            // A write error ends the session through stop, which makes later ticks and remaining
            // entities skip writing.
            logger.warn("[radiografia] se deja de anotar: {}", error.toString());
            stop();
        }
    }
}
