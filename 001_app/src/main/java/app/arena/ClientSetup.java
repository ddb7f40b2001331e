/*
 * During client setup, and only outside production, registers a "tecla" command whose trimmed
 * argument picks a camera toggle, a give action, a panel text, closing the screen, or one of three
 * zone actions; any other argument does nothing.
 */
package app.arena;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Arranque cliente del mod: fuera de produccion registra el comando de
 * depuracion "tecla".
 */
@Mod.EventBusSubscriber(modid = ArenaEntities.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        if (!FMLEnvironment.production) {
            ScreenshotScript.registerCommand("tecla", ClientSetup::handleDebugCommand);
        }
    }

    /**
     * Ejecuta la accion de cliente que corresponde al argumento del comando.
     */
    static void handleDebugCommand(String argument) {
        // Matching is exact and case-sensitive after trimming, so "Camara" reaches the switch
        // below, maps to null, and sends nothing.
        if (argument.trim().equals("camara")) {
            ArenaCameraController.toggle();
        } else if (argument.trim().equals("fuertes")) {
            ArenaCameraController.selectCandidate();
        } else if (argument.trim().equals("dar")) {
            ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.T));
        } else if (argument.trim().equals("formas")) {
            // Passes the literal text "tab:forms" to HudTextPanelLauncher.appendText.
            HudTextPanelLauncher.appendText("tab:forms");
        } else if (argument.trim().equals("cerrar")) {
            Minecraft.m_91087_().m_91152_(null);
        } else {
            // Unknown arguments map to null and are ignored without an error, whereas the
            // ArenaKeys handler uses ZoneAction.valueOf, which throws.
            ArenaPackets.ZoneAction action = switch (argument.trim()) {
                case "acercar" -> ArenaPackets.ZoneAction.ACERCAR;
                case "alejar" -> ArenaPackets.ZoneAction.ALEJAR;
                case "pinchos" -> ArenaPackets.ZoneAction.PINCHOS;
                default -> null;
            };
            if (action != null) {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(action));
            }
        }
    }
}
