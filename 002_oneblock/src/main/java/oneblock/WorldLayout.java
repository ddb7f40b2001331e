package oneblock;

/**
 * Estado y tamaños de los mundos por índice.
 */
public final class WorldLayout {
    public enum Status { AQUI, ABIERTA, CERRADA }

    public static final int MAX_SIZE = 60;
    public static final int MARGIN = 9;
    public static final int MAX_SLOTS = 3;
    /** Tamaño de cada mundo por índice. */
    static final int[] SIZES = {11, 13, 15};

    private WorldLayout() {
    }

    public static Status statusOf(int index, int current, boolean[] unlocked) {
        // A world is closed while the one before it is not unlocked. Index 0 is never closed, and
        // unlocked needs at least index entries.
        if (index > 0 && !unlocked[index - 1]) {
            return Status.CERRADA;
        }
        return index == current ? Status.AQUI : Status.ABIERTA;
    }

    public static int sizeOf(int index) {
        // Valid only for indexes 0 to 2; others throw.
        return SIZES[index];
    }

    public static int contentSizeOf(int index) {
        // Subtracts 9 for the content size and adds 9 for the outer size. For example, 11 - 9 = 2
        // and 15 + 9 = 24.
        return sizeOf(index) - 9;
    }

    public static int outerSizeOf(int index) {
        return sizeOf(index) + 9;
    }

    /** Índice con ese tamaño exacto, o -1 si no hay ninguno. */
    public static int indexOfSize(int size) {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == size) {
                return i;
            }
        }
        return -1;
    }
}
