package app.arena;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mecanismo reutilizable para colocar bloques temporales en el
 * suelo y devolver el original al retirarlos.
 *
 * <p>Trabaja contra la interfaz aislada {@link TileAccess}. Colocar
 * sobre una celda ocupada se rechaza.</p>
 *
 * @param <T> representación inmutable de un bloque.
 */
public final class TileRestorer<T> {

    /**
     * Acceso mutable al mundo. Debe recibir coordenadas enteras y
     * devolver representaciones inmutables de los bloques.
     */
    public interface TileAccess<T> {

        T getTile(int x, int z);

        void setTile(int x, int z, T tile);

        boolean isOccupied(T tile);

        /** Bloque que se coloca como tile temporal. */
        T vacantTile();

        /**
         * Bloque usado al retirar un tile cuyo original no se guardó.
         */
        T defaultTile();
    }

    /** Original que se restaura al retirar cada tile de su celda. */
    private final Map<Long, T> slots = new HashMap<>();

    private static long packKey(final int x, final int z) {
        // x fills the high 32 bits and z the low 32. Masking z stops a negative z from
        // sign-extending over x's half, so each (x, z) pair gets its own key. Example: x=1, z=-1
        // gives 0x00000001_FFFFFFFF.
        return ((long) x << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Coloca un tile temporal en la celda dada.
     *
     * <p>El bloque original solo se guarda si la celda no tenía ya
     * uno guardado.</p>
     *
     * @return true si el tile se colocó; false si la celda estaba
     * ocupada.
     */
    public boolean place(final TileAccess<T> access, final int x, final int z) {
        final T current = access.getTile(x, z);
        // An occupied cell is rejected before anything is saved, so a refused placement leaves no
        // entry in slots.
        if (access.isOccupied(current)) {
            return false;
        }
        // Guarda el bloque actual como referencia de restauración.
        slots.putIfAbsent(packKey(x, z), current);
        access.setTile(x, z, access.vacantTile());
        return true;
    }

    /**
     * Retira un tile de la celda y restaura el bloque original.
     */
    public void remove(final TileAccess<T> access, final int x, final int z) {
        // The saved original is dropped here even when the check below skips the restore. A second
        // remove on the same cell then falls back to defaultTile().
        final T original = slots.remove(packKey(x, z));
        // Solo se restaura si la celda sigue ocupada; si ya quedó libre
        // se deja como está.
        if (!access.isOccupied(access.getTile(x, z))) {
            return;
        }
        // This is null when nothing was saved for the cell, and then defaultTile() is written
        // instead.
        access.setTile(x, z, original != null ? original : access.defaultTile());
    }

    /**
     * Retira todos los tiles colocados y restaura sus
     * originales.
     */
    public void removeAll(final TileAccess<T> access, final List<int[]> tiles) {
        for (final int[] t : tiles) {
            remove(access, t[0], t[1]);
        }
        // This also drops originals of cells missing from the list, without restoring them.
        slots.clear();
    }

    /** Cuántos originales hay guardados ahora mismo. */
    public int size() {
        return slots.size();
    }
}
