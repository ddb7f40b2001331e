/*
 * At the end of each client tick, while minecraft.m_91091_() holds, passes isWorldLoaded's result
 * to ArenaModEvents.setHidden. isWorldLoaded returns true in three cases: the level or player
 * field is null, one of four loading or progress screens is open, or the level's chunk source does
 * not report the chunk at the player's position. Any RuntimeException during these checks makes it
 * return false.
 */
package app.arena;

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

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class WorldLoadWatcher {
	private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_plantilla/puente");
	private static boolean avisadoSondeo;

	private WorldLoadWatcher() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase is handled, so the check runs once per tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		Minecraft minecraft = Minecraft.m_91087_();
		if (!minecraft.m_91091_()) {
			return;
		}
		ArenaModEvents.setHidden(isWorldLoaded(minecraft));
	}

	// Returns true while the world, the player or the player's chunk is not ready yet.
	static boolean isWorldLoaded(Minecraft minecraft) {
		try {
			if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
				return true;
			}
			Screen current = minecraft.f_91080_;
			if (current instanceof ReceivingLevelScreen
					|| current instanceof LevelLoadingScreen
					|| current instanceof GenericDirtMessageScreen
					|| current instanceof ProgressScreen) {
				return true;
			}
			ChunkPos chunkPos = minecraft.f_91074_.m_146902_();
			return !minecraft.f_91073_.m_7726_().m_5563_(chunkPos.f_45578_, chunkPos.f_45579_);
		} catch (RuntimeException error) {
			// The warning is logged only for the first failure, and later failures return false
			// without logging.
			if (!avisadoSondeo) {
				LOGGER.warn("No se pudo mirar si el mundo cargo; se da por cargado", error);
			}
			avisadoSondeo = true;
			return false;
		}
	}
}
