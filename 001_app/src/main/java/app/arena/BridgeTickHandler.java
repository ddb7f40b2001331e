package app.arena;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Cada {@value #TICKS_PER_CHECK} ticks de cliente decide si debe existir el
 * {@link BridgeClient}, y lo crea o lo para.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class BridgeTickHandler {
    private static final int TICKS_PER_CHECK = 40;

    private static int tickCounter;
    /**
     * volatile so forward() sees the session most recently set or cleared.
     */
    private static volatile LineSession relay;
    private static BridgeClient bridge;

    private BridgeTickHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each tick is counted once.
        if (event.phase != TickEvent.Phase.END) return;
        // At 20 client ticks per second, 40 ticks is a check about every 2 seconds.
        if (++tickCounter % TICKS_PER_CHECK != 0) return;

        boolean want = shouldRun();
        if (want && bridge == null) {
            // Sesión nueva por cada cliente del puente.
            LineSession nueva = new LineSession(Registry::onLine, () -> System.nanoTime() / 1_000_000L);
            relay = nueva;
            bridge = new BridgeClient(BridgeConfig.candidates(
                    FMLPaths.GAMEDIR.get(), ModEntry.getConfig().game(),
                    AppDataPaths.resolveAppDataDir(FMLPaths.GAMEDIR.get())), nueva);
            bridge.start();
        } else if (!want && bridge != null) {
            // stop() can block this tick for up to 2 s while the output queue drains.
            bridge.stop();
            bridge = null;
            relay = null;
        }
    }

    /** Pasa una línea a la sesión activa, si la hay. */
    public static void forward(String line) {
        // A local copy, so a concurrent reset to null cannot slip in between the check and the
        // call.
        LineSession sesion = relay;
        if (sesion != null) sesion.sendLine(line);
    }

    /**
     * Solo con un mundo cargado, sin servidor integrado, con conexión, como invitado y en el
     * servidor esperado.
     */
    private static boolean shouldRun() {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientPacketListener connection = minecraft.m_91403_();
        // All conditions must hold; losing any one of them stops the bridge on the next check.
        return minecraft.f_91073_ != null
                && minecraft.m_91092_() == null
                && connection != null
                && LanRoomHost.isGuest()
                && Registry.matches(connection.m_104910_());
    }
}
