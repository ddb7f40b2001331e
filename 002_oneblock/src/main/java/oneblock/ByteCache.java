package oneblock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Caché en memoria de bytes por clave. Limitado por FIFO de inserción.
 */
public final class ByteCache {
	public static final int DEFAULT_CAPACITY = 500;

	final int capacity;

	public ByteCache() {
		this(DEFAULT_CAPACITY);
	}

	/**
	 * A capacity below 1 becomes 1.
	 */
	ByteCache(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	/**
	 * Insertion order (accessOrder false). removeEldestEntry drops the oldest entry after a put
	 * goes over capacity.
	 */
	private final LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>(16, 0.75f, false) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > ByteCache.this.capacity;
		}
	};

	/** Guarda una copia de los bytes. Sobrescribir una clave la pasa al final. */
	public synchronized void put(String key, byte[] bytes) {
		// Null or empty keys and null or empty arrays are ignored silently.
		if (key == null || key.isEmpty() || bytes == null || bytes.length == 0) {
			return;
		}
		// Removing first moves an overwritten key to the end; put alone would keep its old
		// position.
		entries.remove(key);
		entries.put(key, bytes.clone());
	}

	/** Copia de los bytes guardados, o null si no hay nada para la clave. */
	public synchronized byte[] get(String key) {
		byte[] bytes = key == null ? null : entries.get(key);
		return bytes == null ? null : bytes.clone();
	}

	public synchronized int size() {
		return entries.size();
	}
}
