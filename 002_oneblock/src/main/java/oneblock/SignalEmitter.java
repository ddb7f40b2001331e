/*
 * Validates signals against a catalog and sends them to a line sink. Events go out at once and
 * count toward a window of 100 per second. Remembered states keep only their latest body per name
 * and queue the name, and flush drains the queue at up to 60 per second. Events and states share
 * one sequence counter. Every signal that is not sent adds to a counter reported by stats(), and
 * each distinct name-and-problem pair is logged at most once.
 */
package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emite señales del catálogo: sucesos al momento, como máximo 100 por segundo,
 * y estados guardados que salen como máximo 60 por segundo. Lo que no sale se
 * cuenta, y cada problema distinto se avisa una vez en el registro.
 */
final class SignalEmitter {

    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/senales");
    private static final long WINDOW_MS = 1000L;
    /** Tope de avisos distintos que se registran. */
    private static final int MAX_LOGGED_WARNINGS = 128;

    private final SignalCatalog catalog;
    private final LongSupplier clock;
    /**
     * Shared by events and states. Every catalogued event consumes one number even if it is later
     * invalid, dropped or throttled. A state consumes one when rejected and one each time it is
     * sent.
     */
    private long sequence;
    /** Último valor de cada estado, en orden de llegada. */
    private final Map<String, String> states = new LinkedHashMap<>();
    /**
     * Insertion-ordered names awaiting flush. Remembering a pending name again keeps its place,
     * and the newer body from states is what is sent.
     */
    private final Set<String> pending = new LinkedHashSet<>();
    /**
     * Timestamps of recent event sends; drainTimes holds state sends, so the two limits are
     * independent.
     */
    private final ArrayDeque<Long> sentTimes = new ArrayDeque<>();
    private final ArrayDeque<Long> drainTimes = new ArrayDeque<>();
    private final Set<String> warned = new HashSet<>();

    private long sent;
    private long dropped;
    private long throttled;
    private long invalid;
    private long unknown;

    SignalEmitter(SignalCatalog catalog, LongSupplier clock) {
        this.catalog = catalog;
        this.clock = clock;
    }

    void emit(String name, JsonObject data, LineSink sink) {
        SignalCatalog.Signal signal = this.lookup(name, SignalCatalog.SignalClass.SUCESO);
        if (signal == null) {
            return;
        }
        // Incremented before validation, so even an event that fails validation still consumes its
        // number.
        this.sequence++;
        String body = this.validate(signal, data);
        if (body == null) {
            return;
        }
        if (sink == null) {
            this.dropped++; // sin destino, el suceso se pierde
            return;
        }
        long now = this.clock.getAsLong();
        // If 100 events already went out within the last 1000 ms, this one is counted as throttled
        // and discarded.
        if (!withinRate(this.sentTimes, 100, now)) {
            this.throttled++;
            return;
        }
        this.sentTimes.addLast(now);
        sink.enviar(JsonUtil.toEvent(this.sequence, name, body));
        this.sent++;
    }

    void remember(String name, JsonObject data) {
        SignalCatalog.Signal signal = this.lookup(name, SignalCatalog.SignalClass.ESTADO);
        if (signal == null) {
            return;
        }
        String body = this.validate(signal, data);
        if (body == null) {
            this.sequence++; // los inválidos también gastan un número de secuencia
            return;
        }
        this.states.put(name, body);
        this.pending.add(name);
    }

    void flush(LineSink sink) {
        if (sink == null) {
            return; // sin destino, los estados quedan pendientes
        }
        long now = this.clock.getAsLong();
        // Como máximo 60 por segundo.
        Iterator<String> pendingNames = this.pending.iterator();
        // The rate is checked before each name. Names are removed only when sent, so whatever is
        // left waits for a later flush in its original order.
        while (pendingNames.hasNext() && withinRate(this.drainTimes, 60, now)) {
            String name = pendingNames.next();
            pendingNames.remove();
            this.sequence++;
            this.drainTimes.addLast(now);
            // Numbered at send time, so state sequence numbers follow send order, not remember
            // order.
            sink.enviar(JsonUtil.toEvent(this.sequence, name, this.states.get(name)));
            this.sent++;
        }
    }

