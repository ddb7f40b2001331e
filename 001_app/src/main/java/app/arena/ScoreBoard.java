package app.arena;

import java.util.HashMap;
import java.util.Map;

/** El marcador del combate en curso: por participante, victorias, puntos, golpes atinados y golpes recibidos. */
public final class ScoreBoard {
    /** Victorias, puntos acumulados, golpes atinados y golpes recibidos. */
    public record ScoreEntry(int wins, double points, int hits, int losses) {
        /**
         * All zeros. It is returned for unknown keys without being stored.
         */
        static final ScoreEntry EMPTY = new ScoreEntry(0, 0.0, 0, 0);
    }

    private final Map<String, ScoreEntry> stats = new HashMap<>();

    public ScoreEntry get(String key) {
        // Reading never inserts, so unseen keys stay out of snapshot and leader.
        return stats.getOrDefault(key, ScoreEntry.EMPTY);
    }

    /** Una victoria sumada al marcador; devuelve su total. */
    public int addWin(String key) {
        ScoreEntry old = get(key);
        // Entries are immutable, so every update replaces the whole record.
        stats.put(key, new ScoreEntry(old.wins() + 1, old.points(), old.hits(), old.losses()));
        return old.wins() + 1;
    }

    /** Un hit atinado y su puntaje (nunca negativo), sumados al marcador. */
    public void addHit(String key, double score) {
        ScoreEntry old = get(key);
        // A negative score adds no points but still counts the hit.
        stats.put(key, new ScoreEntry(old.wins(), old.points() + Math.max(0, score), old.hits() + 1, old.losses()));
    }

    /** Puntos que no cuentan un hit atinado. */
    public void addPoints(String key, double score) {
        ScoreEntry old = get(key);
        stats.put(key, new ScoreEntry(old.wins(), old.points() + Math.max(0, score), old.hits(), old.losses()));
    }

    /** Un golpe recibido, sumado al marcador. */
    public void addLoss(String key) {
        ScoreEntry old = get(key);
        stats.put(key, new ScoreEntry(old.wins(), old.points(), old.hits(), old.losses() + 1));
    }

    /** Borra al que se fue del combate. */
    public void remove(String key) {
        stats.remove(key);
    }

    public void clear() {
        stats.clear();
    }

    /** Quien se lleva la partida: mas victorias; a igualdad, mas puntos y luego la clave menor. null si nadie gano. */
    public String leader() {
        String best = null;
        ScoreEntry bestStats = null;
        for (var e : stats.entrySet()) {
            ScoreEntry s = e.getValue();
            // Zero wins never lead, so a board with only points returns null.
            if (s.wins() <= 0) continue;
            // Points within 0.001 count as equal. The smaller key then wins, which keeps the
            // result independent of HashMap iteration order. best is non-null whenever bestStats
            // is.
            if (bestStats == null
                    || s.wins() > bestStats.wins()
                    || (s.wins() == bestStats.wins() && s.points() > bestStats.points() + 0.001)
                    || (s.wins() == bestStats.wins()
                    && Math.abs(s.points() - bestStats.points()) <= 0.001
                    && e.getKey().compareTo(best) < 0)) {
                best = e.getKey();
                bestStats = s;
            }
        }
        return best;
    }

    /** Copia del marcador. */
    public Map<String, ScoreEntry> snapshot() {
        // Immutable copy, so later changes to the board don't show in it.
        return Map.copyOf(stats);
    }

    /** Reemplaza el marcador por uno guardado. */
    public void restore(Map<String, ScoreEntry> loaded) {
        // The board is cleared first, so loaded must not be null.
        stats.clear();
        stats.putAll(loaded);
    }
}
