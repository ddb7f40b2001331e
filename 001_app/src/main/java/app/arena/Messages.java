package app.arena;

import java.io.IOException;
import java.util.function.Function;

/**
 * Los textos traducidos del cliente y la carga de los disenos del hud con esos textos.
 */
final class Messages {

    private Messages() {
    }

    /** Traduce una clave con sus argumentos. */
    static String format(String key, Object... arguments) {
        return ClientMessages.clientTranslate(key, arguments);
    }

    /** La misma traduccion, como componente de texto literal. */
    static net.minecraft.network.chat.MutableComponent formatText(String key, Object... arguments) {
        // The text is already translated, so it is wrapped as it is.
        return net.minecraft.network.chat.Component.m_237113_(format(key, arguments));
    }

    /** Carga el diseno de un panel del hud con sus textos traducidos. */
    static String loadLayout(HudPanel panel) throws IOException {
        // Failures surface as IOException. The hud callers catch them and draw with Java instead.
        return RmlLoader.loadScreenWithTexts(
                "panetonlive_arena",
                panel.getPath(),
                panel.getName(),
                panel.getStylesheet(),
                Messages::format);
    }

    /** Variante con un lector de bytes propio para los recursos del diseno. */
    static String loadLayout(HudPanel panel, Function<String, byte[]> readBytes) throws IOException {
        // This works the same way, except that resources are read through readBytes.
        return RmlLoader.loadScreenFull(
                "panetonlive_arena",
                panel.getPath(),
                panel.getName(),
                panel.getStylesheet(),
                Messages::format,
                readBytes);
    }
}
