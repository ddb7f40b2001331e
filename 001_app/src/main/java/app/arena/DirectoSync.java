package app.arena;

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

/**
 * Cada pocos ticks de cliente mira {@code directo.json} y, si trae una postura
 * válida, aplica música, escala de la GUI y campo de visión.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class DirectoSync {

    private DirectoSync() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Cada cuántos ticks del cliente se mira el archivo. */
    private static final int TICKS_PER_CHECK = 20;

    /** Lo que había en el archivo antes de abrir el juego no cuenta. */
    private static final long startMillis = System.currentTimeMillis();

    private static int tickCount;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts; with the pre-increment the first check falls on tick 20.
        if (event.phase != TickEvent.Phase.END || ++tickCount % TICKS_PER_CHECK != 0) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Con un overlay en pantalla no se mira.
        if (minecraft.m_91265_() != null) {
            return;
        }
        // load deletes what it reads, so a file is normally applied once; its warnings are logged
        // on each pass where it is seen.
        DirectoSettings.LoadResult result = DirectoSettings.load(
                WorldMenuHandler.listTemplates(DirectoSettings.FILE_NAME), startMillis);
        for (String warning : result.warnings()) {
            LOGGER.warn("[directo] {}", warning);
        }
        if (result.settings() != null) {
            apply(minecraft, result.settings());
        }
    }

    private static void apply(Minecraft minecraft, DirectoSettings settings) {
        Options options = minecraft.f_91066_;
        OptionInstance<Double> music = options.m_246669_(SoundSource.MUSIC);
        double value = settings.isMusic() ? 1.0 : 0.0;
        // Read before the write, so the later check still knows whether the scale changed.
        boolean scaleChanged = options.m_231928_().m_231551_() != settings.getScale();
        // If nothing differs there is no save and no log. A music volume other than 0.0 or 1.0
        // always counts as different and gets overwritten.
        if (music.m_231551_() == value
                && !scaleChanged
                && options.m_231837_().m_231551_() == settings.getVision()) {
            return;
        }
        music.m_231514_(value);
        options.m_231928_().m_231514_(settings.getScale());
        options.m_231837_().m_231514_(settings.getVision());
        options.m_92169_();
        // Runs only when the scale actually changed.
        if (scaleChanged) {
            minecraft.m_5741_();
        }
        LOGGER.info("[directo] Puesto desde la app: musica {}, escala {}, vision {}",
                settings.isMusic() ? "sonando" : "quitada", settings.getScale(), settings.getVision());
    }
}
