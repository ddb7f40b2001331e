/*
 * Filters game signals against a catalog and turns them into numbered lines for a LineSender.
 * Events (SUCESO) go out at once through emitSignal. States (ESTADO) are stored by setState,
 * marked pending, and sent later by flush or flushAll. Both paths share one sequence counter, but
 * each has its own one-second sliding window: 100 events or 60 states per second. Every rejection
 * bumps a counter that stats reports; nothing here is synchronized.
 */
package app.arena;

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

final class SignalDispatcher2 {

    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/senales");
    private static final long WINDOW_MS = 1000L;
    /**
     * Caps the distinct signal/problem pairs remembered by warnOnce; once 128 are stored, new
     * causes are still counted but no longer logged.
     */
    private static final int MAX_WARNINGS = 128;

    private final SignalCatalog2 catalog;
    private final LongSupplier clock;
    /**
     * Shared by events and states; it also advances for some signals that are never sent, so
     * receivers can see gaps in the numbering.
     */
    private long sequenceNo;
    /**
     * Latest valid payload per state name, kept after sending so flushAll can repeat it; insertion
     * order sets the resend order.
     */
    private final Map<String, String> states = new LinkedHashMap<>();
    /**
     * Set semantics collapse repeated setState calls for one name into a single send carrying the
     * newest payload.
     */
    private final Set<String> pendingStates = new LinkedHashSet<>();
    private final ArrayDeque<Long> sendTimes = new ArrayDeque<>();
    private final ArrayDeque<Long> stateTimes = new ArrayDeque<>();
    private final Set<String> warned = new HashSet<>();

    private long sent;
    private long noListener;
    private long rateLimited;
    private long invalid;
    private long unknown;

    SignalDispatcher2(SignalCatalog2 catalog, LongSupplier clock) {
        this.catalog = catalog;
        this.clock = clock;
    }

    void emitSignal(String name, JsonObject data, LineSender sender) {
        SignalCatalog2.Signal signal = lookup(name, SignalCatalog2.SignalKind.SUCESO);
        if (signal == null) {
            return;
        }

        // Numbered before validation: an event that is invalid, has no listener or is rate limited
        // still uses up a number, while one rejected by lookup does not.
        sequenceNo++;
        String payload = validate(signal, data);
        if (payload == null) {
            return;
        }

        if (sender == null) {
            noListener++;
            return;
        }

        long now = clock.getAsLong();
        // Example: with 100 sends inside the last second, the 101st is counted as rateLimited and
        // dropped, not queued.
        if (!allowRate(sendTimes, 100, now)) {
            rateLimited++;
            return;
        }

        // Recorded only after the rate check passes, so dropped events occupy no window slot.
        sendTimes.addLast(now);
        sender.enviar(MessageCodec.buildSignal(sequenceNo, name, payload));
        sent++;
    }

    void setState(String name, JsonObject data) {
        SignalCatalog2.Signal signal = lookup(name, SignalCatalog2.SignalKind.ESTADO);
        if (signal == null) {
            return;
        }

        String payload = validate(signal, data);
        if (payload == null) {
            // An invalid state consumes a number here, while a valid one is numbered only when
            // flush sends it.
            sequenceNo++;
            return;
        }

        states.put(name, payload);
        pendingStates.add(name);
    }

    void flush(LineSender sender) {
        if (sender == null) {
            return;
        }

        long now = clock.getAsLong();
        Iterator<String> it = pendingStates.iterator();
        // allowRate is checked only while a name remains; names left when the window fills stay
        // pending for the next flush, and none are counted as rateLimited.
        while (it.hasNext() && allowRate(stateTimes, 60, now)) {
            String name = it.next();
            it.remove();

            sequenceNo++;
            stateTimes.addLast(now);
            sender.enviar(MessageCodec.buildSignal(sequenceNo, name, states.get(name)));
            sent++;
        }
    }

    void flushAll(LineSender sender) {
        // Re-marks every stored state so a newly welcomed receiver gets them all, still subject to
        // the 60-per-second window.
        pendingStates.addAll(states.keySet());
        flush(sender);
    }

