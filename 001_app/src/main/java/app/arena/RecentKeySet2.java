package app.arena;

import java.util.LinkedHashSet;
import java.util.Set;

/** Conjunto acotado de claves: evita duplicados sin crecer sin límite. */
public final class RecentKeySet2 {
    public static final int DEFAULT_CAPACITY = 500;
    private final int capacity;
    private final Set<String> keys = new LinkedHashSet<>();

    public RecentKeySet2() {
        this(DEFAULT_CAPACITY);
    }

    RecentKeySet2(int capacity) {
        // Capacities below 1 become 1.
        this.capacity = Math.max(1, capacity);
    }

    /** Registra la clave y dice si era nueva. */
    public synchronized boolean addUnique(String key) {
        if (key == null || !keys.add(key)) return false;
        // Insertion order makes the first key the oldest; a re-added existing key is not
        // refreshed, and an evicted key counts as new again.
        if (keys.size() > capacity) {
            String oldest = keys.iterator().next();
            keys.remove(oldest);
        }
        return true;
    }
}
