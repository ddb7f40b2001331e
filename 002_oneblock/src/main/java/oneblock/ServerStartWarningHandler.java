package oneblock;

import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When the session's world type is VACIO, marks the started server's level
 * data warning as confirmed.
 */
@Mod.EventBusSubscriber
public final class ServerStartWarningHandler {

    private ServerStartWarningHandler() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Any other world type leaves the level data untouched.
        if (ModBridge.session().type() != WorldConfig2.WorldType.VACIO) return;
        // Only PrimaryLevelData is changed; other level data types are skipped.
        if (event.getServer().m_129910_() instanceof PrimaryLevelData primary) {
            primary.withConfirmedWarning(true);
        }
    }

}
