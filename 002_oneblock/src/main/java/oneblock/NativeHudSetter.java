/*
 * Adapts HudSetter to a native HUD bridge by passing the stored handle with every call. The two
 * markup methods both end in nativeSetMarkup and differ only in input treatment: escaped markup
 * goes through TextSanitizer.sanitize, and plain markup has null replaced by an empty string.
 */
package oneblock;

import com.cyrenex.hud.nativebridge.NativeHudBridge;

final class NativeHudSetter implements HudSetter {

    /**
     * Opaque native handle, fixed at construction and passed unchanged to every bridge call.
     */
    private final long handle;

    NativeHudSetter(long handle) {
        this.handle = handle;
    }

    @Override
    public boolean setEscapedMarkup(String id, String escapedMarkup) {
        return NativeHudBridge.nativeSetMarkup(handle, id, TextSanitizer.sanitize(escapedMarkup));
    }

    @Override
    public boolean setMarkup(String id, String markup) {
        return NativeHudBridge.nativeSetMarkup(handle, id, markup == null ? "" : markup);
    }

    @Override
    public boolean setClass(String id, String className, boolean enabled) {
        return NativeHudBridge.nativeSetClass(handle, id, className, enabled);
    }

    @Override
    public boolean setProperty(String id, String property, String value) {
        return NativeHudBridge.nativeSetProperty(handle, id, property, value);
    }
}
