package app.arena;

import java.util.Locale;

public record ViewerId(String key, String label) {

    /** Prefijo de las claves inventadas que marcan a un viewer de prueba. */
    public static final String TEST_PREFIX = "prueba:";

    /** Largo maximo, en caracteres, del nombre recortado. */
    public static final int MAX_LABEL_LENGTH = 18;

    /**
     * The record's label is always the value from pick, never the raw argument.
     */
    public ViewerId {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Un viewer necesita su clave");
        }
        label = pick(label, key);
    }

    /** Sale de una entrada del mensaje: su clave y como se muestra. */
    public static ViewerId fromSource(BridgeMessage.Entry entry) {
        return new ViewerId(entry.name(), entry.translation());
    }

    /**
     * Clave inventada para el pool de pruebas (prueba:00, prueba:01...), con el
     * nombre viewer_test_NN.
     */
    public static ViewerId testKey(int index) {
        return testKey(index, null);
    }

    /**
     * Version con nombre propio: si falta o esta en blanco, queda viewer_test_NN.
     */
    public static ViewerId testKey(int index, String label) {
        // Negative indexes become 0. Padding is two digits, so 7 gives key prueba:07 and label
        // viewer_test_07, and 123 gives prueba:123. Locale.ROOT keeps ASCII digits.
        String number = String.format(Locale.ROOT, "%02d", Math.max(0, index));
        return new ViewerId(TEST_PREFIX + number, label == null || label.isBlank() ? "viewer_test_" + number : label);
    }

    /** Si esta clave es de prueba (lleva el prefijo). */
    public boolean isTest() {
        // Any key with the prefix counts, including one that came through fromSource.
        return key.startsWith(TEST_PREFIX);
    }

    /** El nombre recortado a MAX_LABEL_LENGTH, con un punto al final si se corto. */
    public String shortLabel() {
        return truncate(label, MAX_LABEL_LENGTH);
    }

    /** Recorta por puntos de codigo, sin partir un caracter; el ultimo hueco es el «.». */
    static String truncate(String label, int max) {
        if (label.codePointCount(0, label.length()) <= max) {
            return label;
        }
        // max must be at least 1. With max 18, a 20-code-point label keeps 17 code points plus the
        // dot, 18 in all.
        return label.substring(0, label.offsetByCodePoints(0, max - 1)) + '.';
    }

    /**
     * El nombre sale limpio y, si lo que llega no tiene forma de imprimirse, a la
     * clave le toca ser el nombre: que nunca se enseñe un «?» pelao.
     */
    private static String pick(String label, String key) {
        String cleaned = TextSanitizer2.sanitize(label);
        // A label that was literally "?" stays. Only one that sanitizes to "?" from something else
        // falls back to the key.
        return cleaned.equals("?") && !"?".equals(label) ? TextSanitizer2.sanitize(key) : cleaned;
    }
}
