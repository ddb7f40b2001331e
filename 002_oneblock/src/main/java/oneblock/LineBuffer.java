package oneblock;

import java.util.function.Consumer;

/**
 * Junta chars en líneas y entrega al consumidor cada línea no vacía al llegar un '\n'.
 */
public final class LineBuffer {
    private final Consumer<String> lineHandler;
    private final StringBuilder buffer = new StringBuilder();

    public LineBuffer(Consumer<String> lineHandler) {
        this.lineHandler = lineHandler;
    }

    /** Alimenta un bloque de chars. Devuelve false y se detiene si una línea pasa de 65536 chars. */
    public boolean feed(char[] chars, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            char c = chars[i];
            if (c == '\n') {
                // Empty lines, such as in "\n\n", are never delivered. '\r' stays part of the
                // line.
                if (buffer.length() > 0) {
                    lineHandler.accept(buffer.toString());
                }
                buffer.setLength(0);
            } else {
                // On overflow, the partial line stays buffered and the rest of the block is not
                // read.
                if (buffer.length() >= 65536) {
                    return false;
                }
                buffer.append(c);
            }
        }
        // Text after the last '\n' stays buffered and joins the next feed.
        return true;
    }
}
