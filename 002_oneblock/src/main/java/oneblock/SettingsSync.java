/*
 * Batches setting changes from the app and applies each batch once on the executor. A registry
 * snapshot goes to the app only when it differs from the last one sent. start and stop bracket a
 * connection. handle validates and queues a change and schedules onReady once per batch. bind
 * applies the batch, and both tick and bind publish through the same comparison with sentSnapshot.
 */
package oneblock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Los ajustes que pide la app: se juntan y se ponen de una vez en el executor; la foto de los
 * ajustes sale solo cuando cambia.
 */
final class SettingsSync {
    private final SettingsRegistry registry;
    private final Executor executor;
    private final Runnable onReady;

    /** Por clave, en orden de llegada; uno nuevo de la misma clave reemplaza al anterior. */
    private final Map<String, Action.SettingsAnswer> pending = new LinkedHashMap<>();
    /**
     * True only between a start that accepted settings and the next stop.
     */
    private boolean active;
    /**
     * Keeps onReady from being queued more than once before bind clears it.
     */
    private boolean scheduled;
    /**
     * lastSnapshot is the newest registry snapshot taken. sentSnapshot is what this connection
     * last received, and it is cleared on start and stop so the first snapshot is always resent.
     */
    private String lastSnapshot;
    private String sentSnapshot;

    SettingsSync(SettingsRegistry registry, Executor executor, Runnable onReady) {
        this.registry = registry;
        this.executor = executor;
        this.onReady = onReady;
    }

    /** true si hay ajustes que ofrecer a la app. */
    boolean isPending() {
        return !registry.isEmpty();
    }

    /** La conexion se fue: no se manda nada hasta el proximo saludo. */
    void stop() {
        active = false;
        sentSnapshot = null;
    }

    /** El saludo de la app dice si acepta ajustes; si los acepta, sale la ultima foto. */
    void start(boolean accepted, Consumer<String> send) {
        // An empty registry never becomes active, whatever the app accepts.
        active = isPending() && accepted;
        sentSnapshot = null;
        // An earlier snapshot is reused if one exists, even if it is older than the registry. The
        // next publish refreshes it.
        if (active && lastSnapshot == null) {
            lastSnapshot = registry.snapshot();
        }
        if (active && lastSnapshot != null) {
            sentSnapshot = lastSnapshot;
            send.accept(lastSnapshot);
        }
    }

    /** Un ajuste pedido: se valida ya y se pone en el executor. */
    void handle(Action.SettingsAnswer answer, Consumer<String> send) {
        if (!active) {
            return;
        }
        // Validated right away, so a refused value is answered at once and never joins the batch.
        String refused = registry.checkValue(answer.key(), answer.value());
        if (refused != null) {
            send.accept(JsonUtil.adjustedMessage(answer.id(), false, refused));
            return;
        }
        // For example, key A arrives as id 1 and then as id 2 before bind. Id 1 is answered false
        // with REPLACED, and only id 2 is applied, keeping key A's original place in the order.
        Action.SettingsAnswer replaced = pending.put(answer.key(), answer);
        if (replaced != null) {
            send.accept(JsonUtil.adjustedMessage(replaced.id(), false, ErrorKeys.REPLACED));
        }
        if (!scheduled) {
            scheduled = true;
            executor.execute(onReady);
        }
    }

    /** Cada tick: la foto sale si cambio. */
    void tick(Consumer<String> send) {
        publish(send);
    }

    /** Pone los ajustes juntados y contesta cada uno, despues de la foto nueva. */
    void bind(Consumer<String> send) {
        // Cleared before applying, so the next handle schedules a new batch.
        scheduled = false;
        List<String> answers = new ArrayList<>();
        for (Action.SettingsAnswer answer : pending.values()) {
            // applyValue can still refuse. The refusal reason travels with a false answer.
            String refused = registry.applyValue(answer.key(), answer.value());
            answers.add(JsonUtil.adjustedMessage(answer.id(), refused == null, refused));
        }
        pending.clear();
        // The new snapshot goes out before the answers, so the app sees the new values first.
        publish(send);
        answers.forEach(send);
    }

    private void publish(Consumer<String> send) {
        if (!isPending()) {
            return;
        }
        // The snapshot is refreshed even while inactive, so start can send it later.
        lastSnapshot = registry.snapshot();
        if (!active || lastSnapshot == null || lastSnapshot.equals(sentSnapshot)) {
            return;
        }
        sentSnapshot = lastSnapshot;
        send.accept(lastSnapshot);
    }
}
