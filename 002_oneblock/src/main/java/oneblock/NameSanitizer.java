package oneblock;

/**
 * Nombres listos para mostrar: fuera colores, caracteres de control y de formato, tope
 * de 32 caracteres.
 */
public final class NameSanitizer {

    public static final int MAX_LENGTH = 32;
    public static final String PLACEHOLDER = "?";

    private NameSanitizer() {
    }

    /**
     * Deja el nombre listo para mostrar: sin códigos de color, caracteres de control ni de formato invisibles (y con tope de 32 caracteres).
     */
    public static String sanitize(String rawName) {
        if (rawName == null) {
            return PLACEHOLDER;
        }
        StringBuilder sb = new StringBuilder();
        rawName.replaceAll("(?s)\u00A7.", "").codePoints()
                .filter(cp -> cp != 167)
                .filter(cp -> !Character.isISOControl(cp))
                .filter(cp -> Character.getType(cp) != Character.FORMAT)
                .limit(MAX_LENGTH)
                .forEach(sb::appendCodePoint);
        String name = sb.toString().strip();
        // Never returns empty: input with nothing left becomes "?".
        return name.isEmpty() ? PLACEHOLDER : name;
    }
}
