/*
 * Stores ArenaData in memory, with every public method synchronized on the store. Used pot strings
 * and counters keep insertion order and are capped at limit keys, with the oldest dropped first.
 * Entries are not capped. Each mutator that changes something runs onChange.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class ArenaStore implements ArenaData {

    private final LinkedHashSet<String> recent = new LinkedHashSet<>();
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
    /**
     * Applies separately to recent and to counts; the public constructor uses 10000.
     */
    private final int limit;
    private final Runnable onChange;

    public ArenaStore(Runnable onChange) {
        this(10000, onChange);
    }

    ArenaStore(int limit, Runnable onChange) {
        this.limit = limit;
        this.onChange = onChange;
    }

    @Override
    public synchronized boolean contains(String potBase64) {
        return recent.contains(potBase64);
    }

    @Override
    public synchronized void markUsed(String potBase64) {
        // Removing before adding moves an existing string to the newest end, so strings that are
        // used again outlive trimming.
        recent.remove(potBase64);
        recent.add(potBase64);
        trimRecent();
        onChange.run();
    }

    @Override
    public synchronized Map<String, Entry> entries() {
        // Returns a copy, so callers cannot change the stored map through it.
        return new LinkedHashMap<>(entries);
    }

    @Override
    public synchronized void putEntry(String area, String owner, int pots) {
        entries.put(area, new Entry(owner, pots));
        onChange.run();
    }

    @Override
    public synchronized void removeEntry(String area) {
        // onChange runs only when an entry was actually removed; removing an absent area does
        // nothing.
        if (entries.remove(area) != null) {
            onChange.run();
        }
    }

    @Override
    public synchronized int getCount(String area) {
        return counts.getOrDefault(area, 0);
    }

    @Override
    public synchronized void setCount(String area, int value) {
        // Re-inserting makes this area the newest key. Example with limit 2 and keys a, b:
        // setCount(a) gives b, a, then setCount(c) gives a, c, dropping b.
        counts.remove(area);
        counts.put(area, value);
        trimTo(counts.keySet());
        onChange.run();
    }

    @Override
    public synchronized void removeCount(String area) {
        if (counts.remove(area) != null) {
            onChange.run();
        }
    }

    public synchronized Map<String, Integer> copyCounts() {
        return new LinkedHashMap<>(counts);
    }

    public synchronized List<String> recentNames() {
        return new ArrayList<>(recent);
    }

    /**
     * Loads with no counters, which clears any existing counts.
     */
    public synchronized void load(List<String> names, Map<String, Entry> loadedEntries) {
        load(names, loadedEntries, Map.of());
    }

    /**
     * Replaces all three collections and trims to the limit. Unlike the mutators, it does not run
     * onChange.
     */
    public synchronized void load(List<String> names, Map<String, Entry> loadedEntries, Map<String, Integer> loadedCounts) {
        recent.clear();
        recent.addAll(names);
        trimRecent();
        entries.clear();
        entries.putAll(loadedEntries);
        counts.clear();
        counts.putAll(loadedCounts);
        trimTo(counts.keySet());
    }

    private void trimRecent() {
        trimTo(recent);
    }

    // Drops the oldest keys until the collection fits the limit.
    private void trimTo(Collection<String> keys) {
        Iterator<String> iterator = keys.iterator();
        while (keys.size() > limit && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
