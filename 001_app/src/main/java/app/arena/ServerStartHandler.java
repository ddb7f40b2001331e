package app.arena;

import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * On server start, marks the level data's warning as confirmed when the configured world
 * type is VACIO.
 */
@Mod.EventBusSubscriber
public final class ServerStartHandler {

	private ServerStartHandler() {}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		// Read at every server start; for other world types the level data is left untouched.
		if (ModEntry.getConfig().worldType() != MatchConfig.WorldType.VACIO) return;
		// Only PrimaryLevelData has this setter; any other level data is skipped.
		if (event.getServer().m_129910_() instanceof PrimaryLevelData levelData) levelData.withConfirmedWarning(true);
	}
}
