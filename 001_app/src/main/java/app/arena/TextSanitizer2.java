package app.arena;

/**
 * Cleans untrusted text before it is shown in game: drops '§' format codes,
 * control characters and Unicode format characters, caps the length in code
 * points and falls back to a placeholder when nothing is left.
 */
public final class TextSanitizer2 {

    public static final int MAX_LENGTH = 32;

    public static final String PLACEHOLDER = "?";

    private TextSanitizer2() {}

    public static String sanitize(String raw) {
        if (raw == null) return PLACEHOLDER;
        StringBuilder out = new StringBuilder();
        // The filters run before limit, so the cap counts only kept code points. strip can then
        // shorten the result further.
        raw.replaceAll("(?s)\u00A7.", "").codePoints()
                .filter(cp -> cp != 0xA7)                 // '§' formatting codes
                .filter(cp -> !Character.isISOControl(cp)) // \n \t \r and the C1 band
                .filter(cp -> Character.getType(cp) != Character.FORMAT) // ZWJ/BOM/bidi overrides
                .limit(MAX_LENGTH)
                .forEach(out::appendCodePoint);
        String clean = out.toString().strip();
        // Input that strips to nothing, such as only spaces, gives the placeholder.
        return clean.isEmpty() ? PLACEHOLDER : clean;
    }
}
