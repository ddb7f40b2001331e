package oneblock;

/**
 * A colored piece of floating text; icon segments are glyphs of the
 * resource-pack font.
 */
public record TextSegment(String text, String color, boolean icon) {
    public static TextSegment plain(String text, String color) {
        return new TextSegment(text, color, false);
    }

    public static TextSegment icon(String glyph, String color) {
        return new TextSegment(glyph, color, true);
    }

    /**
     * Line breaks are ordinary non-icon segments whose text is a newline.
     */
    public static TextSegment newline() {
        return new TextSegment("\n", "white", false);
    }
}
