package app.arena;

import java.util.LinkedHashMap;
import java.util.Map;

// Caché por id del pico visto durante una ventana de ticks. La entrada se rehace si el tick retrocede o si pasó el tope de edad, y al superar el tope de entradas se descarta la menos usada.
public final class PeakWindowCache {

    static final int WINDOW_TICKS = 30;
    static final int MAX_AGE_TICKS = 400;
    static final int MAX_ENTRIES = 256;

    // Cada entrada guarda { tick de inicio, más alto visto, valor fijado (NaN mientras la ventana sigue abierta) }.
    private final Map<Integer, float[]> entries = new LinkedHashMap<>(64, 0.75f, true) {
        // Access order (third argument true) makes reads count as use, so once there are more than
        // 256 ids the least recently read or written one is dropped.
        @Override protected boolean removeEldestEntry(Map.Entry<Integer, float[]> eldest) { return size() > MAX_ENTRIES; }
    };

    // Mientras la ventana sigue abierta devuelve el más alto visto hasta ahora; en el primer tick fuera de la ventana fija el valor de ese tick y lo devuelve desde entonces.
    public float recordPeak(int id, int tick, float rawMag) {
        // NaN, infinities and negatives all count as 0, so a stored peak is never below 0.
        float cleaned = Math.max(0, Float.isFinite(rawMag) ? rawMag : 0);
        float[] entry = entries.get(id);
        if (entry == null || tick < entry[0] || tick - entry[0] > MAX_AGE_TICKS) { entry = new float[] { tick, 0, Float.NaN }; entries.put(id, entry); }
        if (!Float.isNaN(entry[2])) return entry[2];
        // Example: a window opened at tick 100 fixes, at tick 130, that tick's value even when it
        // is lower than the peak.
        if (tick - entry[0] >= WINDOW_TICKS) { entry[2] = cleaned; return cleaned; }
        entry[1] = Math.max(entry[1], cleaned);
        return entry[1];
    }
}
