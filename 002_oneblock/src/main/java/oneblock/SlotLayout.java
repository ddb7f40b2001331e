package oneblock;

/**
 * Posiciones de los bolsillos extra de la interfaz, en columnas de tres que se alternan a la derecha y a la izquierda del menú.
 */
public final class SlotLayout
{
    public static final String POCKETS_ID = "bolsillos";

    public static final int MAX_DEPTH = 4;

    public static final int COLUMNS = 3;

    public static final int GRID_SIZE = 12;
    public static final int BASE_Y = 84;

    public static final int SLOT_SIZE = 18;
    public static final int FIRST_SLOT = 41;
    private static final int RIGHT_BASE_X = 180;
    private static final int LEFT_BASE_X = -20;

    private SlotLayout(){}

    /**
     * ¿El índice cae dentro de los slots de bolsillo?
     */
    public static boolean isTrailSlot(int slotIndex)
    {
        return slotIndex >= FIRST_SLOT && slotIndex < FIRST_SLOT + GRID_SIZE;
    }

    public static int rowOf(int slotIndex)
    {
        // Rows are 1-based groups of COLUMNS indices: 0 to 2 give row 1, 3 to 5 give row 2.
        return slotIndex / COLUMNS + 1;
    }

    public static boolean reachesRow(int slotIndex, int row)
    {
        return row >= rowOf(slotIndex);
    }

    public static boolean isOddRow(int slotIndex)
    {
        return rowOf(slotIndex) % 2 == 1;
    }

    public static int slotX(int slotIndex)
    {
        // Odd rows go right and even rows left, stepping one slot further out every second row.
        // Rows 1 to 4 give x 180, -20, 198 and -38.
        int offset = (rowOf(slotIndex) - 1) / 2 * SLOT_SIZE;
        return isOddRow(slotIndex) ? RIGHT_BASE_X + offset : LEFT_BASE_X - offset;
    }

    public static int slotY(int slotIndex)
    {
        // The index modulo COLUMNS picks y: 84, 102 or 120.
        return BASE_Y + slotIndex % COLUMNS * SLOT_SIZE;
    }
    /**
     * Cuántos de los grupos desbloqueados (hasta MAX_DEPTH) van a un lado; el derecho se lleva el impar.
     */
    public static int sideCount(int gems, boolean right)
    {
        // Clamped to 0..MAX_DEPTH; 3 gives two on the right and one on the left.
        int capped = Math.max(0, Math.min(gems, MAX_DEPTH));
        return right ? (capped + 1) / 2 : capped / 2;
    }
}
