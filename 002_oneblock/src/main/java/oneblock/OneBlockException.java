package oneblock;

/**
 * Excepción que solo lleva el mensaje: sin causa, sin supresión y sin traza de pila.
 */
public final class OneBlockException extends RuntimeException {
    public OneBlockException(String summary) {
        // Null cause with suppression and stack trace disabled, so the exception carries only its
        // message.
        super(summary, null, false, false);
    }
}
