/*
 * Storage contract for arena bookkeeping: a set of used pot strings, per-area entries holding an
 * owner and a pot count, and per-area integer counters.
 */
package app.arena;

import java.util.Map;

public interface ArenaData {

    boolean contains(String potBase64);

    void markUsed(String potBase64);

    Map<String, Entry> entries();

    void putEntry(String area, String owner, int pots);

    void removeEntry(String area);

    int getCount(String area);

    void setCount(String area, int value);

    void removeCount(String area);

    record Entry(String owner, int pots) {
    }
}
