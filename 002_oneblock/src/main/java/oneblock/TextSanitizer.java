package oneblock;

import java.text.Normalizer;
import java.util.Locale;

/** Convierte texto externo en un cuerpo RML seguro. */
public final class TextSanitizer {
    private TextSanitizer() {
    }

    /** Escapa el texto para RML con el filtro de la letra por defecto: un punto que la letra no
     * tiene se cambia por su forma NFKC cuando esa forma si esta. */
    public static String sanitize(String texto) {
        return sanitize(texto, FontResolver.defaultFilter());
    }

    /** Igual, con un filtro de puntos dado. */
    static String sanitize(String texto, CodePointFilter filtro) {
        if (texto == null || texto.isEmpty()) {
            return "";
        }
        // The 16 extra characters give room for the entities that escaping adds.
        StringBuilder seguro = new StringBuilder(texto.length() + 16);
        // Going by code point, a valid surrogate pair arrives as one value above 0xFFFF; only
        // unpaired surrogates reach the surrogate range in esInvisible.
        texto.codePoints().forEach(punto -> appendCodePoint(seguro, punto, filtro));
        return seguro.toString();
    }

    private static void appendCodePoint(StringBuilder seguro, int punto, CodePointFilter filtro) {
        if (esInvisible(punto)) {
            return; // NUL, ZWJ, selectores de variante, etiquetas y sustitutos sueltos se omiten.
        }
        if (filtro.allows(punto)) {
            appendEscaped(seguro, punto);
            return;
        }
        // Checked only after the filter, so a font that has the skin tone keeps it.
        if (esTonoPiel(punto)) {
            return; // Modificador de tono de piel que la letra no tiene: se omite.
        }
        String normalizado = Normalizer.normalize(Character.toString(punto), Normalizer.Form.NFKC);
        // NFKC is used only if it changes the point and the font has every resulting point, e.g.
        // full-width U+FF21 becomes "A". Otherwise the original point is escaped unchanged.
        if (!normalizado.isEmpty() && !normalizado.equals(Character.toString(punto))
                && normalizado.codePoints().allMatch(filtro::allows)) {
            normalizado.codePoints().forEach(codigo -> appendEscaped(seguro, codigo));
            return;
        }
        appendEscaped(seguro, punto);
    }

    private static boolean esInvisible(int punto) {
        return punto == 0x0000
                || punto == 0x200D
                || punto >= 0xFE00 && punto <= 0xFE0F
                || punto >= 0xE0100 && punto <= 0xE01EF
                || punto >= 0xE0020 && punto <= 0xE007F
                || punto >= Character.MIN_SURROGATE && punto <= Character.MAX_SURROGATE;
    }

    private static boolean esTonoPiel(int punto) {
        return punto >= 0x1F3FB && punto <= 0x1F3FF;
    }

    private static void appendEscaped(StringBuilder seguro, int punto) {
        switch (punto) {
            case '&' -> seguro.append("&amp;");
            case '<' -> seguro.append("&lt;");
            case '>' -> seguro.append("&gt;");
            case '"' -> seguro.append("&quot;");
            case '\'' -> seguro.append("&#39;");
            // Braces are escaped too, so external text cannot form RmlUi {{ }} binding syntax.
            case '{' -> seguro.append("&#123;");
            case '}' -> seguro.append("&#125;");
            default -> {
                // Fuera del plano basico se escribe como referencia numerica.
                if (punto > Character.MAX_VALUE) {
                    seguro.append("&#x")
                            .append(Integer.toHexString(punto).toUpperCase(Locale.ROOT))
                            .append(';');
                } else {
                    seguro.append((char) punto);
                }
            }
        }
    }
}
