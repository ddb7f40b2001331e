package app.arena;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Limpia un texto antes de pintarlo: quita los caracteres invisibles,
 * escapa los caracteres especiales de marcado y normaliza (NFKC) los que la
 * fuente no tiene cuando su forma normalizada si se puede pintar.
 */
public final class TextSanitizer {

    private TextSanitizer() {}

    /** Limpia el texto con la fuente por defecto. */
    public static String sanitize(String source) {
        return sanitize(source, HudFonts.defaultFont());
    }

    /** Limpia el texto con la fuente dada; {@code null} o vacio dan "". */
    static String sanitize(String source, FontData font) {
        if (source == null || source.isEmpty()) return "";
        // The 16 extra chars leave room for a few escapes before the builder grows.
        StringBuilder out = new StringBuilder(source.length() + 16);
        // Code points keep supplementary characters as one value. Unpaired surrogates arrive alone
        // and are dropped by isInvisible.
        source.codePoints().forEach(codePoint -> appendFiltered(out, codePoint, font));
        return out.toString();
    }

    /**
     * Order matters. Invisible characters are dropped even if the font has a glyph for them, and a
     * skin modifier the font can draw is kept.
     */
    private static void appendFiltered(StringBuilder out, int codePoint, FontData font) {
        // 1) Los invisibles se descartan.
        if (isInvisible(codePoint)) return;
        // 2) Si la fuente lo tiene, va tal cual (escapado).
        if (font.hasGlyph(codePoint)) { appendEscaped(out, codePoint); return; }
        // 3) Los modificadores de tono de piel se descartan.
        if (isSkinModifier(codePoint)) return;
        // Fullwidth U+FF1C normalizes to '<', which is then escaped to "&lt;" like a plain one.
        String normalized = Normalizer.normalize(Character.toString(codePoint), Normalizer.Form.NFKC);
        // The original code point is kept, escaped, when normalization empties it, leaves it
        // unchanged, or yields any code point the font lacks.
        if (normalized.isEmpty() || normalized.equals(Character.toString(codePoint))
                || normalized.codePoints().allMatch(font::hasGlyph) == false) {
            appendEscaped(out, codePoint);
            return;
        }
        // 4) La forma normalizada se puede pintar entera: se usa en su lugar.
        normalized.codePoints().forEach(cp -> appendEscaped(out, cp));
    }

    /**
     * NUL, ZWJ (U+200D), selectores de variacion, etiquetas (U+E0020..U+E007F)
     * y surrogates sueltos.
     */
    private static boolean isInvisible(int codePoint) {
        return codePoint == 0x00
                || codePoint == 0x200D
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || (codePoint >= 0xE0100 && codePoint <= 0xE01EF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF);
    }

    // Modificadores de tono de piel (U+1F3FB..U+1F3FF).
    private static boolean isSkinModifier(int codePoint) {
        // In decimal, 127995..127999 are U+1F3FB..U+1F3FF.
        return codePoint >= 127995 && codePoint <= 127999;
    }

    private static void appendEscaped(StringBuilder out, int codePoint) {
        switch (codePoint) {
            case '<' -> out.append("&lt;");
            case '>' -> out.append("&gt;");
            case '&' -> out.append("&amp;");
            case '"' -> out.append("&quot;");
            case '\'' -> out.append("&#39;");
            case '{' -> out.append("&#123;");
            case '}' -> out.append("&#125;");
            default -> {
                // U+1F600 becomes "&#x1F600;". Basic-plane characters other than the seven above
                // are appended unchanged.
                if (codePoint > 0xFFFF) {
                    // Fuera del plano basico: como referencia numerica hexadecimal.
                    out.append("&#x").append(Integer.toHexString(codePoint).toUpperCase(Locale.ROOT)).append(';');
                } else {
                    out.append((char) codePoint);
                }
            }
        }
    }
}
