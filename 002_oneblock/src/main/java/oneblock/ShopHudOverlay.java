/*
 * Client wiring for the shop and worlds keys. The mod bus registration adds both key mappings and
 * an overlay that leaves the drawing to LoginTipOverlay, and each client tick drains the key
 * presses. The static label, width and draw helpers are shared, so the overlay can size and paint
 * both buttons with the current key names. Presses only act while isOpened holds.
 */
package oneblock;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Como llega el jugador a la tienda y a los mundos: la tecla de la tienda la abre, la de los
 * mundos pide {@code /mundos}; al conectar, {@link LoginTipOverlay} dibuja los dos botones con sus
 * teclas arriba de la pantalla.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class ShopHudOverlay {
    /**
     * The same category holds both keys, so they are listed together in the controls.
     */
    static final String CATEGORY = "key.categories.panetonlive_oneblock";
    static final KeyMapping shopKey = new KeyMapping("key.panetonlive_oneblock.tienda",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 66, CATEGORY);         // B
    static final KeyMapping worldsKey = new KeyMapping("key.panetonlive_oneblock.mundos",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 77, CATEGORY);         // M
    /**
     * PADDING is added on each side of the label. HEIGHT is the fixed button height.
     */
    private static final int PADDING = 4;
    private static final int HEIGHT = 14;

    private ShopHudOverlay() {
    }

    /** true mientras se ve el juego sin ninguna pantalla encima. */
    static boolean isOpened() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91080_ == null;
    }

    /**
     * Built fresh on every call rather than cached.
     */
    private static Component shopLabel() {
        return Component.m_237110_("panetonlive_oneblock.hud.tienda", shopKey.m_90863_());
    }

    private static Component worldsLabel() {
        return Component.m_237110_("panetonlive_oneblock.hud.mundos", worldsKey.m_90863_());
    }

    /**
     * Uses the same formula as drawButton, so placing buttons by this width matches what is drawn.
     * For example, a 40-pixel label gives 48.
     */
    static int shopButtonWidth(Font font) {
        return font.m_92852_(shopLabel()) + 2 * PADDING;
    }

    static int worldsButtonWidth(Font font) {
        return font.m_92852_(worldsLabel()) + 2 * PADDING;
    }

    static void drawShopButton(GuiGraphics g, Font font, int x, int y) {
        drawButton(g, font, shopLabel(), x, y, 0xC0805020);
    }

    static void drawWorldsButton(GuiGraphics g, Font font, int x, int y) {
        drawButton(g, font, worldsLabel(), x, y, 0xC0205080);
    }

    private static void drawButton(GuiGraphics g, Font font, Component label, int x, int y, int color) {
        int width = font.m_92852_(label) + 2 * PADDING;
        g.m_280509_(x, y, x + width, y + HEIGHT, color);
        // The text sits PADDING in from the left and 3 pixels down inside the 14-pixel box, with
        // the shadow flag set.
        g.m_280614_(font, label, x + PADDING, y + 3, 0xFFFFFFFF, true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so presses are read once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Loops until m_90859_ returns false. Presses that arrive while isOpened is false are read
        // in the loop and ignored.
        while (shopKey.m_90859_()) {
            if (isOpened()) {
                ShopScreen.open();
            }
        }
        while (worldsKey.m_90859_()) {
            // Sends "mundos" only when m_91403_ is non-null.
            if (isOpened() && mc.m_91403_() != null) {
                mc.m_91403_().m_246623_("mundos");
            }
        }
    }

    /** Registra las teclas y la capa del consejo del bus del mod. */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(shopKey);
            event.register(worldsKey);
        }

        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            // registerAboveAll puts the tip above every other overlay. The lambda forwards only
            // the screen width, not the height.
            event.registerAboveAll("consejo_de_tienda",
                    (gui, graphics, partialTick, width, height) ->
                            LoginTipOverlay.renderOverlay(graphics, gui.getFont(), width));
        }
    }
}
