package oneblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

/** Tabla de huecos que guarda ids junto con una clave. */
final class SlotTable {
    static final int CAPACITY = 27;
    /** Marca de hueco libre. */
    private static final int EMPTY = -1;

    private final int[] ids = new int[CAPACITY];
    private final String[] keys = new String[CAPACITY];

    SlotTable() { Arrays.fill(ids, EMPTY); }

    /** Ocupa el primer hueco libre y lo devuelve; -1 si el id ya está o no queda hueco. */
    int add(int entityId, String key) {
        // An id already in the table is refused with -1 rather than stored twice.
        if (contains(entityId)) return -1;
        for (int slot = 0; slot < CAPACITY; slot++) {
            if (ids[slot] == EMPTY) {
                ids[slot] = entityId;
                keys[slot] = key;
                return slot;
            }
        }
        return -1;
    }

    /** Libera un hueco. */
    void clearSlot(int slot) {
        // A slot outside 0..26 throws ArrayIndexOutOfBoundsException.
        ids[slot] = EMPTY;
        keys[slot] = null;
    }

    /** Libera todos los huecos. */
    void clearAll() {
        for (int slot = 0; slot < CAPACITY; slot++) clearSlot(slot);
    }

    int idAt(int slot) { return ids[slot]; }

    /**
     * Because free slots hold -1, indexOf(-1) returns the first free slot and contains(-1) is true
     * whenever a slot is free.
     */
    int indexOf(int entityId) {
        for (int slot = 0; slot < CAPACITY; slot++) {
            if (ids[slot] == entityId) return slot;
        }
        return -1;
    }

    boolean contains(int entityId) { return indexOf(entityId) >= 0; }

    int occupiedCount() { return CAPACITY - freeCount(); }

    int freeCount() {
        return (int) Arrays.stream(ids).filter(id -> id == EMPTY).count();
    }

    List<Integer> activeIds() {
        List<Integer> active = new ArrayList<>();
        for (int id : ids) {
            if (id != EMPTY) active.add(id);
        }
        return active;
    }

    /** Libera los huecos cuya clave ya no coincide con la actual; devuelve cuántos liberó. */
    int removeStale(IntFunction<String> keyFor) {
        int removed = 0;
        for (int slot = 0; slot < CAPACITY; slot++) {
            if (ids[slot] == EMPTY) continue;
            // A null from keyFor never equals the stored key, so that slot is freed.
            if (!keys[slot].equals(keyFor.apply(ids[slot]))) {
                clearSlot(slot);
                removed++;
            }
        }
        return removed;
    }
}
