/*
 * Chooses the candidate ranked highest by score, then by priority-to-cost ratio, then by priority,
 * then by larger order, then by alphabetically first name, treating values within 0.001 as equal;
 * an empty list gives an empty name.
 */
package app.arena;

import java.util.List;

public final class BestPicker {

    private static final double EPSILON = 0.001;

    private BestPicker() {}

    public record Candidate(String name, double score, float priority, double cost,
                            int order) {

        double ratio() {
            // Cost below 1 counts as 1, so priority 3 at cost 0.2 gives a ratio of 3, not 15.
            return priority / Math.max(1.0, cost);
        }
    }

    public static String bestName(List<Candidate> candidates) {
        Candidate best = null;
        for (Candidate c : candidates) {
            if (best == null || isBetter(c, best)) {
                best = c;
            }
        }
        return best == null ? "" : best.name();
    }

    private static boolean isBetter(Candidate a, Candidate b) {
        if (a.score() > b.score() + EPSILON) return true;
        if (Math.abs(a.score() - b.score()) > EPSILON) return false;

        if (a.ratio() > b.ratio() + EPSILON) return true;
        if (Math.abs(a.ratio() - b.ratio()) > EPSILON) return false;

        if (a.priority() > b.priority() + EPSILON) return true;
        if (Math.abs(a.priority() - b.priority()) > EPSILON) return false;

        if (a.order() != b.order()) return a.order() > b.order();

        return a.name().compareTo(b.name()) < 0;
    }
}
