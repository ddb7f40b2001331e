/*
 * Builds the command text the client sends to raise an upgrade by one level. For example, id x
 * gives "tienda mejorar x", and textOf returns the same string.
 */
package oneblock;

/** Los comandos de la tienda que el cliente manda como texto (sin la barra). */
final class TextComponents {
    private TextComponents() {
    }

    /** El comando que sube un nivel de la mejora. */
    static String upgradeMessage(String upgradeId) {
        return "tienda mejorar " + upgradeId;
    }

    static String textOf(String upgradeId) {
        return upgradeMessage(upgradeId);
    }
}
