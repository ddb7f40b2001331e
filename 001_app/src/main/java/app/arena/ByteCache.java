/*
 * Keeps a bounded map from non-empty string keys to non-empty byte arrays, copying arrays on the
 * way in and out. All access goes through synchronized methods.
 */
package app.arena;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ByteCache {
    public static final int DEFAULT_CAPACITY = 500;

    final int capacity;

    /**
     * Insertion order (third argument false) makes removeEldestEntry drop the earliest-put key
     * once size passes capacity, e.g. the 501st distinct key with the default.
     */
    private final LinkedHashMap<String, byte[]> entries =
            new LinkedHashMap<String, byte[]>(16, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                    return size() > capacity;
                }
            };

    public ByteCache() {
        this(DEFAULT_CAPACITY);
    }

    ByteCache(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void put(String key, byte[] bytes) {
        if (key == null || key.isEmpty() || bytes == null || bytes.length == 0) return;
        // Removing first makes an overwritten key count as newest, since a plain put would keep
        // its old position.
        entries.remove(key);
        entries.put(key, bytes.clone());
    }

    public synchronized byte[] get(String key) {
        byte[] bytes = key == null ? null : entries.get(key);
        return bytes == null ? null : bytes.clone();
    }

    public synchronized int size() {
        return entries.size();
    }
}
