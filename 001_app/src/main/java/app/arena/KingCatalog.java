package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cola de niveles de Rey que esperan a que su espectador tenga avatar. */
public final class KingCatalog {
    /** Niveles de Rey que un espectador puede tener esperando. */
    public static final int MAX_LEVELS = 3;
    /** Espectadores distintos en la cola. */
    public static final int MAX_ENTRIES = 1_000;

    public enum EnqueueResult { EN_COLA, TOPE_DE_NIVEL, COLA_LLENA }

    public record QueueEntry(String key, String label, int count) {}

    private final Map<String, QueueEntry> queue = new LinkedHashMap<>();

    public EnqueueResult enqueue(String key, String label) {
        QueueEntry old = queue.get(key);
        if (old == null) {
            if (queue.size() >= MAX_ENTRIES) return EnqueueResult.COLA_LLENA;
            queue.put(key, new QueueEntry(key, label, 1));
            return EnqueueResult.EN_COLA;
        }
        if (old.count() >= MAX_LEVELS) return EnqueueResult.TOPE_DE_NIVEL;
        queue.put(key, new QueueEntry(key, label, old.count() + 1));
        return EnqueueResult.EN_COLA;
    }

    public List<QueueEntry> snapshot() {
        return new ArrayList<>(queue.values());
    }

    /** Quita {@code levels} niveles de la cola de ese espectador; sin niveles sale de la cola. */
    public void release(String key, int levels) {
        QueueEntry old = queue.get(key);
        if (old == null) return;
        int left = old.count() - levels;
        if (left <= 0) queue.remove(key);
        else queue.put(key, new QueueEntry(key, old.label(), left));
    }

    public int size() {
        return queue.size();
    }

    public void restore(List<QueueEntry> entries) {
        queue.clear();
        for (QueueEntry e : entries) {
            if (e.key().isEmpty() || e.count() <= 0 || queue.size() >= MAX_ENTRIES) continue;
            queue.put(e.key(), new QueueEntry(e.key(), e.label(), Math.min(MAX_LEVELS, e.count())));
        }
    }
}
