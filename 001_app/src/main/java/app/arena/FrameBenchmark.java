/*
 * Registers script commands that toggle the piece and armour layers and start a measurement, then
 * samples the frame rate and counts LabelEntity instances on each client end-of-tick while a
 * countdown runs. The static counters are shared: the "cuadros" command resets them, and the tick
 * listener accumulates them and logs a summary once, when the countdown hits zero.
 */
package app.arena;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Medicion de cuadros: los comandos «piezas» y «armadura» activan o desactivan esas capas, y «cuadros N» mide N ticks
 * del cliente y registra los fps medio y peor, el tick del servidor y cuantas piezas habia.
 */
final class FrameBenchmark {
    private static final Logger LOG = LoggerFactory.getLogger("showcase_arena/piezas");

    private static int remainingFrames;
    private static int sampleCount;
    private static long fpsSum;
    private static int worstFps = Integer.MAX_VALUE;
    private static long pieceSum;
    private static int peakPieces;

    private FrameBenchmark() {}

    static void install() {
        // Only the exact word "no" (after trimming) disables a layer; any other value enables it.
        ScreenshotScript.registerCommand("piezas", value -> PieceLayers.setEnabled(!value.trim().equals("no")));
        ScreenshotScript.registerCommand("armadura", value -> CustomArmorLayer.setEnabled(!value.trim().equals("no")));
        ScreenshotScript.registerCommand("cuadros", value -> {
            // A non-numeric value throws from parseInt. Zero or a negative value becomes 1, so
            // "cuadros 0" still takes one sample and sampleCount is nonzero for the averages.
            remainingFrames = Math.max(1, Integer.parseInt(value.trim()));
            // worstFps restarts at Integer.MAX_VALUE so the first sample replaces it.
            sampleCount = 0; fpsSum = 0; worstFps = Integer.MAX_VALUE; pieceSum = 0; peakPieces = 0;
        });
        MinecraftForge.EVENT_BUS.addListener(FrameBenchmark::onClientTick);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only the END phase samples each tick once.
        if (event.phase != TickEvent.Phase.END || remainingFrames <= 0) return;
        int fps = Minecraft.m_91087_().m_260875_();
        fpsSum += fps;
        sampleCount++;
        worstFps = Math.min(worstFps, fps);
        int pieces = 0;
        if (Minecraft.m_91087_().f_91073_ != null) {
            for (Entity entity : Minecraft.m_91087_().f_91073_.m_104735_()) if (entity instanceof LabelEntity) pieces++;
        }
        pieceSum += pieces;
        peakPieces = Math.max(peakPieces, pieces);
        if (--remainingFrames == 0) {
            // When there is no server, the tick time is logged as "?".
            MinecraftServer server = Minecraft.m_91087_().m_91092_();
            LOG.info("[piezas] cuadros con piezas {} y armadura propia {}: promedio {} fps, peor {} fps ({} muestras, limite {}), tick del servidor {} ms, lanzamientos en el aire {} de promedio y {} a la vez como mucho",
                    PieceLayers.isEnabled() ? "si" : "no", CustomArmorLayer.isEnabled() ? "si" : "no",
                    fpsSum / sampleCount, worstFps, sampleCount,
                    Minecraft.m_91087_().f_91066_.m_232035_().m_231551_(),
                    server == null ? "?" : String.format(Locale.ROOT, "%.2f", server.m_129903_()),
                    String.format(Locale.ROOT, "%.1f", (double) pieceSum / sampleCount), peakPieces);
        }
    }
}
