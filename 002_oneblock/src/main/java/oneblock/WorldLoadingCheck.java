package oneblock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Se fija en cada tick del cliente si el mundo local sigue cargando y pausa mientras tanto.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class WorldLoadingCheck {
    private WorldLoadingCheck() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_plantilla/puente");

    private static boolean warned;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the check runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();
        // solo con un servidor integrado
        if (!client.m_91091_()) return;
        // This runs every tick, so the pause lifts on its own on the first tick the check returns
        // false.
        OneBlockMod.setPaused(isWorldLoaded(client));
    }

    /**
     * True mientras el mundo no terminó de entrar. Si el chequeo falla se da por cargado y se
     * avisa una sola vez en el log.
     */
    static boolean isWorldLoaded(Minecraft client) {
        try {
            // Having no level or player yet counts as still loading.
            if (client.f_91073_ == null || client.f_91074_ == null) return true; // menu o carga
            Screen screen = client.f_91080_;
            if (screen instanceof ReceivingLevelScreen
                    || screen instanceof LevelLoadingScreen
                    || screen instanceof GenericDirtMessageScreen
                    || screen instanceof ProgressScreen) return true;
            ChunkPos chunkPos = client.f_91074_.m_146902_();
            // The world counts as loading until the chunk under the player is present on the
            // client.
            return !client.f_91073_.m_7726_().m_5563_(chunkPos.f_45578_, chunkPos.f_45579_);
        } catch (RuntimeException error) {
            // Only the first failure is logged. Every failure still counts as loaded, so the game
            // is not left paused.
            if (!warned) {
                LOGGER.warn("No se pudo mirar si el mundo cargo; se da por cargado", error);
            }
            warned = true;
            return false;
        }
    }
}
