package app.arena;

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

/**
 * Radiografía de las animaciones.
 *
 * <p>Mientras está encendida, al final de cada tick del cliente anota un renglón
 * JSON por cada entidad animada: tick del mundo, id, posición, giro del cuerpo y
 * las posiciones en el mundo de la mano y de la punta.
 * <pre>
 * {"t":...,"id":...,"x":...,"y":...,"z":...,"giro":...,"mano":[x,y,z],"punta":[x,y,z]}
 * </pre>
 *
 * <p><b>Activación:</b> solo fuera de producción, con el comando
 * <pre>
 *   radiografia si      # abre un archivo nuevo y empieza a anotar
 *   radiografia no      # cualquier otro valor lo apaga
 * </pre>
 * Arranca apagado.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class RadiographyLogger {

    private RadiographyLogger() {}

    private static final Logger log = LoggerFactory.getLogger(
            "arenamod_plantilla/radiografia");

    static final String OUTPUT_DIR = "arenamod-radiografias";

    static final int MAX_LINES = 200_000;

    /** Altura del origen del modelo sobre los pies, en bloques. */
    static final double FLOOR_OFFSET = 1.501;

    private static BufferedWriter writer;
    private static int lineCount;

    static {
        // Runs once when the class loads, so the console command is registered at most once.
        registerConsoleCommand();
    }

    /** El comando solo existe fuera de producción. */
    private static void registerConsoleCommand() {
        // In production the command never exists, so start is never reached from it and every tick
        // returns early because writer stays null.
        if (FMLEnvironment.production) {
            return;
        }
        ScreenshotScript.registerCommand("radiografia", arg -> {
            if ("si".equals(arg)) {
                start();
            } else {
                stop();
            }
        });
    }

    static void start() {
        // Closes any open file first, so a second "si" ends the previous file before opening a new
        // one.
        stop();
        try {
            Path dir = Minecraft.m_91087_()
                    .f_91069_
                    .toPath()
                    .resolve(OUTPUT_DIR);
            Files.createDirectories(dir);
            // The stamp has one-second resolution. Two starts within the same second reuse the
            // name, and newBufferedWriter truncates that file.
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
            writer = Files.newBufferedWriter(dir.resolve("radiografia-" + stamp + ".jsonl"),
                    StandardCharsets.UTF_8);
            lineCount = 0;
            log.info(
                    "[radiografia] anotando en {}",
                    "radiografia-" + stamp + ".jsonl");
        } catch (IOException | RuntimeException e) {
            log.warn(
                    "[radiografia] no se pudo empezar: {}", e.toString());
            // On failure writer stays null, which keeps the tick handler doing nothing.
            writer = null;
        }
    }

    static void stop() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            log.debug("[radiografia] al cerrar", e);
        }
        writer = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so each client tick writes once and not twice.
        if (event.phase != TickEvent.Phase.END || writer == null) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // One clock value is shared by every line written in this tick.
        long clock = level.m_46467_();
        AnimationController.forEachState(
                (id, state) -> {
                    if (!(level.m_6815_(id) instanceof LivingEntity mob)) {
                        return;
                    }
                    // Past MAX_LINES nothing more is written, but the file stays open until stop.
                    // The null check matters because writeLine may call stop partway through this
                    // loop.
                    if (lineCount >= MAX_LINES || writer == null) {
                        return;
                    }
                    double[][] arm = ArmSolver.armSegments(
                            state.computePose(
                                    mob.f_19797_,
                                    AnimationController.fadeOut(mob.f_267362_.m_267731_())));
                    double[] hand = handPoints(mob, arm[0]);
                    double[] tip = handPoints(mob, arm[1]);
                    // Locale.ROOT keeps the decimal point a dot, so the JSON stays valid under
                    // comma-decimal locales.
                    writeLine(String.format(
                            Locale.ROOT,
                            "{\"t\":%d,\"id\":%d,\"x\":%.3f,\"y\":%.3f,\"z\":%.3f,"
                                    + "\"giro\":%.1f,"
                                    + "\"mano\":[%.3f,%.3f,%.3f],"
                                    + "\"punta\":[%.3f,%.3f,%.3f]}",
                            clock,
                            id,
                            mob.m_20185_(),
                            mob.m_20186_(),
                            mob.m_20189_(),
                            mob.f_20883_,
                            hand[0],
                            hand[1],
                            hand[2],
                            tip[0],
                            tip[1],
                            tip[2]));
                });
    }

    /**
     * Un punto del brazo (en píxeles de modelo) llevado a coordenadas de mundo:
     * se invierte X, se pasa a bloques, se sube al origen del modelo y se rota
     * según el giro del cuerpo.
     */
    static double[] handPoints(LivingEntity mob, double[] arm) {
        // Example: arm point (4, 8, -2) px with giro 0 gives x=-0.25, y=1.001, z=-0.125. The angle
        // is 180°, so cos=-1 and the offset from the mob is (0.25, 1.001, 0.125).
        double x = -arm[0] / 16.0;
        // Y is subtracted because model Y grows downward from the origin, which sits FLOOR_OFFSET
        // above the feet.
        double y = FLOOR_OFFSET - arm[1] / 16.0;
        double z = (arm[2]) / 16.0;
        double rad = Math.toRadians(180.0 - mob.f_20883_);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new double[]{
            mob.m_20185_() + (x * cos + z * sin),
            mob.m_20186_() + y,
            mob.m_20189_() + ((-x * sin) + (z * cos))
        };
    }

    private static void writeLine(String line) {
        try {
            writer.write(line);
            writer.newLine();
            lineCount++;
            // Flushes only every 500 lines, so up to 499 buffered lines are lost if the game ends
            // without stop.
            if (lineCount % 500 == 0) {
                writer.flush();
            }
        } catch (IOException e) {
            log.warn("[radiografia] se deja de anotar: {}", e.toString());
            // After a write error, stop nulls writer, so the remaining entities of this tick and
            // later ticks are skipped.
            stop();
        }
    }
}
