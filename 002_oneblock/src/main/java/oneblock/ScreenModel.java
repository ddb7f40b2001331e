/*
 * What an RmlUi screen takes from whoever opens it: the title, the RML source, an action consumer,
 * a document binder, and a fallback for when RmlUi cannot open the screen. The scroll, typing and
 * key hooks default to handlers that return false. An implementation therefore overrides only the
 * input it consumes, and the rest is reported as unused.
 */
package oneblock;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Lo que una pantalla RmlUi necesita de quien la abre: titulo, documento, respaldo en Java,
 * acciones del documento, rueda, teclado y el volcado de estado al documento.
 */
interface ScreenModel {
    /** La rueda sobre la pantalla; true si la uso. */
    @FunctionalInterface
    interface ScrollTarget {
        boolean girar(double mouseX, double mouseY, double amount);
    }

    /** Un caracter escrito; true si lo uso. */
    @FunctionalInterface
    interface Typing {
        boolean escribir(char codePoint, int modifiers);
    }

    /** Una tecla; true si la uso. */
    @FunctionalInterface
    interface Keys {
        boolean keyPressed(int keyCode, int scanCode, int modifiers);
    }

    Component title();

    /** Abre la pantalla en Java cuando RmlUi no puede. */
    Runnable fallback();

    /** El documento RML. */
    String source();

    /** Recibe cada accion que el documento manda. */
    Consumer<String> actions();

    default ScrollTarget scrollTarget() {
        return (mouseX, mouseY, amount) -> false;
    }

    default Typing typing() {
        return (codePoint, modifiers) -> false;
    }

    default Keys keys() {
        return (keyCode, scanCode, modifiers) -> false;
    }

    /** Vuelca el estado de la pantalla en el documento. */
    Consumer<HudSetter> bindDocument();
}
