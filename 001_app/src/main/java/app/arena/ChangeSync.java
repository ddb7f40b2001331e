/*
 * Batches incoming setting adjustments against a SettingsLoader and reports results through a send
 * callback given by the caller. queue checks each message, keeps only the latest one per label and
 * schedules onChange on the executor once per batch. flush applies the batch, publishes the
 * registry snapshot if it differs from the one last sent, and then sends one feedback line per
 * message. setActive and reset clear sentValue, so the next publish resends the snapshot.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

final class ChangeSync {

    private final SettingsLoader registry;

    private final Executor executor;

    private final Runnable onChange;

    /**
     * Keyed by label; LinkedHashMap keeps the order in which labels first arrived, which is the
     * order flush applies them in.
     */
    private final Map<String, BridgeMessage.AdjustmentMessage> pending = new LinkedHashMap<>();
    private boolean active;
    private boolean scheduled;

    private String lastValue;

    /**
     * Last snapshot sent while active; publishIfChanged skips a snapshot equal to this one.
     */
    private String sentValue;

    ChangeSync(SettingsLoader registry, Executor executor, Runnable onChange) {
        this.registry = registry;
        this.executor = executor;
        this.onChange = onChange;
    }

    boolean isOpen() {
        return !registry.isEmpty();
    }

    void reset() {
        active = false;
        sentValue = null;
    }

    /**
     * Can only turn active when the registry is not empty; on activation the last known snapshot
     * is resent at once.
     */
    void setActive(boolean value, Consumer<String> send) {
        active = isOpen() && value;
        sentValue = null;
        if (active && lastValue != null) {
            sentValue = lastValue;
            send.accept(lastValue);
        }
    }

    void queue(BridgeMessage.AdjustmentMessage msg, Consumer<String> send) {
        if (!active) {
            return;
        }
        String rejection = registry.check(msg.label(), msg.current());
        if (rejection != null) {
            send.accept(MessageCodec.buildAdjusted(msg.name(), false, rejection));
            return;
        }
        // A newer message for the same label replaces the pending one, whose sender gets an
        // immediate "reemplazado" rejection.
        BridgeMessage.AdjustmentMessage replaced = pending.put(msg.label(), msg);
        if (replaced != null) {
            send.accept(MessageCodec.buildAdjusted(replaced.name(), false, "reemplazado"));
        }
        // Several queue calls before a flush schedule onChange only once; flush clears the flag
        // again.
        if (!scheduled) {
            scheduled = true;
            executor.execute(onChange);
        }
    }

    void flush(Consumer<String> send) {
        scheduled = false;
        List<String> feedback = new ArrayList<>();
        for (BridgeMessage.AdjustmentMessage msg : pending.values()) {
            String rejection = registry.apply(msg.label(), msg.current());
            feedback.add(MessageCodec.buildAdjusted(msg.name(), rejection == null, rejection));
        }
        pending.clear();
        // The snapshot goes out before the per-message feedback lines, so the new values precede
        // the "aplicado" replies.
        publishIfChanged(send);
        for (String line : feedback) {
            send.accept(line);
        }
    }

    void refresh(Consumer<String> send) {
        publishIfChanged(send);
    }

    private void publishIfChanged(Consumer<String> send) {
        if (!isOpen()) {
            return;
        }
        lastValue = registry.snapshot();
        if (!active || lastValue == null || lastValue.equals(sentValue)) {
            return;
        }
        sentValue = lastValue;
        send.accept(lastValue);
    }
}
