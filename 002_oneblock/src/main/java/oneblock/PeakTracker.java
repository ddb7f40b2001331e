package oneblock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per key, reports the largest sample seen during the first REFRESH_TICKS of an
 * entry, then holds the first sample taken after that until the entry expires.
 */
public final class PeakTracker {
	static final int REFRESH_TICKS = 30;
	static final int MAX_AGE_TICKS = 400;
	static final int MAX_ENTRIES = 256;

	/**
	 * Access order plus this override evicts the least recently used key once more than
	 * MAX_ENTRIES are held.
	 */
	private final Map<Integer, float[]> entries = new LinkedHashMap<>(64, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, float[]> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	public float recordPeak(int key, int time, float damage) {
		float sample = Math.max(0F, Float.isFinite(damage) ? damage : 0F);
		float[] entry = entries.get(key);
		if (entry == null || time < entry[0] || time - entry[0] > MAX_AGE_TICKS) {
			// Slots: start time, running peak, held sample (NaN until one is taken).
			entry = new float[] { time, 0F, Float.NaN };
			entries.put(key, entry);
		}
		if (!Float.isNaN(entry[2])) {
			return entry[2];
		}
		if (time - entry[0] >= REFRESH_TICKS) {
			entry[2] = sample;
			return sample;
		}
		entry[1] = Math.max(entry[1], sample);
		return entry[1];
	}
}
