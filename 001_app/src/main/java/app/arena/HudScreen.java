/*
 * Shows an RmlUi panel whose content, input handling and exit path all come from a ScreenConfig.
 * If the native library is missing or the panel is forced off, the config's back callback runs
 * instead. Otherwise a native document is created from font CSS and the config's markup. Each
 * frame the config's update callback fills the document, the panel is drawn, and queued actions
 * are passed to the press callback. A setup or render failure frees the native document once and
 * queues the back callback.
 */
package app.arena;

import com.mojang.logging.LogUtils;
import com.cyrenex.hud.nativebridge.NativeHudBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;

public final class HudScreen extends Screen {
    private static final Logger logger = LogUtils.getLogger();
    private final ScreenConfig host;
    private long handle;
    private HudDocument document;
    private boolean fallbackTriggered;

    private HudScreen(ScreenConfig config) {
        super(config.title());
        host = config;
    }

    /**
     * Returns true only when the screen was installed; on false, onBack has already run inline.
     * Boolean.getBoolean is true only if the property is set to "true", ignoring case.
     */
    public static boolean open(ScreenConfig config) {
        if (Boolean.getBoolean("tlg.hud.forceJavaFallback")) {
            logger.warn("[interfaz] respaldo en Java forzado por tlg.hud.forceJavaFallback");
            config.onBack().run();
            return false;
        }
        if (!HudNativeLibrary.isLoaded()) {
            logger.warn("[interfaz] la DLL de RmlUi no cargo; se abre el respaldo en Java: {}",
                    HudNativeLibrary.loadError());
            config.onBack().run();
            return false;
        }
        Minecraft.m_91087_().m_91152_(new HudScreen(config));
        return true;
    }

    /**
     * Compares the config by identity, so an equal but different config object gives false.
     */
    public static boolean isOpenFor(ScreenConfig config) {
        return Minecraft.m_91087_().f_91080_ instanceof HudScreen hud && hud.host == config;
    }

    protected void m_7856_() {
        // Frees any earlier native document first, so a repeated setup does not keep two handles
        // alive.
        destroyDocument();
        Minecraft minecraft = Minecraft.m_91087_();
        String font = HudFonts.buildFontCss();
        if (font == null) {
            logger.warn("[interfaz] no hay letra para RmlUi; se abre el respaldo en Java");
            fallBack();
            return;
        }
        handle = NativeHudBridge.nativeCreate(minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_(),
                font, HudFonts.injectFonts(host.rml()), true);
        // A zero handle means creation failed; zero is also the "no document" value the other
        // methods check.
        if (handle == 0L) {
            logger.warn("[interfaz] el documento RmlUi no abrio; se abre el respaldo en Java: {}",
                    NativeHudBridge.nativeLastError());
            fallBack();
            return;
        }
        // The document is filled once right away, so the first frame already shows host content.
        document = new NativeHudDocument(handle);
        logger.info("[interfaz] panel RmlUi abierto ({})", Long.valueOf(handle));
        publishDocument();
    }

    // El juego no se pausa con este panel abierto.
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Handle is zero before setup succeeds and after fallBack or teardown, so nothing is
        // forwarded or drawn.
        if (handle == 0L) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        sendMouseMove(mouseX, mouseY);
        // Se publica el documento en cada cuadro antes de dibujarlo.
        publishDocument();
        // On a false render result the method returns before polling, so no actions are read from
        // a failed document.
        if (!NativeHudBridge.nativeRender(handle, minecraft.m_91268_().m_85441_(),
                minecraft.m_91268_().m_85442_(), minecraft.m_91385_().f_83920_)) {
            fallBack();
            return;
        }
        String s;
        // Drains every queued action until null or blank; republishing after each one lets the
        // next action see the updated document.
        while ((s = NativeHudBridge.nativePollAction(handle)) != null && !s.isBlank()) {
            host.onPress().accept(s);
            // Tras cada accion se vuelve a publicar el documento.
            publishDocument();
        }
    }

    public void m_94757_(double mouseX, double mouseY) {
        sendMouseMove(mouseX, mouseY);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        sendMouseMove(mouseX, mouseY);
        // Press and release send the pointer position first and always return true, consuming the
        // click even without a handle.
        if (handle != 0L) {
            NativeHudBridge.nativeMouseButton(handle, button, true, 0);
        }
        return true;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        sendMouseMove(mouseX, mouseY);
        if (handle != 0L) {
            NativeHudBridge.nativeMouseButton(handle, button, false, 0);
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        sendMouseMove(mouseX, mouseY);
        // The wheel delta is negated for the native side; if it doesn't take the event, the host
        // scroll handler and then the parent class get it.
        if (handle != 0L && NativeHudBridge.nativeMouseWheel(handle, -delta, 0)) {
            return true;
        }
        return host.scrollHandler().girar(mouseX, mouseY, delta)
                || super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return host.charHandler().escribir(c, modifiers) || super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Host key handler goes first; the parent class only sees keys it rejects.
        if (host.keyHandler().pulsar(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        destroyDocument();
        super.m_7861_();
    }

    private void publishDocument() {
        if (document != null) {
            host.onUpdate().accept(document);
        }
    }

    private void sendMouseMove(double mouseX, double mouseY) {
        if (handle == 0L) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Converts screen coordinates to the native surface by the ratio of the two window sizes;
        // with 1920 over 960, mouseX 100.4 becomes round(200.8) = 201.
        int x = (int) Math.round(mouseX * minecraft.m_91268_().m_85441_() / minecraft.m_91268_().m_85445_());
        int y = (int) Math.round(mouseY * minecraft.m_91268_().m_85442_() / minecraft.m_91268_().m_85446_());
        NativeHudBridge.nativeMouseMove(handle, x, y, 0);
    }

    private void destroyDocument() {
        // Handle and document are cleared together, so a second call does nothing.
        if (handle != 0L) {
            NativeHudBridge.nativeDestroy(handle);
            handle = 0L;
            document = null;
        }
    }

    // Si RmlUi se rompe a mitad del render no se repite el respaldo en cada fotograma.
    private void fallBack() {
        // The flag is never reset, so each screen falls back at most once; onBack is queued on the
        // Minecraft executor rather than run inline.
        if (fallbackTriggered) {
            return;
        }
        fallbackTriggered = true;
        destroyDocument();
        Minecraft.m_91087_().execute(host.onBack());
    }
}
