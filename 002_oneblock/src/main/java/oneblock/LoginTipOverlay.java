package oneblock;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shop and worlds buttons shown centred at the top of the screen for a while
 * after connecting.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class LoginTipOverlay {

    private LoginTipOverlay() {}

    /** Gap between the two buttons. */
    private static final int gap = 6;

    /** Vertical position of the button row. */
    private static final int overlayY = 24;

    /** Decides how long the buttons stay visible. */
    private static final TipTimer fadeTimer = new TipTimer();

    /** Re-arms the timer on every connect so each session shows the buttons again. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        fadeTimer.reset();
    }

    /** Draws the button row while the timer allows it. */
    static void renderOverlay(GuiGraphics g, Font font, int screenW) {
        // tick is called on every render whatever the flags are. The flags are only passed to it,
        // so the timer decides visibility.
        if (!fadeTimer.tick(System.currentTimeMillis(), HudFlags.isEnabled() && ShopHudOverlay.isOpened())) return;
        int shopW = ShopHudOverlay.shopButtonWidth(font);
        // Centres both buttons and the gap. For example, screen 320, shop 60 and worlds 50 give
        // (320 − 60 − 6 − 50) / 2 = 102.
        int x = (screenW - shopW - gap - ShopHudOverlay.worldsButtonWidth(font)) / 2;
        ShopHudOverlay.drawShopButton(g, font, x, overlayY);
        ShopHudOverlay.drawWorldsButton(g, font, x + shopW + gap, overlayY);
    }
}
