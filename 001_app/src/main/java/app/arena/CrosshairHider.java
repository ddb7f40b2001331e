package app.arena;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Oculta la cruceta mientras DungeonCamera está activa; el resto del HUD se
 * sigue dibujando.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class CrosshairHider {

    private CrosshairHider() {
    }

    @SubscribeEvent
    public static void hideCrosshair(RenderGuiOverlayEvent.Pre event) {
        // This is checked every frame, so the crosshair comes back as soon as the camera is off.
        if (DungeonCamera.isActive()
                && event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type()) {
            event.setCanceled(true);
        }
    }
}
