package app.arena;

import java.util.function.LongSupplier;

/**
 * Sesión de líneas sobre un {@link LineSender}: avisa al listener al abrir, al
 * recibir cada línea reconocida y al cerrar, y recuerda si llegó el fin o un fallo.
 */
public final class LineSession implements BridgeChannel {

    /** Recibe los eventos de la sesión. */
    public interface Listener {
        void pedir(Event2 event, String line);
    }

    public enum Event2 { ABRIR, LINEA, CERRAR }

    private final Listener listener;
    private final LongSupplier clock;
    private LineSender sender;
    private String prefix;
    private boolean finished;
    private String reason;
    private long lastActivity;

    public LineSession(Listener listener, LongSupplier clock) {
        this.listener = listener;
        this.clock = clock;
    }

    // ─── BridgeChannel ───

    @Override
    public synchronized void announce(LineSender line, String key) {
        // Reopening with another sender clears the previous finished flag and reason.
        sender = line;
        prefix = key;
        finished = false;
        reason = null;
        lastActivity = clock.getAsLong();
        // The listener runs while this session's lock is held.
        listener.pedir(Event2.ABRIR, "");
    }

    @Override
    public synchronized void detach(LineSender line) {
        // A close from any sender other than the current one is ignored.
        if (sender != line) {
            return;
        }
        sender = null;
        listener.pedir(Event2.CERRAR, "");
    }

    // ─── Entrada y salida de líneas ───

    @Override
    public synchronized void receive(String line) {
        BridgeMessage message = MessageCodec.parseLine(line);
        // Unrecognised lines are dropped without touching lastActivity or the listener.
        if (message == null) {
            return;
        }
        lastActivity = clock.getAsLong();
        if (message instanceof BridgeMessage.Done) {
            finished = true;
        } else if (message instanceof BridgeMessage.Failure failure) {
            // A failure text is kept until the next announce, even if later lines arrive.
            reason = failure.message();
        }
        listener.pedir(Event2.LINEA, line);
    }

    public synchronized void sendLine(String line) {
        // With no sender the line is silently dropped.
        if (sender == null) {
            return;
        }
        // Every outgoing line carries the key given to announce.
        sender.enviar(MessageCodec.withKey(line, prefix));
    }

    // ─── Consultas ───

    /** Verdadero si hay remitente y no llegó ninguna línea en los últimos 6 segundos. */
    @Override
    public synchronized boolean isTimedOut() {
        return sender != null && clock.getAsLong() - lastActivity >= 6_000L;
    }

    @Override
    public synchronized boolean isWelcomed() {
        return finished;
    }

    @Override
    public synchronized String getRejectReason() {
        return reason;
    }
}