    SignalSink.SinkStats stats() {
        // The dropped slot is always zero here.
        return new SignalSink.SinkStats(sent, noListener, rateLimited, invalid, unknown, 0L, pendingStates.size());
    }

    long sequence() {
        return sequenceNo;
    }

    private SignalCatalog2.Signal lookup(String name, SignalCatalog2.SignalKind expected) {
        // A null name skips the catalog and counts as unknown, as does a name whose kind differs
        // from the one expected.
        SignalCatalog2.Signal signal = name == null ? null : catalog.findSignal(name);
        if (signal == null || signal.kind() != expected) {
            unknown++;
            warnOnce(name, signal == null ? "fuera del catalogo" : "no es un " + expected.name().toLowerCase(Locale.ROOT));
            return null;
        }
        return signal;
    }

    private String validate(SignalCatalog2.Signal signal, JsonObject data) {
        String problem = null;
        String json = null;

        if (data == null) {
            problem = "datos";
        } else {
            json = MessageCodec.serialize(data);
            // The limit is on encoded UTF-8 bytes, not characters, so non-ASCII text reaches it
            // sooner.
            if (json.getBytes(StandardCharsets.UTF_8).length > 8192) {
                problem = "datos-grandes";
            } else {
                problem = checkShape(data);
            }

            if (problem == null) {
                // Required keys are checked only after size and shape pass; a key present with a
                // JSON null value counts as missing.
                for (String key : signal.required()) {
                    JsonElement value = data.get(key);
                    if (value == null || value.isJsonNull()) {
                        problem = "sin-requerido " + key;
                        break;
                    }
                }
            }
        }

        if (problem == null) {
            return json;
        }

        invalid++;
        warnOnce(signal.name(), problem);
        return null;
    }

    /**
     * Walks the tree with two parallel stacks instead of recursion. The root is depth 1 and only
     * containers are checked: a primitive passes at any depth, while an object or array at depth 9
     * fails. Example: {"a":[[1]]} has containers at depths 1, 2 and 3 and passes. Arrays over 10
     * elements fail; objects have no entry limit. The first problem popped wins.
     */
    static String checkShape(JsonObject data) {
        ArrayDeque<JsonElement> stack = new ArrayDeque<>();
        ArrayDeque<Integer> depths = new ArrayDeque<>();
        stack.push(data);
        depths.push(1);

        while (!stack.isEmpty()) {
            JsonElement node = stack.pop();
            int depth = depths.pop();

            if (!node.isJsonObject() && !node.isJsonArray()) {
                continue;
            }
            if (depth > 8) {
                return "demasiado-anidada";
            }

            if (node.isJsonArray()) {
                if (node.getAsJsonArray().size() > 10) {
                    return "lista-larga";
                }
                for (JsonElement child : node.getAsJsonArray()) {
                    stack.push(child);
                    depths.push(depth + 1);
                }
            } else {
                for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                    stack.push(entry.getValue());
                    depths.push(depth + 1);
                }
            }
        }
        return null;
    }

    // Ventana deslizante de un segundo: descarta los envios viejos y mira si cabe otro.
    private static boolean allowRate(ArrayDeque<Long> window, int maxPerSecond, long now) {
        // Example: at now=1500 an entry from 500 is evicted (1000 >= 1000) but one from 501 stays;
        // entries are appended in clock order, so stopping at the first recent one suffices.
        while (!window.isEmpty() && now - window.peekFirst() >= WINDOW_MS) {
            window.pollFirst();
        }
        return window.size() < maxPerSecond;
    }

    private void warnOnce(String signal, String problem) {
        String cause = signal + " · " + problem;
        // The cap is checked before add, so after 128 distinct causes even new ones stay silent; a
        // missing required key carries its name, making each key a separate cause.
        if (warned.size() >= MAX_WARNINGS || !warned.add(cause)) {
            return;
        }
        LOG.warn("Senal que no sale ({}): {} (las siguientes iguales solo se cuentan)", problem, signal);
    }
}
