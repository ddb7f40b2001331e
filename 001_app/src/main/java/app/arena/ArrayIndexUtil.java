/*
 * Flattens piece states into one int array of six ints per piece for the camera packets, and does
 * linear searches over int arrays.
 */
package app.arena;

import java.util.List;

/** Int arrays for the camera packets: the pieces' states flattened, and lookups by id. */
public final class ArrayIndexUtil {
    private ArrayIndexUtil() {
    }

    /** What the camera knows of one piece: entity id, form, King level, totems, reach and equipment extra. */
    public record LayoutResult(int entityId, int form, int level, int charges, double reach, int extra) {
        /** Reach goes in tenths, so a change of 0.1 still counts as a change. */
        int[] toInts() {
            // Reach is stored as rounded tenths, so a reach of 2.46 becomes 25.
            return new int[] {entityId, form, level, charges, (int) Math.round(reach * 10.0), extra};
        }
    }

    /** The states one after another, six ints per piece. */
    public static int[] toIntArray(List<LayoutResult> layouts) {
        // With two layouts the result has 12 ints, and piece i fills indexes i*6 to i*6+5 in the
        // record's field order.
        int[] out = new int[layouts.size() * 6];
        for (int i = 0; i < layouts.size(); i++) {
            System.arraycopy(layouts.get(i).toInts(), 0, out, i * 6, 6);
        }
        return out;
    }

    /** The first index holding {@code value}, or -1. */
    public static int indexOf(int[] values, int value) {
        // The scan is linear and returns the first match, or -1 for an empty array or when the
        // value is absent.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }
}
