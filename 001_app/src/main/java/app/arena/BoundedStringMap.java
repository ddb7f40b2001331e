package app.arena;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Diccionario de cadenas acotado a {@link #maxEntries} entradas que
 * conserva el orden de inserción.
 */
public final class BoundedStringMap {
    /** Tope de entradas del diccionario. */
    public static final int maxEntries = 10_000;

    /** Una entrada del diccionario. */
    public record MapEntry(String key, String value) {}

    private final Map<String, String> entries = new LinkedHashMap<>();

    /**
     * Guarda clave→valor. false = el tope estaba lleno y la clave nueva no
     * entra. Una clave ya conocida actualiza su valor sin gastar cupo.
     */
    public boolean put(String uuid, String value) {
        if (entries.containsKey(uuid)) {
            // LinkedHashMap keeps a re-put key in its old position, so an update does not make it
            // newer for takeFirst.
            entries.put(uuid, value); // actualiza sin gastar cupo
            return true;
        }
        // A full map refuses only new keys; existing keys still update above.
        if (entries.size() >= maxEntries) return false;
        entries.put(uuid, value);
        return true;
    }

    public boolean containsKey(String uuid) { return entries.containsKey(uuid); }

    public void remove(String uuid) { entries.remove(uuid); }

    public int size() { return entries.size(); }

    /**
     * Retira y devuelve hasta [max] pares en orden de llegada (los más
     * viejos primero).
     */
    public List<MapEntry> takeFirst(int max) {
        List<MapEntry> batch = new ArrayList<>();
        Iterator<Map.Entry<String, String>> it = entries.entrySet().iterator();
        // A max of 0 or less returns an empty list and removes nothing.
        while (it.hasNext() && batch.size() < max) {
            Map.Entry<String, String> e = it.next();
            batch.add(new MapEntry(e.getKey(), e.getValue()));
            it.remove();
        }
        return batch;
    }

    /**
     * Pone primero los pares dados (ante claves repetidas gana la primera)
     * y después los que ya había, mientras quepan bajo el tope.
     */
    public void mergeFrom(List<MapEntry> parsed) {
        if (parsed.isEmpty()) return;
        Map<String, String> target = new LinkedHashMap<>(entries);
        entries.clear();
        for (MapEntry e : parsed) {
            // A parsed pair wins over an existing value for the same key, because existing pairs
            // are added afterwards with putIfAbsent.
            entries.putIfAbsent(e.key(), e.value());
        }
        target.forEach((k, v) -> {
            // Old pairs are walked oldest first, so the ones that no longer fit under the cap are
            // the newest.
            if (entries.size() < maxEntries) entries.putIfAbsent(k, v);
        });
    }

    /**
     * Copia ordenada de los pares: el orden es el de inserción
     * (LinkedHashMap), así que una recarga lo reconstruye.
     */
    public List<MapEntry> snapshot() {
        List<MapEntry> out = new ArrayList<>();
        entries.forEach((k, v) -> out.add(new MapEntry(k, v)));
        return out;
    }

    /**
     * Reemplaza el contenido respetando el tope (para al llegar a
     * {@link #maxEntries}) y saltando claves nulas o vacías. Ante claves
     * repetidas gana la primera (putIfAbsent).
     */
    public void load(List<MapEntry> loaded) {
        entries.clear();
        for (MapEntry e : loaded) {
            if (entries.size() >= maxEntries) break;
            // Only keys are filtered; a null value is stored as is.
            if (e.key() == null || e.key().isEmpty()) continue;
            entries.putIfAbsent(e.key(), e.value());
        }
    }
}
