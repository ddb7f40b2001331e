/*
 * Hosts a native RmlUi panel as a game screen and falls back to the host's Java screen when the
 * library, the font letter or the document cannot be opened. open checks a forcing property and
 * the library before installing the screen. m_7856_ then creates the native handle and binds a
 * setter to it. Each m_88315_ call forwards the mouse, pushes host state into the document, draws
 * natively and hands queued actions back to the host, pushing state again after each one. Input
 * reaches the native panel first and then the host's handlers, and m_7861_ or a new m_7856_ call
 * destroys the handle.
 */
package oneblock;

import app.arena.HudNativeLibrary;
import com.mojang.logging.LogUtils;
import com.cyrenex.hud.nativebridge.NativeHudBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;

/** Pantalla que hospeda un panel RmlUi nativo; si la DLL, la letra o el documento no abren,
 * pasa al respaldo en Java del host. */
public final class RmlHudScreen extends Screen {
    /**
     * Supplies title, source, fallback, action sink and input handlers; isShowing compares it by
     * identity, not by value.
     */
    private final ScreenModel host;
    /**
     * 0 means there is no native panel. Every native call below checks it first, and destroyNative
     * resets it to 0.
     */
    private long nativeHandle;
    /**
     * Non-null only while nativeHandle is live, so pushDocumentState does nothing after a failure
     * or a destroy.
     */
    private HudSetter document;
    /**
     * Makes fallbackToJava run the host fallback at most once, even if both creation and rendering
     * fail.
     */
    private boolean fallbackStarted;

    private RmlHudScreen(ScreenModel host) {
        super(host.title());
        this.host = host;
    }

    /** @return true si el RML quedo abierto, false si cayo al respaldo en Java. */
    public static boolean open(ScreenModel host) {
        // Boolean.getBoolean is true only when the property is set to "true", ignoring case.
        if (Boolean.getBoolean("tlg.hud.forceJavaFallback")) {
            LOGGER.warn("[interfaz] respaldo en Java forzado por tlg.hud.forceJavaFallback");
            host.fallback().run();
            return false;
        }
        if (!HudNativeLibrary.isLoaded()) {
            LOGGER.warn("[interfaz] la DLL de RmlUi no cargo; se abre el respaldo en Java: {}",
                    HudNativeLibrary.loadError());
            host.fallback().run();
            return false;
        }
        // Returning true only means the screen was installed. The letter and document checks in
        // m_7856_ can still switch to the fallback afterwards.
        Minecraft.m_91087_().m_91152_(new RmlHudScreen(host));
        return true;
    }

    /** true si la pantalla actual es el panel RML de ese host. */
    public static boolean isShowing(ScreenModel host) {
        return Minecraft.m_91087_().f_91080_ instanceof RmlHudScreen screen && screen.host == host;
    }

    @Override
    protected void m_7856_() {
        // Frees a handle left by an earlier run of this method, so running it again never leaves
        // two native panels alive.
        destroyNative();
        Minecraft minecraft = Minecraft.m_91087_();
        String letra = FontResolver.fontLetter();
        if (letra == null) {
            LOGGER.warn("[interfaz] no hay letra para RmlUi; se abre el respaldo en Java");
            fallbackToJava();
            return;
        }
        this.nativeHandle = NativeHudBridge.nativeCreate(
                minecraft.m_91268_().m_85441_(),
                minecraft.m_91268_().m_85442_(),
                letra,
                FontResolver.documentOf(host.source()),
                true);
        // A zero handle is the native side's failure signal, and its last error text is logged
        // before falling back.
        if (this.nativeHandle == 0L) {
            LOGGER.warn("[interfaz] el documento RmlUi no abrio; se abre el respaldo en Java: {}", NativeHudBridge.nativeLastError());
            fallbackToJava();
            return;
        }
        this.document = new NativeHudSetter(this.nativeHandle);
        LOGGER.info("[interfaz] panel RmlUi abierto ({})", this.nativeHandle);
        // Pushes host state once straight away, so the document is filled before the first render.
        pushDocumentState();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.nativeHandle == 0L) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        moveMouse(mouseX, mouseY);
        pushDocumentState();
        // A false result from the native renderer tears down the handle and switches to the Java
        // fallback for good.
        if (!NativeHudBridge.nativeRender(
                this.nativeHandle,
                minecraft.m_91268_().m_85441_(),
                minecraft.m_91268_().m_85442_(),
                minecraft.m_91385_().f_83920_)) {
            fallbackToJava();
            return;
        }
        String action;
        // Drains every queued action in this frame. Polling stops at null or a blank string, and
        // state is pushed after each action so the document shows the host's change before the
        // next poll.
        while ((action = NativeHudBridge.nativePollAction(this.nativeHandle)) != null && !action.isBlank()) {
            host.actions().accept(action);
            pushDocumentState();
        }
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        moveMouse(mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        moveMouse(mouseX, mouseY);
        if (this.nativeHandle != 0L) {
            NativeHudBridge.nativeMouseButton(this.nativeHandle, button, true, 0);
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        moveMouse(mouseX, mouseY);
        if (this.nativeHandle != 0L) {
            NativeHudBridge.nativeMouseButton(this.nativeHandle, button, false, 0);
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollAmount) {
        moveMouse(mouseX, mouseY);
        // The wheel amount is negated for the native side. If the native side does not consume it,
        // the host's scroll target gets it, then the base screen.
        if (this.nativeHandle != 0L && NativeHudBridge.nativeMouseWheel(this.nativeHandle, -scrollAmount, 0)) {
            return true;
        }
        return host.scrollTarget().girar(mouseX, mouseY, scrollAmount) || super.m_6050_(mouseX, mouseY, scrollAmount);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return host.typing().escribir(codePoint, modifiers) || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The host's key handler sees each key first; only keys it does not handle reach the base
        // screen.
        if (host.keys().keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        // The native panel is freed before the base class runs its own cleanup.
        destroyNative();
        super.m_7861_();
    }

    private void pushDocumentState() {
        if (document != null) {
            host.bindDocument().accept(document);
        }
    }

    // Pasa las coordenadas de GUI a pixeles de la ventana.
    private void moveMouse(double mouseX, double mouseY) {
        if (this.nativeHandle == 0L) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Scales by the ratio of the two window sizes: with m_85441_ at 1920 and m_85445_ at 960,
        // GUI x 100 becomes 200.
        int framebufferX = (int) Math.round(mouseX * minecraft.m_91268_().m_85441_() / minecraft.m_91268_().m_85445_());
        int framebufferY = (int) Math.round(mouseY * minecraft.m_91268_().m_85442_() / minecraft.m_91268_().m_85446_());
        NativeHudBridge.nativeMouseMove(this.nativeHandle, framebufferX, framebufferY, 0);
    }

    private void destroyNative() {
        if (this.nativeHandle != 0L) {
            NativeHudBridge.nativeDestroy(this.nativeHandle);
            this.nativeHandle = 0L;
            this.document = null;
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    private void fallbackToJava() {
        if (fallbackStarted) {
            return;
        }
        // Set first, so any later failure from render or init returns early without scheduling the
        // fallback again.
        fallbackStarted = true;
        destroyNative();
        Minecraft.m_91087_().execute(host.fallback());
    }
}
