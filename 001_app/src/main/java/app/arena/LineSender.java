package app.arena;

/** Envía una línea al otro extremo de la sesión. */
public interface LineSender {
    /**
     * LineSession.sendLine calls this with the line already carrying the session key.
     */
    void enviar(String line);
}
