package oneblock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tabla de entradas con pesos que suman 100; elige una a partir de un valor entre 0 y 1. */
public final class WeightedTable {
    /** Margen de redondeo al comprobar que los pesos suman 100. */
    private static final double EPSILON = 1e-6;

    private final List<String> entries;
    private final double[] cumulative;

    private WeightedTable(List<String> entries, double[] cumulative) {
        this.entries = entries;
        this.cumulative = cumulative;
    }

    /** Arma la tabla; falla si está vacía, si algún peso no es positivo o si no suman 100. */
    public static WeightedTable of(Map<String, Double> weights, String context) {
        if (weights == null || weights.isEmpty()) {
            throw new IllegalStateException("Tabla vacia en " + context);
        }
        List<String> entries = new ArrayList<>(weights.size());
        double[] cumulative = new double[weights.size()];
        double total = 0;
        int i = 0;
        // The copy keeps the given map's iteration order, and that order decides which entry each
        // range of pick() covers.
        Map<String, Double> copy = new LinkedHashMap<>(weights);
        for (var entry : copy.entrySet()) {
            // A null weight throws NullPointerException when unboxed.
            double weight = entry.getValue();
            // Written as !(weight > 0) so that NaN is rejected along with zero and negatives.
            if (!(weight > 0)) {
                throw new IllegalStateException("Peso que no es mayor que 0 en " + context + ": " + entry.getKey());
            }
            total += weight;
            entries.add(entry.getKey());
            // Running totals: {a: 30, b: 70} gives [30, 100].
            cumulative[i++] = total;
        }
        if (Math.abs(total - 100) > EPSILON) {
            throw new IllegalStateException("Los pesos de " + context + " suman " + total + ", tienen que sumar 100");
        }
        return new WeightedTable(Collections.unmodifiableList(entries), cumulative);
    }

    /** Elige la entrada que corresponde a un valor entre 0 y 1. */
    public String pick(double unit) {
        // Clamping keeps point under 100. With [30, 100], 0.3 gives point 30, which picks b
        // because the bounds are exclusive.
        double point = Math.max(0, Math.min(unit, 0.999999)) * 100;
        for (int i = 0; i < cumulative.length; i++) {
            if (point < cumulative[i]) return entries.get(i);
        }
        // Reached when unit is NaN, since every comparison is then false, or when rounding leaves
        // the last total just under point.
        return entries.get(entries.size() - 1);
    }

    public List<String> getEntries() { return entries; }

    /** Peso (0-100) de una entrada; 0 si no está en la tabla. */
    public double weightOf(String entry) {
        int index = entries.indexOf(entry);
        if (index < 0) return 0;
        // Recovered as the difference between this entry's running total and the previous one.
        return cumulative[index] - (index == 0 ? 0 : cumulative[index - 1]);
    }
}
