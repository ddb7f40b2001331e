/*
 * Helpers for the shop's text. translate puts the shop prefix in front of every key, the count
 * overload puts the number ahead of the other arguments, and roundScale snaps a text scale to
 * quarter steps.
 */
package oneblock;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Los textos de la tienda (llaves {@code panetonlive_oneblock.tienda.*}) y la escala de la letra. */
final class Lang {
    static final String PREFIX = "panetonlive_oneblock.tienda.";

    private Lang() {
    }

    static MutableComponent translate(String key, Object... args) {
        return Component.m_237110_(PREFIX + key, args);
    }

    /** El texto con una cantidad, que va como primer argumento. */
    static MutableComponent translate(String key, int count, Object... args) {
        // Example: translate("x", 3, "a") passes [3, "a"], so the translation's first placeholder
        // receives the count.
        Object[] all = new Object[args.length + 1];
        all[0] = count;
        System.arraycopy(args, 0, all, 1, args.length);
        return Component.m_237110_(PREFIX + key, all);
    }

    static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    /** La escala de la letra en cuartos, nunca menor que 1. */
    static float roundScale(float scale) {
        // Example: 1.3 becomes round(5.2) / 4 = 1.25, while 0.6 rounds to 0.5 and is raised to
        // 1.0.
        return Math.max(1.0f, Math.round(scale * 4.0f) / 4.0f);
    }

    /** El texto para dibujarlo a esa escala: la letra del juego sirve para todas. */
    static Component atScale(Component text, float scale) {
        return text;
    }
}
