/*
 * Loads the RmlUi native library at most once per process and remembers the outcome. Both methods
 * lock the class, so concurrent callers wait for the single attempt, and a failed load is never
 * retried.
 */
package app.arena;

/**
 * Carga de la biblioteca nativa de RmlUi ({@code tlg_hud}) que usa
 * {@link com.cyrenex.hud.nativebridge.NativeHudBridge}. Se intenta una sola vez; si no esta, los
 * paneles abren su pantalla Java.
 */
public final class HudNativeLibrary {
    static final String LIBRARY = "tlg_hud";

    private static boolean attempted;
    private static boolean loaded;
    private static String error = "";

    private HudNativeLibrary() {
    }

    /** Carga la biblioteca si aun no se intento; true si esta cargada. */
    public static synchronized boolean isLoaded() {
        if (!attempted) {
            attempted = true;
            try {
                System.loadLibrary(LIBRARY);
                loaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                // The failure message is kept for loadError, and loaded stays false for good.
                error = String.valueOf(e.getMessage());
            }
        }
        return loaded;
    }

    /** Por que no cargo; vacio si cargo. */
    public static synchronized String loadError() {
        // Forces the attempt first, so the error is never read before a load has been tried.
        isLoaded();
        return error;
    }
}
