package oneblock;

import com.google.gson.JsonObject;

/**
 * Destino de las senales de la app.
 */
public interface SignalSink {
    /** No entrega nada: avisa una vez y cuenta las senales perdidas. */
    SignalSink NOOP = new SignalSink() {
        private final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("panetonlive_plantilla/senales");
        // NOOP is one shared instance, so this count covers every caller. getAndIncrement lets
        // exactly one caller see 0, even when calls run concurrently.
        private final java.util.concurrent.atomic.AtomicLong noWorldCount = new java.util.concurrent.atomic.AtomicLong();
        @Override public void onSignal(String id, JsonObject args) { warnFirst(id); }
        @Override public void onSignalEnd(String id, JsonObject args) { warnFirst(id); }
        private void warnFirst(String id) {
            if (noWorldCount.getAndIncrement() == 0) {
                // Solo la primera vez; las demas solo se cuentan.
                log.warn("Senal {} sin un mundo abierto: no sale (se cuentan las demas)", id);
            }
        }
        // NOOP reports false here.
        @Override public boolean isIdle() { return false; }
        @Override public Stats snapshot() {
            // Only the noWorld field carries the lost-signal count. Every other counter and the
            // sequence stay 0.
            return new Stats(0, 0, 0, 0, 0, noWorldCount.get(), 0);
        }
    };

    /** Una senal del overlay: id del catalogo y sus argumentos. */
    void onSignal(String id, JsonObject args);

    /** Fin de una senal: id del catalogo y sus argumentos. */
    void onSignalEnd(String id, JsonObject args);

    /** Si las senales tienen a donde salir. */
    boolean isIdle();

    /** Cuentas de las senales para el latido. */
    Stats snapshot();

    /** Contadores de las senales para el latido. */
    record Stats(long sent, long dropped, long throttled,
                 long invalid, long unknown, long noWorld, int sequence) {
        public static final Stats EMPTY = new Stats(0, 0, 0, 0, 0, 0, 0);
    }
}
