/*
 * Updates to a HUD document keyed by element id, each returning a boolean.
 */
package app.arena;

public interface HudDocument {
    boolean setEscapedMarkup(String id, String text);

    boolean setMarkup(String id, String markup);

    boolean setClass(String id, String className, boolean active);

    boolean setProperty(String id, String property, String value);
}
