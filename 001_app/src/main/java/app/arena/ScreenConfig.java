package app.arena;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Configuracion de una pantalla: titulo, diseno RML y que hacer al
 * actualizar el documento, al pulsar un elemento (recibe su valor), con cada
 * tecla, con cada letra, con la rueda del raton y como accion de respaldo.
 */
public record ScreenConfig(
        Component title, String rml,
        Consumer<HudDocument> onUpdate,
        Consumer<String> onPress,
        KeyHandler keyHandler,
        CharHandler charHandler,
        ScrollHandler scrollHandler,
        Runnable onBack) {
    /**
     * Every handler is required. A null fails here with the label passed next to it, so screens
     * with nothing to handle must pass a no-op.
     */
    public ScreenConfig {
        Objects.requireNonNull(title, "titulo");
        Objects.requireNonNull(rml, "rml");
        Objects.requireNonNull(onUpdate, "actualizar");
        Objects.requireNonNull(onPress, "alPulsar");
        Objects.requireNonNull(keyHandler, "tecla");
        Objects.requireNonNull(charHandler, "letra");
        Objects.requireNonNull(scrollHandler, "rueda");
        Objects.requireNonNull(onBack, "respaldo");
    }

    /** Pantallas sin caja de texto ni rueda: toda letra y todo giro se ignoran. */
    public ScreenConfig(
            Component title, String rml, Consumer<HudDocument> onUpdate,
            Consumer<String> onPress, KeyHandler keyHandler, Runnable onBack) {
        // The letter and wheel handlers return false, reporting every event as not handled.
        this(title, rml, onUpdate, onPress, keyHandler, (ch, mods) -> false, (dx, dy, dz) -> false, onBack);
    }

    /** Teclas que la pantalla atiende. */
    @FunctionalInterface
    public interface KeyHandler {
        boolean pulsar(int key, int scanCode, int modifiers);
    }

    /** Una letra para la caja de texto. */
    @FunctionalInterface
    public interface CharHandler {
        boolean escribir(char codePoint, int modifiers);
    }

    @FunctionalInterface
    public interface ScrollHandler {
        boolean girar(double mouseX, double mouseY, double amount);
    }
}
