package oneblock;

/**
 * Par de textos no vacíos y distintos; {@code null} si no cumplen.
 */
public final class DistinctPairs {
    private DistinctPairs() {
    }

    public record Pair2(String left, String right) {}

    public static Pair2 ofDistinct(String left, String right) {
        // Blank strings count as missing.
        if (left == null || left.isBlank() || right == null || right.isBlank()) {
            return null;
        }
        // The comparison is case-sensitive, so "A" and "a" form a pair.
        return left.equals(right) ? null : new Pair2(left, right);
    }
}
