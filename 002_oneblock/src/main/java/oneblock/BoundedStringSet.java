package oneblock;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Conjunto de Strings que descarta la entrada MÁS VIEJA al superar el tope,
 * para que la memoria no crezca sin fin.
 */
public final class BoundedStringSet {
	public static final int DEFAULT_CAPACITY = 500;

	private final int capacity;

	public BoundedStringSet() {
		this(DEFAULT_CAPACITY);
	}

	BoundedStringSet(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	private final Set<String> values = new LinkedHashSet<>();

	/** Agrega el string; descarta el más viejo si se pasa del tope. True si no estaba. */
	public synchronized boolean add(String value) {
		// Null and duplicate values return false. Re-adding does not refresh a value, so age
		// counts from first insertion.
		if (value == null || !values.add(value)) {
			return false;
		}
		// Only one value is added per call, so removing one is enough to stay within capacity.
		if (values.size() > capacity) {
			String oldest = values.iterator().next();
			values.remove(oldest);
		}
		return true;
	}
}
