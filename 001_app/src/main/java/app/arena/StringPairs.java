package app.arena;

/**
 * Pequeños constructores seguros sobre parejas de cadenas.
 */
public final class StringPairs {
    private StringPairs() {}

    /** Pareja inmutable de cadenas. */
    public record Pair2(String first, String second) {}

    /** Devuelve {@code null} si falta alguna cadena (nula o en blanco) o si son iguales. */
    public static Pair2 makeDistinctPair(String first, String second) {
        // A whitespace-only string counts as missing, so "  " returns null before the equality
        // check.
        if (first == null || first.isBlank() || second == null || second.isBlank()) return null;
        if (first.equals(second)) return null;
        return new Pair2(first, second);
    }
}
