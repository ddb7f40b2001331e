/*
 * Four operations that change a HUD element, chosen by id: its markup, a class toggle or a
 * property, each returning a boolean.
 */
package oneblock;

public interface HudSetter {

    boolean setEscapedMarkup(String id, String escapedMarkup);

    boolean setMarkup(String id, String markup);

    boolean setClass(String id, String className, boolean enabled);

    boolean setProperty(String id, String property, String value);
}
