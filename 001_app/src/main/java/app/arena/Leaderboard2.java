/*
 * Keeps one immutable Entry per spectator key in an insertion-ordered map and replaces the whole
 * record on every change. The recording methods create a row on first use, and restore reloads
 * rows saved elsewhere. The ranking methods build fresh sorted lists on each call, so later
 * updates never change a list a caller already holds.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Marcador de victorias y bajas por espectador, en memoria; MatchScore lo guarda. */
public final class Leaderboard2 {

    /** Una fila del marcador: victorias, bajas (eliminaciones hechas) y veces MVP. */
    public record Entry(String key, String name, int wins, int kills, int mvps, boolean victoriousStart) {
        /**
         * label is an alias for name, and losses and eliminations both return the kills field.
         */
        public String label() { return name; }
        public int losses() { return kills; }
        public int eliminations() { return kills; }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    public void restore(List<Entry> saved) {
        entries.clear();
        for (Entry e : saved) {
            // Rows with a null or empty key are dropped, and a repeated key keeps the later row.
            if (e.key() != null && !e.key().isEmpty()) entries.put(e.key(), e);
        }
    }

    /** Suma victorias; devuelve el total de ese espectador. */
    public int recordWin(String key, String label, int amount) {
        Entry old = entries.get(key);
        // Every win replaces the stored name with label, while kills, mvps and victoriousStart
        // carry over.
        Entry next = old == null
                ? new Entry(key, label, amount, 0, 0, false)
                : new Entry(key, label, old.wins() + amount, old.kills(), old.mvps(), old.victoriousStart());
        entries.put(key, next);
        return next.wins();
    }

    public void recordLoss(String key, String label) {
        Entry old = entries.get(key);
        // Adds one to kills; a first call creates the row with no wins.
        entries.put(key, old == null
                ? new Entry(key, label, 0, 1, 0, false)
                : new Entry(key, label, old.wins(), old.kills() + 1, old.mvps(), old.victoriousStart()));
    }

    public void rename(String key, String name) {
        // The result of renameEntry is discarded.
        renameEntry(key, name);
    }

    public boolean remove(String key) {
        return entries.remove(key) != null;
    }

    /**
     * Deja la fila de ese espectador con su nombre de ahora (ArenaActions lo llama con cada accion
     * del espectador); true si cambio algo.
     */
    public boolean renameEntry(String key, String label) {
        Entry old = entries.get(key);
        // Unknown keys are not created here, and an unchanged name counts as no change.
        if (old == null || old.name().equals(label)) return false;
        entries.put(key, new Entry(key, label, old.wins(), old.kills(), old.mvps(), old.victoriousStart()));
        return true;
    }

    /** Vacia el marcador; devuelve cuantas filas habia. */
    public int clear() {
        int n = entries.size();
        entries.clear();
        return n;
    }

    /** Pone a cero las victorias de todos. */
    public void reset() {
        // Only wins go to zero; kills, mvps, names and order stay as they were.
        entries.replaceAll((k, e) -> new Entry(k, e.name(), 0, e.kills(), e.mvps(), e.victoriousStart()));
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    public List<Entry> entries() {
        return new ArrayList<>(entries.values());
    }

    /** Los que tienen victorias, de mas a menos. */
    public List<Entry> wins() {
        // Ranks the rows that have more than zero wins. List.sort is stable, so ties keep
        // insertion order: with A at 3, B at 5 and C at 0 this gives B, A.
        return sorted(Comparator.comparingInt(Entry::wins), true);
    }

    /** Los que tienen bajas, de mas a menos. */
    public List<Entry> losses() {
        // Filters on kills > 0 and sorts by kills, from highest to lowest.
        return sorted(Comparator.comparingInt(Entry::kills), false);
    }

    public List<Entry> top(int limit) {
        return topByWins(limit);
    }

    public List<Entry> topByWins(int limit) {
        List<Entry> all = wins();
        // limit must not be negative, because subList(0, limit) would then throw; otherwise this
        // returns at most limit rows.
        return all.size() > limit ? all.subList(0, limit) : all;
    }

    public List<Entry> topByEliminations(int limit) {
        List<Entry> all = losses();
        return all.size() > limit ? all.subList(0, limit) : all;
    }

    /** Puesto (1 en adelante) en el ranking de victorias, o 0 si no esta. */
    public int rankOf(String key) {
        // Walks the same list as wins(): with B at 5 and A at 3, rankOf("A") is 2, and a row with
        // 0 wins gets 0.
        List<Entry> all = wins();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).key().equals(key)) return i + 1;
        }
        return 0;
    }

    /**
     * The wins flag picks the field used for filtering separately from the comparator, so each
     * caller has to pass a matching pair.
     */
    private List<Entry> sorted(Comparator<Entry> by, boolean wins) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries.values()) {
            if ((wins ? e.wins() : e.kills()) > 0) out.add(e);
        }
        // reversed flips the ascending comparator so that the highest value comes first.
        out.sort(by.reversed());
        return out;
    }
}
