package oneblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Modo de ordenación de la bolsa. */
public enum ItemSortMode {
    TIPO, NOMBRE, CANTIDAD;

    public static final int BLOQUES = 0;
    public static final int HERRAMIENTAS_Y_ARMAS = 1;
    public static final int COMIDA = 2;
    public static final int RESTO = 3;

    /** Una línea de recurso: id, categoría, nombre, rango de tipo, cantidad y tamaño de pila.
     * Inmutable y sin clases de juego. */
    public record ItemEntry(String id, String category, String name, int typeRank, int count, int maxStack) {
        ItemEntry withCount(int nuevoRecuento) {
            return new ItemEntry(id, category, name, typeRank, nuevoRecuento, maxStack);
        }
    }

    public ItemSortMode next() {
        // Cycles TIPO to NOMBRE to CANTIDAD and back to TIPO.
        return values()[(ordinal() + 1) % values().length];
    }

    public static ItemSortMode fromIndex(int index) {
        // An index out of range gives TIPO.
        return index >= 0 && index < values().length ? values()[index] : TIPO;
    }

    /** Agrupa las líneas por id, suma las cantidades, divide cada grupo en pilas de su tamaño
     * natural y ordena el resultado por el criterio elegido. */
    public List<ItemEntry> group(List<ItemEntry> entries) {
        Map<String, ItemEntry> merged = new LinkedHashMap<>();
        for (ItemEntry entry : entries) {
            // Only counts are added; category, name, rank and stack size come from the first entry
            // of each id, which also keeps first-appearance order.
            merged.merge(entry.id(), entry, (a, b) -> a.withCount(a.count() + b.count()));
        }
        List<ItemEntry> result = new ArrayList<>();
        for (ItemEntry entry : merged.values()) {
            // A stack size of zero or below is treated as 1.
            int natural = Math.max(1, entry.maxStack());
            int restante = entry.count();
            // For example, 70 with stack size 64 gives 64 and 6. A count of zero or below produces
            // no entry.
            while (restante > 0) {
                result.add(entry.withCount(Math.min(natural, restante)));
                restante -= natural;
            }
        }
        result.sort(comparator());
        return result;
    }

    /** El orden por modo, con categoría e id como desempate. */
    private Comparator<ItemEntry> comparator() {
        Comparator<ItemEntry> porId = Comparator.comparing(ItemEntry::category)
                .thenComparing(ItemEntry::id);
        // Higher counts come first.
        Comparator<ItemEntry> porCantidad = Comparator.comparingInt(ItemEntry::count).reversed();
        return switch (this) {
            case TIPO -> Comparator.comparingInt(ItemEntry::typeRank).thenComparing(porId).thenComparing(porCantidad);
            // Names are compared in lower case with Locale.ROOT, so the order does not depend on
            // the system language.
            case NOMBRE -> Comparator.comparing((ItemEntry entry) -> entry.name().toLowerCase(Locale.ROOT))
                    .thenComparing(porId).thenComparing(porCantidad);
            case CANTIDAD -> porCantidad.thenComparing(porId);
        };
    }
}
