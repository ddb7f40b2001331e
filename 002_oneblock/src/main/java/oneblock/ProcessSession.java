package oneblock;

import java.util.function.LongSupplier;

/**
 * Sesión con un destino de líneas: guarda la clave, marca el fin y el último
 * resultado, y avisa al oyente de cada apertura, línea y cierre.
 */
public final class ProcessSession implements StateListener {

    /** Lo que se avisa al oyente. */
    public enum EventKind {
        ABRIR,
        LINEA,
        CERRAR
    }

    /** Recibe cada apertura, línea y cierre de la sesión. */
    public interface Listener {
        void pedir(EventKind kind, String line);
    }

    private final Listener listener;
    private final LongSupplier clock;

    private LineSink sink;
    private String key;
    private boolean ended;
    private String result;
    private long lastActivity;

    public ProcessSession(Listener listener, LongSupplier clock) {
        this.listener = listener;
        this.clock = clock;
    }

    /**
     * A new announce replaces any previous target and clears ended and result.
     */
    @Override
    public synchronized void announce(LineSink target, String actionKey) {
        sink = target;
        key = actionKey;
        ended = false;
        result = null;
        lastActivity = clock.getAsLong();
        // The listener runs while this session's lock is held.
        listener.pedir(EventKind.ABRIR, "");
    }

    @Override
    public synchronized void detach(LineSink target) {
        // Only the current target closes the session; a late close from a replaced target changes
        // nothing.
        if (sink != target) {
            return; // no es el destino actual
        }
        sink = null;
        ended = false;
        listener.pedir(EventKind.CERRAR, "");
    }

    @Override
    public synchronized void receive(String line) {
        Action action = JsonUtil.parseAction(line);
        if (action == null) {
            return; // una línea que no se entiende no cuenta como actividad
        }
        lastActivity = clock.getAsLong();
        // A batch marks the session as ended; a notice keeps its text as the latest result.
        if (action instanceof Action.Batch) {
            ended = true;
        } else if (action instanceof Action.Notice notice) {
            result = notice.text();
        }
        listener.pedir(EventKind.LINEA, line);
    }

    public synchronized void send(String line) {
        if (sink == null) {
            return;
        }
        // Every outgoing line is wrapped with the key from the last announce.
        sink.enviar(JsonUtil.toLine(line, key));
    }

    @Override
    public synchronized boolean isTimedOut() {
        return sink != null && clock.getAsLong() - lastActivity >= 6000L;
    }

    @Override
    public synchronized boolean isWelcomed() {
        return ended;
    }

    @Override
    public synchronized String getRejectReason() {
        return result;
    }
}
