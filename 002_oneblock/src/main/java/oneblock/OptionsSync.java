/*
 * Every 20th client tick it looks for directo.json among the legacy save paths, logs any loader
 * warnings and copies the music, scale and vision values into the game options. The options are
 * written and saved only when one of them differs, and mc.m_5741_() runs only for a scale change.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/** Lee directo.json cada pocos ticks y aplica la música, la escala y la visión que indica. */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OptionsSync {
    private OptionsSync() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Ticks entre lecturas. */
    private static final int CHECK_INTERVAL = 20;
    /** Momento en que se cargó la clase. */
    private static final long startTime = System.currentTimeMillis();

    private static int tickCounter;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only END-phase ticks count, and because of the pre-increment the first read happens on
        // the 20th of them.
        if (event.phase != TickEvent.Phase.END || ++tickCounter % CHECK_INTERVAL != 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91265_() != null) return;
        var load = DirectoSettings.loadFirst(
                WorldEntryHandler.findLegacySavePaths("directo.json"), startTime);
        // Warnings are logged before the null check, so a load that yields no config still reports
        // why.
        for (String warning : load.messages()) LOGGER.warn("[directo] {}", warning);
        if (load.config() == null) return;
        applySettings(mc, load.config());
    }

    /** Aplica y guarda las opciones solo si alguna cambió. */
    private static void applySettings(Minecraft mc, DirectoSettings settings) {
        Options options = mc.f_91066_;
        OptionInstance<Double> music = options.m_246669_(SoundSource.MUSIC);
        double targetMusic = settings.isMusic() ? 1 : 0;
        boolean renderChanged = options.m_231928_().m_231551_() != settings.getScale();
        // The early return stops the options from being rewritten on every read. For example, if
        // music is on and the option reads 0.0, target 1 doesn't match and all three values are
        // set and saved.
        if (music.m_231551_() == targetMusic
                && !renderChanged
                && options.m_231837_().m_231551_() == settings.getVision()) {
            return;
        }
        music.m_231514_(targetMusic);
        options.m_231928_().m_231514_(settings.getScale());
        options.m_231837_().m_231514_(settings.getVision());
        options.m_92169_();
        // mc.m_5741_() runs only when the scale value changed; changes to music or vision alone
        // skip it.
        if (renderChanged) mc.m_5741_();
        LOGGER.info("[directo] Puesto desde la app: musica {}, escala {}, vision {}",
                settings.isMusic() ? "sonando" : "quitada", settings.getScale(), settings.getVision());
    }
}
