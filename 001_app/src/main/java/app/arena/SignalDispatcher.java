package app.arena;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Valida cada señal contra el catálogo, la arma, avisa a los oyentes y la
 * despacha al destino.
 *
 * <p>Si el nombre no está en el catálogo o el armado arroja, avisa en la
 * consola, cuenta el fallo y no manda nada.
 *
 * <p>El armado del JSON en sí lo hace SignalPayloads; esta pieza solo
 * valida, despacha y expone los dos destinos por separado.
 */
public final class SignalDispatcher {

    private static final Logger LOG = LoggerFactory.getLogger("ejemplotv_arena/senales");

    private final Supplier<SignalSink> stateSupplier;

    /**
     * Los contadores de señales descartadas.
     *
     * @param failed señales que no se emitieron porque su armado arrojó
     * una excepción.
     * @param unknown señales desconocidas por catálogo.
     */
    public record DispatchStats(long failed, long unknown) {
    }

    /**
     * Escucha antes del envío real.
     */
    public interface SignalListener {
        /**
         * Recibe la señal armada antes del envío final.
         *
         * @param signal nombre de la señal, por ejemplo "ronda.fase"
         * @param payload contenido que se va a mandar
         */
        void onSignal(String signal, JsonObject payload);
    }

    /**
     * Listeners run in the order they were added.
     */
    private final List<SignalListener> listeners = new ArrayList<>();
    private long failedCount;
    private long unknownCount;

    public SignalDispatcher(Supplier<SignalSink> stateSupplier) {
        this.stateSupplier = stateSupplier;
    }

    /**
     * Agrega un oyente para las señales; un null se ignora.
     *
     * @param listener oyente a agregar
     */
    public void addListener(SignalListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Dice si el destino está listo para recibir.
     *
     * @return true si el destino del estado está listo para recibir
     */
    public boolean isEnabled() {
        // The sink is fetched anew on every call. If the supplier returns null, this throws
        // NullPointerException.
        return stateSupplier.get().isReady();
    }

    /**
     * Manda una señal al destino como evento.
     *
     * <p>No emite nada si el nombre no está en el catálogo o si el armado
     * arroja.
     *
     * @param name nombre de la señal, tal como vive en el catálogo.
     * @param payloadSupplier calcula el contenido final del envío.
     */
    public void emit(
            String name,
            Supplier<JsonObject> payloadSupplier) {
        // The same payload object goes to the listeners and then to the sink, so a listener that
        // changes it changes what is sent.
        JsonObject payload = build(name, payloadSupplier);
        if (payload == null) {
            return;
        }
        // emit and broadcast differ only in this call: onSignal here, onState in broadcast.
        stateSupplier.get().onSignal(name, payload);
    }

    /**
     * Publica una señal al destino como estado.
     *
     * @param name nombre de la señal, tal como vive en el catálogo.
     * @param payloadSupplier calcula el contenido final
     */
    public void broadcast(
            String name,
            Supplier<JsonObject> payloadSupplier) {
        JsonObject payload = build(name, payloadSupplier);
        if (payload == null) {
            return;
        }
        stateSupplier.get().onState(name, payload);
    }

    /**
     * Da los contadores de señales descartadas.
     *
     * @return contadores de fallos y desconocidas
     */
    public DispatchStats stats() {
        return new DispatchStats(failedCount, unknownCount);
    }

    /**
     * Expone los contadores del destino actual.
     *
     * @return contadores del destino
     */
    public SignalSink.SinkStats roundState() {
        return stateSupplier.get().stats();
    }

    private JsonObject build(String name, Supplier<JsonObject> payloadSupplier) {
        // The catalog check runs before the supplier. An unknown name never builds its payload and
        // only counts as unknown.
        if (!SignalCatalog.KNOWN_SIGNALS.contains(name)) {
            unknownCount++;
            LOG.warn("Senal fuera del catalogo: {}", name);
            return null;
        }
        JsonObject payload;
        try {
            payload = payloadSupplier.get();
        } catch (RuntimeException e) {
            failedCount++;
            LOG.warn("La senal {} fallo al armarse: {}", name, e.toString());
            return null;
        }
        // A null result is sent as an empty object and is not counted as a failure.
        if (payload == null) {
            payload = new JsonObject();
        }
        for (SignalListener listener : listeners) {
            try {
                listener.onSignal(name, payload);
            } catch (RuntimeException e) {
                LOG.warn("Un oyente de la senal {} fallo: {}", name, e.toString());
            }
        }
        return payload;
    }
}
