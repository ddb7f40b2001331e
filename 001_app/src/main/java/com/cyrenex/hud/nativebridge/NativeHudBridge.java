/*
 * Declares the native entry points of a HUD host. nativeCreate returns a long handle that the
 * other per-host methods take as hostId, while nativeVersion and nativeLastError take none. The
 * methods have no Java bodies, so calling one before its native library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.cyrenex.hud.nativebridge;

public final class NativeHudBridge {
    /**
     * The class holds only static methods and is never instantiated.
     */
    private NativeHudBridge() {
    }

    public static native String nativeVersion();

    public static native long nativeCreate(int surfaceWidth, int surfaceHeight, String source, String cssUrl, boolean dev);

    public static native void nativeDestroy(long hostId);

    public static native boolean nativeRender(long hostId, int surfaceWidth, int surfaceHeight, int dpi);

    public static native void nativeMouseMove(long hostId, int x, int y, int modifiers);

    public static native void nativeMouseButton(long hostId, int button, boolean pressed, int modifiers);

    public static native boolean nativeMouseWheel(long hostId, double delta, int modifiers);

    public static native String nativePollAction(long hostId);

    public static native boolean nativeSetText(long hostId, String id, String value);

    public static native boolean nativeSetMarkup(long hostId, String id, String html);

    public static native boolean nativeSetClass(long hostId, String id, String className, boolean value);

    public static native boolean nativeSetProperty(long hostId, String id, String property, String value);

    /**
     * Takes no host handle, so the error it returns is not tied to a single host.
     */
    public static native String nativeLastError();

    public static native boolean nativeGlStateRestored(long hostId);
}
