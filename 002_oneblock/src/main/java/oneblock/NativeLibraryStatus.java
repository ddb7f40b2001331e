package oneblock;

/**
 * Carga de la biblioteca nativa de RmlUi ({@code tlg_hud}) que usa
 * {@link com.cyrenex.hud.nativebridge.NativeHudBridge}. Se intenta una sola vez; si no esta, las
 * capas y pantallas usan su respaldo en Java.
 */
final class NativeLibraryStatus {
    static final String LIBRARY = "tlg_hud";

    private static boolean attempted;
    private static boolean loaded;
    private static String error = "";

    private NativeLibraryStatus() {
    }

    static synchronized boolean isLoaded() {
        return loaded;
    }

    /** Carga la biblioteca si aun no se intento; true si esta cargada. */
    static synchronized boolean ensureLoaded() {
        if (!attempted) {
            attempted = true;
            try {
                System.loadLibrary(LIBRARY);
                loaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                error = String.valueOf(e.getMessage());
            }
        }
        return loaded;
    }

    /** Por que no cargo; vacio si no hubo error. */
    static synchronized String lastError() {
        return error;
    }

    static String loadError() {
        ensureLoaded();
        return lastError();
    }
}
