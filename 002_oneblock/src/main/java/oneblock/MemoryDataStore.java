package oneblock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * El registro de las entregas en memoria. Cada cambio avisa a onChange (con el candado tomado), y
 * guarda como mucho 10000 ids hechos y 10000 cuentas; las mas viejas se olvidan primero.
 */
public final class MemoryDataStore implements DataStore {
    private static final int LIMIT = 10000;

    private final LinkedHashSet<String> order = new LinkedHashSet<>();
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
    private final Runnable onChange;

    public MemoryDataStore(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public synchronized boolean contains(String id) {
        return order.contains(id);
    }

    @Override
    public synchronized void markUsed(String id) {
        order.remove(id);
        order.add(id);
        trim(order);
        onChange.run();
    }

    @Override
    public synchronized Map<String, Entry> entries() {
        return new LinkedHashMap<>(entries);
    }

    @Override
    public synchronized void putEntry(String id, String name, int count) {
        entries.put(id, new Entry(name, count));
        onChange.run();
    }

    @Override
    public synchronized void removeEntry(String id) {
        if (entries.remove(id) != null) {
            onChange.run();
        }
    }

    @Override
    public synchronized int getCount(String id) {
        return counts.getOrDefault(id, 0);
    }

    @Override
    public synchronized void setCount(String id, int value) {
        counts.remove(id);
        counts.put(id, value);
        trim(counts.keySet());
        onChange.run();
    }

    @Override
    public synchronized void removeCount(String id) {
        if (counts.remove(id) != null) {
            onChange.run();
        }
    }

    /** Los ids hechos, del mas viejo al mas nuevo. */
    public synchronized List<String> orderList() {
        return new ArrayList<>(order);
    }

    public synchronized Map<String, Integer> countsCopy() {
        return new LinkedHashMap<>(counts);
    }

    /** Carga lo guardado, sin avisar a onChange. */
    public synchronized void restore(List<String> ids, Map<String, Entry> running, Map<String, Integer> partial) {
        order.clear();
        order.addAll(ids);
        trim(order);
        entries.clear();
        entries.putAll(running);
        counts.clear();
        counts.putAll(partial);
        trim(counts.keySet());
    }

    private static void trim(Collection<String> keys) {
        Iterator<String> it = keys.iterator();
        while (keys.size() > LIMIT && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
