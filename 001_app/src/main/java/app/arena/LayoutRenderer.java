/*
 * Owns one native RmlUi document handle, created on the first render and reused afterwards. On
 * each frame the caller's fill writes into the document through NativeHudDocument, and then the
 * document is drawn into the given framebuffer.
 */
package app.arena;

import com.cyrenex.hud.nativebridge.NativeHudBridge;

import java.util.function.Consumer;

/**
 * Un diseno RmlUi pintado sobre el hud (sin foco ni raton). Sin la biblioteca nativa no pinta nada
 * y devuelve false, y el hud usa su dibujo Java.
 */
final class LayoutRenderer {

    private final String rml;
    private long handle;
    /**
     * Once set, render returns false on every later call, and nothing in this class clears it.
     */
    private boolean broken;

    LayoutRenderer(String rml) {
        this.rml = rml;
    }

    /** Rellena el documento con {@code fill} y lo pinta; false si no se pudo pintar. */
    boolean render(int width, int height, int framebuffer, Consumer<HudDocument> fill) {
        if (broken || !HudNativeLibrary.isLoaded()) return false;
        if (handle == 0L) {
            String font = HudFonts.buildFontCss();
            // Width and height are used for creation only once, and later sizes go to
            // nativeRender. A null font CSS leaves the handle at 0, which marks the renderer
            // broken.
            handle = font == null ? 0L : NativeHudBridge.nativeCreate(width, height, font, HudFonts.injectFonts(rml), false);
            if (handle == 0L) {
                broken = true;
                return false;
            }
        }
        fill.accept(new NativeHudDocument(handle));
        if (!NativeHudBridge.nativeRender(handle, width, height, framebuffer)) {
            // The handle is destroyed before it is cleared, so a failed render frees the native
            // document.
            NativeHudBridge.nativeDestroy(handle);
            handle = 0L;
            broken = true;
            return false;
        }
        return true;
    }
}
