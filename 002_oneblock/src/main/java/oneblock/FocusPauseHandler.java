/*
 * Switches off one client option flag on the END phase of the first client tick, logs the change,
 * and ignores every later tick.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Disables the vanilla pause-on-lost-focus option once on the first client
 * tick, and nothing else — see {@link #onClientTick}.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class FocusPauseHandler {

    private FocusPauseHandler() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    private static boolean pauseDisabled = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (pauseDisabled || event.phase != TickEvent.Phase.END) return;
        // The flag is set before the option is read, so this runs only once per game process, even
        // when the option was already off; turning it back on later is left alone.
        pauseDisabled = true;
        Options options = Minecraft.m_91087_().f_91066_;
        if (!options.f_92126_) return;
        options.f_92126_ = false;
        LOGGER.info("[mundo] El juego ya no se pausa al perder el foco (Esc si pausa)");
    }
}
