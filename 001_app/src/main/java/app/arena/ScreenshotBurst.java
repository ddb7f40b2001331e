package app.arena;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Rafagas de capturas: el script de capturas las pide
 * ("rafaga prueba 200") y esta clase las dispara sola, una por frame.
 *
 * Solo en desarrollo: en produccion no hace nada.
 */
@Mod.EventBusSubscriber(modid = "panetonlive_arena", value = Dist.CLIENT)
final class ScreenshotBurst {

    /** Tope de capturas por rafaga. */
    static final int MAX_FRAMES = 800;

    private static String filePrefix;
    private static int framesLeft;
    private static int frameIndex;

    private ScreenshotBurst() {}

    static void register() {
        ScreenshotScript.registerCommand("rafaga", ScreenshotBurst::start);
    }

    /** "rafaga NOMBRE FRAMES" */
    static void start(String args) {
        String[] parts = args.trim().split("\\s+");
        if (parts.length < 2) return;
        // Any character other than a letter, digit, "_", "." or "-" becomes "_", so "a/b" writes
        // a_b_000.png and no path separator reaches the file name.
        filePrefix = parts[0].replaceAll("[^a-zA-Z0-9_.-]", "_");
        // Count is clamped to 1..MAX_FRAMES: "prueba 0" gives 1 frame and "prueba 5000" gives 800.
        // Words after the second are ignored.
        framesLeft = Math.max(1, Math.min(MAX_FRAMES, Integer.parseInt(parts[1])));
        // A new request replaces any burst in progress, and numbering restarts at 000.
        frameIndex = 0;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // This is checked every frame, so start still stores a request in production but nothing
        // is captured.
        if (FMLEnvironment.production) return;
        if (event.phase != TickEvent.Phase.END) return;
        if (framesLeft <= 0) return;

        // Files run from prefix_000.png to prefix_799.png at most. The MAX_FRAMES cap keeps the
        // index within the three digits of %03d.
        Minecraft mc = Minecraft.m_91087_();
        // While this is null the frame is skipped and not counted, so the burst waits.
        if (mc.f_91073_ == null) return;

        // La captura se arranca y se olvida: el mensaje que devuelve se
        // ignora.
        Screenshot.m_92295_(mc.f_91069_,
                String.format("%s_%03d.png", filePrefix, frameIndex++), mc.m_91385_(), msg -> {});
        framesLeft--;
    }
}
