/*
 * Every 40 client ticks, counted only at the end phase, shouldRun decides whether a
 * BridgeConnector should exist, and one is started or stopped to match. The start path builds a
 * ProcessSession, publishes it in the volatile trace field and hands it to the connector. The stop
 * path clears both fields, so the next positive check builds a fresh pair. logTrace may be called
 * from any thread and forwards lines only while a session is published.
 */
package oneblock;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** Arranca el puente con la app cuando el cliente es invitado en una sala local y lo para al salir. */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class BridgeClientHandler {

    /** Cada 2s a 20 tps. */
    private static final int CHECK_INTERVAL = 40;

    private static int tickCount;
    /**
     * Volatile because logTrace reads it from threads other than the client tick thread.
     */
    private static volatile ProcessSession trace;
    private static BridgeConnector bridge;

    private BridgeClientHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++tickCount % CHECK_INTERVAL != 0) return;

        boolean queHacemos = shouldRun();
        if (queHacemos && bridge == null) {
            // The session filters connections with ConnectionFilter::isLocal and reads time in
            // milliseconds from nanoTime; for example, 5_000_000_000 ns gives 5000 ms.
            ProcessSession rastro = new ProcessSession(ConnectionFilter::isLocal, () -> System.nanoTime() / 1_000_000L);
            trace = rastro;
            // Candidate announcement files come from the game directory, the session's game and
            // its data directory, and are checked in that order on each retry.
            bridge = new BridgeConnector(
                    BridgeConfig.candidateFiles(
                            FMLPaths.GAMEDIR.get(),
                            ModBridge.session().game(),
                            DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get())),
                    rastro);
            bridge.start();
        } else if (!queHacemos && bridge != null) {
            bridge.stop();
            bridge = null;
            trace = null;
        }
    }

    /** Manda una linea a la sesion activa, si la hay. */
    public static void logTrace(String linea) {
        // Copying the field to a local keeps a concurrent stop from nulling it between the check
        // and the send.
        ProcessSession t = trace;
        if (t != null) t.send(linea);
    }

    private static boolean shouldRun() {
        Minecraft mc = Minecraft.m_91087_();
        var red = mc.m_91403_();
        // True only with a world loaded, no integrated server (the client is not hosting), an
        // active connection, a guest role in the room settings, and a local remote address.
        return mc.f_91073_ != null
                && mc.m_91092_() == null
                && red != null
                && SalaClientHandler.isGuest()
                && ConnectionFilter.isLocal(red.m_104910_());
    }
}
