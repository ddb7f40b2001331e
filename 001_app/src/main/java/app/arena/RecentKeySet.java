/*
 * Remembers up to capacity recent string keys in insertion order. add returns true only for a key
 * not already held, and drops the oldest key when the set overflows.
 */
package app.arena;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RecentKeySet {
    public static final int DEFAULT_CAPACITY = 500;

    private final int capacity;

    private final Set<String> keys = new LinkedHashSet<>();

    public RecentKeySet() {
        this(DEFAULT_CAPACITY);
    }

    RecentKeySet(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized boolean add(String key) {
        // Null keys and repeats return false, and a repeat keeps its old position.
        if (key == null || !keys.add(key)) return false;
        if (keys.size() > capacity) {
            String oldest = keys.iterator().next();
            keys.remove(oldest);
        }
        return true;
    }
}
