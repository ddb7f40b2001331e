/*
 * Implements HudDocument by forwarding each call to NativeHudBridge with the handle passed in at
 * construction. It neither checks nor frees that handle; HudScreen creates and destroys it.
 */
package app.arena;

import com.cyrenex.hud.nativebridge.NativeHudBridge;

final class NativeHudDocument implements HudDocument {
    private final long handle;

    NativeHudDocument(long handle) {
        this.handle = handle;
    }

    @Override
    public boolean setEscapedMarkup(String id, String text) {
        // Text is run through TextSanitizer before being set as markup.
        return NativeHudBridge.nativeSetMarkup(handle, id, TextSanitizer.sanitize(text));
    }

    @Override
    public boolean setMarkup(String id, String markup) {
        // Null markup is sent as an empty string; class and property calls pass their arguments
        // unchanged.
        return NativeHudBridge.nativeSetMarkup(handle, id, markup == null ? "" : markup);
    }

    @Override
    public boolean setClass(String id, String className, boolean active) {
        return NativeHudBridge.nativeSetClass(handle, id, className, active);
    }

    @Override
    public boolean setProperty(String id, String property, String value) {
        return NativeHudBridge.nativeSetProperty(handle, id, property, value);
    }
}
