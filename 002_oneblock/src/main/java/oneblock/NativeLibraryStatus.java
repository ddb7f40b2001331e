package oneblock;

import app.arena.HudNativeLibrary;

/**
 * Carga de la biblioteca nativa de RmlUi ({@code tlg_hud}) que usa
 * {@link com.cyrenex.hud.nativebridge.NativeHudBridge}, la misma del arena: se intenta una sola vez;
 * si no esta, las capas y pantallas usan su respaldo en Java.
 */
final class NativeLibraryStatus {
    private NativeLibraryStatus() {
    }

    static boolean isLoaded() {
        return HudNativeLibrary.isLoaded();
    }

    /** Carga la biblioteca si aun no se intento; true si esta cargada. */
    static boolean ensureLoaded() {
        return HudNativeLibrary.isLoaded();
    }

    /** Por que no cargo; vacio si cargo. */
    static String lastError() {
        return HudNativeLibrary.loadError();
    }

    static String loadError() {
        return HudNativeLibrary.loadError();
    }
}
