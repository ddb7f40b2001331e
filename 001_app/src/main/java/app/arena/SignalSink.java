package app.arena;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adonde llegan las senales del juego para salir por el canal.
 */
public interface SignalSink {

    /**
     * Sin un mundo abierto: las senales no salen, solo se cuentan y la primera
     * se avisa en el registro.
     */
    SignalSink NO_WORLD = new SignalSink() {
        // Same logger name as SignalDispatcher2, so both kinds of lost signal land in one log.
        private final Logger log = LoggerFactory.getLogger("panetonlive_plantilla/senales");
        // One shared instance: the count covers every use of NO_WORLD in the process and is never
        // reset. It is atomic because these methods are not synchronized.
        private final AtomicLong dropped = new AtomicLong();

        @Override
        public void onSignal(String name, JsonObject data) {
            drop(name);
        }

        @Override
        public void onState(String name, JsonObject data) {
            drop(name);
        }

        private void drop(String name) {
            // getAndIncrement returns the old value, so exactly one caller ever sees 0 and logs,
            // even under concurrent calls.
            if (dropped.getAndIncrement() == 0L) {
                log.warn("Senal {} sin un mundo abierto: no sale (se cuentan las demas)", name);
            }
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public SinkStats stats() {
            // Only dropped can be non-zero here.
            return new SinkStats(0L, 0L, 0L, 0L, 0L, dropped.get(), 0);
        }
    };

    /**
     * Un suceso puntual.
     */
    void onSignal(String name, JsonObject data);

    /**
     * Un estado nuevo: se guarda y sale en el siguiente envio de estados.
     */
    void onState(String name, JsonObject data);

    /**
     * Si ahora mismo hay a quien mandar las senales.
     */
    boolean isReady();

    /**
     * Contadores de lo que ha pasado con las senales.
     */
    SinkStats stats();

    /**
     * Lo que ha pasado con las senales: las que salieron, las que no tenian a
     * quien ir, las frenadas por ritmo, las que venian mal, las que no estan en el
     * catalogo, las que llegaron sin un mundo abierto y los estados que esperan a
     * salir.
     */
    record SinkStats(long sent, long noListener, long rateLimited, long invalid, long unknown, long dropped,
            int pending) {

        public static final SinkStats EMPTY = new SinkStats(0L, 0L, 0L, 0L, 0L, 0L, 0);
    }
}
