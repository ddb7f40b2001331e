/*
 * Cancels the vanilla crosshair overlay before it renders whenever DungeonCamera reports itself
 * active, and leaves every other overlay untouched; the annotation registers the static handler on
 * the client-side Forge event bus.
 */
package oneblock;

import app.arena.DungeonCamera;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class CrosshairHider {

	private CrosshairHider() {
	}

	@SubscribeEvent
	public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
		if (DungeonCamera.isActive() && event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type()) {
			event.setCanceled(true);
		}
	}
}
