package app.arena;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Photo bytes by user id, bounded by capacity: the oldest inserted entry is evicted first.
 * Stores and returns copies.
 */
public final class PhotoCache {

	public static final int DEFAULT_CAPACITY = 500;

	final int capacity;

	/**
	 * Access order is off, so entries keep insertion order and reads do not refresh recency.
	 */
	private final LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>(16, 0.75F, false) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			// Runs after each put; with capacity 500 the 501st distinct id evicts the oldest.
			return this.size() > PhotoCache.this.capacity;
		}
	};

	public PhotoCache() {
		this(DEFAULT_CAPACITY);
	}

	/** A capacity below 1 is raised to 1. */
	PhotoCache(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	/** Re-putting an id refreshes both its bytes and its recency. */
	public synchronized void put(String userId, byte[] data) {
		// Null or empty input is ignored and any earlier photo for the id is kept.
		if (userId == null || userId.isEmpty() || data == null || data.length == 0) return;
		// Needed because a plain put on an existing key would keep its old position.
		this.entries.remove(userId); // reinsert at the fresh end
		// Copied so later changes to the caller's array do not reach the cache.
		this.entries.put(userId, data.clone());
	}

	public synchronized byte[] get(String userId) {
		byte[] data = userId == null ? null : this.entries.get(userId);
		return data == null ? null : data.clone();
	}

	public synchronized int size() {
		return this.entries.size();
	}

}
