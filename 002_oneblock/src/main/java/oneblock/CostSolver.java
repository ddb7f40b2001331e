package oneblock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Computes the lowest known cost of each product. Positive direct and listed
 * prices seed the table; recipes then lower a product's cost to the sum of the
 * cheapest accepted product per slot divided by the output amount, repeating
 * until nothing improves or {@link #MAX_ITERATIONS} rounds have run.
 */
public final class CostSolver {
    static final int MAX_ITERATIONS = 16;

    private CostSolver() {
    }

    /**
     * Recipe shape: one slot per ingredient, each slot lists its accepted
     * products, and the total cost is split by the output amount.
     */
    public record Recipe(String result, int amount, List<List<String>> slots) {
        public Recipe {
            slots = List.copyOf(slots);
        }
    }

    /**
     * @param step0 direct price per product; these products are never priced by recipe
     * @param listed listed price per product
     * @param recipes the recipes to apply
     */
    public static Map<String, Double> solveMinCosts(Map<String, Double> step0,
                                                    Map<String, Double> listed,
                                                    List<Recipe> recipes) {
        Map<String, Double> min = new HashMap<>();
        // Zero or negative prices count as unknown, so every value in the table is positive.
        step0.forEach((name, cost) -> {
            if (cost > 0) min.put(name, cost);
        });
        listed.forEach((name, cost) -> {
            // A lower listed price still replaces a direct one here. Only recipes are barred from
            // direct-priced products.
            if (cost > 0) min.merge(name, cost, (BiFunction<Double, Double, Double>) Math::min);
        });
        // Bounded at 16 rounds, so recipe cycles end. A cost that depends on a chain of more than
        // 16 recipes may not be fully lowered.
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            boolean improved = false;
            for (Recipe recipe : recipes) {
                if (recipe.amount <= 0 || recipe.slots.isEmpty()) continue;
                if (step0.containsKey(recipe.result)) continue; // direct prices are kept
                double cost = costOf(recipe, min);
                if (cost <= 0) continue; // not computable yet
                Double known = min.get(recipe.result);
                // The 1e-12 margin keeps rounding noise from counting as an improvement.
                if (known == null || cost < known - 1e-12) {
                    min.put(recipe.result, cost);
                    improved = true;
                }
            }
            if (!improved) break;
        }
        return min;
    }

    private static double costOf(Recipe recipe, Map<String, Double> min) {
        double total = 0;
        for (List<String> slot : recipe.slots) {
            // -1 marks an empty or unpriced slot, which makes the whole recipe uncomputable this
            // round.
            double cheapest = -1;
            for (String product : slot) {
                Double cost = min.get(product);
                if (cost != null && (cheapest < 0 || cost < cheapest)) cheapest = cost;
            }
            if (cheapest < 0) return -1; // slot unsolved: recipe not computable yet
            total += cheapest;
        }
        // Example: cheapest slot costs 2.0 and 4.0 with amount 3 give 6.0 / 3 = 2.0 per unit.
        return total / recipe.amount;
    }
}