    /** Vuelve a mandar todos los estados guardados. */
    void flushAll(LineSink sink) {
        // Re-queues every stored state; names already pending keep their earlier position.
        this.pending.addAll(this.states.keySet());
        this.flush(sink);
    }

    SignalSink.Stats stats() {
        return new SignalSink.Stats(this.sent, this.dropped, this.throttled, this.invalid, this.unknown, 0L, this.pending.size());
    }

    long sequence() {
        return this.sequence;
    }

    private SignalCatalog.Signal lookup(String name, SignalCatalog.SignalClass expected) {
        // A null name counts as unknown without touching the catalog.
        SignalCatalog.Signal signal = name == null ? null : this.catalog.get(name);
        if (signal == null || signal.kind() != expected) {
            this.unknown++;
            this.warn(name, signal == null ? "fuera del catalogo" : "no es un " + expected.name().toLowerCase(Locale.ROOT));
            return null;
        }
        return signal;
    }

    /** Devuelve los datos serializados listos para salir, o null si no pasan la puerta. */
    private String validate(SignalCatalog.Signal signal, JsonObject data) {
        String body = null;
        String problem = null;
        if (data == null) {
            problem = "datos";
        } else {
            body = JsonUtil.toJson(data);
            // The 8192-byte limit applies to the UTF-8 serialized body, not to the character
            // count.
            if (body.getBytes(StandardCharsets.UTF_8).length > 8192) {
                problem = "datos-grandes";
            } else {
                problem = checkLimits(data);
            }
        }
        if (problem != null) {
            this.invalid++;
            this.warn(signal.name(), problem);
            return null;
        }
        // Required keys must be present and not JSON null; limits are checked first.
        for (String key : signal.required()) {
            JsonElement required = data.get(key);
            if (required == null || required.isJsonNull()) {
                this.invalid++;
                this.warn(signal.name(), "sin-requerido " + key);
                return null;
            }
        }
        return body;
    }

    /** Límites de los datos: hasta 8 niveles de anidado y listas de hasta 10 elementos. */
    static String checkLimits(JsonObject data) {
        // Iterative depth-first walk with a parallel stack of depths, starting at 1 for the root.
        // A ninth nested object or array fails.
        ArrayDeque<JsonElement> queue = new ArrayDeque<>();
        ArrayDeque<Integer> depths = new ArrayDeque<>();
        queue.push(data);
        depths.push(1);
        while (!queue.isEmpty()) {
            JsonElement node = queue.pop();
            int depth = depths.pop();
            // Scalars are skipped before the depth check, so a scalar sitting at depth 9 does not
            // fail.
            if (!node.isJsonObject() && !node.isJsonArray()) {
                continue; // los valores sueltos no cuentan
            }
            if (depth > 8) {
                return "demasiado-anidada";
            }
            if (node.isJsonArray()) {
                if (node.getAsJsonArray().size() > 10) {
                    return "lista-larga";
                }
                for (JsonElement child : node.getAsJsonArray()) {
                    queue.push(child);
                    depths.push(depth + 1);
                }
            } else {
                for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                    queue.push(entry.getValue());
                    depths.push(depth + 1);
                }
            }
        }
        return null;
    }

    private static boolean withinRate(ArrayDeque<Long> window, int limit, long now) {
        // Drops timestamps 1000 ms or older from the front, leaving only sends inside the sliding
        // window.
        while (!window.isEmpty() && now - window.peekFirst() >= WINDOW_MS) {
            window.pollFirst();
        }
        return window.size() < limit;
    }

    private void warn(String name, String problem) {
        // Warnings are deduplicated by name and problem together; counters keep rising even when
        // nothing is logged.
        String key = name + " · " + problem;
        // Pasado el tope ya no se registra ningún aviso nuevo.
        if (this.warned.size() >= MAX_LOGGED_WARNINGS || !this.warned.add(key)) {
            return;
        }
        LOG.warn("Senal que no sale ({}): {} (las siguientes iguales solo se cuentan)", problem, name);
    }
}
