/*
 * Tracks a count from 1 to 3 and a label for each key, in an insertion-ordered map limited to
 * MAX_ENTRIES keys. enqueue raises a count, release lowers it and drops the key at zero, and
 * snapshot and restore copy the entries out and back in.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CooldownQueue {

    public static final int MAX_ENTRIES = 10_000;

    public enum EnqueueResult {
        EN_COLA,
        TOPE_DE_NIVEL,
        COLA_LLENA
    }

    public record QueueEntry(String key, String label, int count) {
    }

    /**
     * Putting an existing key again keeps its place in the map, so snapshot lists keys in the
     * order they were first enqueued.
     */
    private final Map<String, QueueEntry> entries = new LinkedHashMap<>();

    public EnqueueResult enqueue(String key, String label) {
        QueueEntry existing = this.entries.get(key);
        // Only new keys are refused when the map is full; existing keys can still rise.
        if (existing == null && this.entries.size() >= MAX_ENTRIES) {
            return EnqueueResult.COLA_LLENA;
        }

        int previous = existing == null ? 0 : existing.count();
        // A fourth enqueue of one key leaves its count at 3. Each accepted enqueue also replaces
        // the stored label.
        if (previous >= 3) {
            return EnqueueResult.TOPE_DE_NIVEL;
        }

        this.entries.put(key, new QueueEntry(key, label, previous + 1));
        return EnqueueResult.EN_COLA;
    }

    public List<QueueEntry> snapshot() {
        return new ArrayList<>(this.entries.values());
    }

    public void release(String key, int amount) {
        QueueEntry existing = this.entries.get(key);
        if (existing == null || amount <= 0) {
            return;
        }

        // A count of 3 minus 2 leaves 1; minus 5 removes the key.
        int remaining = existing.count() - amount;
        if (remaining <= 0) {
            this.entries.remove(key);
        } else {
            this.entries.put(key, new QueueEntry(key, existing.label(), remaining));
        }
    }

    public int countOf(String key) {
        QueueEntry existing = this.entries.get(key);
        return existing == null ? 0 : existing.count();
    }

    public int size() {
        return this.entries.size();
    }

    public void restore(List<QueueEntry> saved) {
        this.entries.clear();
        for (QueueEntry entry : saved) {
            if (this.entries.size() >= MAX_ENTRIES) {
                break;
            }
            if (entry.key() == null || entry.key().isEmpty()) {
                continue;
            }
            // For a repeated key the first entry wins, and counts are clamped to 1..3, so 0
            // becomes 1 and 7 becomes 3.
            this.entries.putIfAbsent(entry.key(), new QueueEntry(entry.key(), entry.label(), Math.max(1, Math.min(3, entry.count()))));
        }
    }
}
