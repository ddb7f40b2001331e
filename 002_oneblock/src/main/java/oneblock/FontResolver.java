/*
 * Works out which font file the RmlUi documents get and writes it into their markup. fontPath
 * reads the tlg.hud.font.path system property, trims it, and accepts it only when it names a
 * regular file. It then turns that file into a path relative to the working directory, or an
 * absolute one, through HudFonts. resolveRml swaps the fonts marker for an @font-face rule built
 * from that path, or for nothing when there is no font. defaultFilter is a separate code point
 * test that does not read the font setting.
 */
package oneblock;

import app.arena.HudFonts;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * La letra de RmlUi: la que indica la propiedad {@code tlg.hud.font.path} si el archivo existe, o
 * ninguna. Tambien arma las rutas que leen los documentos.
 */
final class FontResolver {
    /**
     * Marker that RML sources carry where the font declaration goes; resolveRml only rewrites
     * documents that contain it.
     */
    static final String FONTS_PLACEHOLDER = "/*__FONTS__*/";

    private FontResolver() {
    }

    /** Ruta de la letra, o null si no hay ninguna. */
    static String fontPath() {
        String property = System.getProperty("tlg.hud.font.path");
        // A blank value, or one naming a missing file or a directory, counts as no font, so
        // callers get null rather than a path that does not lead to a file.
        if (property == null || property.isBlank() || !Files.isRegularFile(Path.of(property.trim()))) {
            return null;
        }
        // The working directory falls back to "." when user.dir is unset.
        return HudFonts.relativeOrAbsolute(Path.of(property.trim()), Path.of(System.getProperty("user.dir", ".")));
    }

    static String fontLetter() {
        return fontPath();
    }

    /** El RML con el hueco de letras cambiado por la declaracion de la letra (o por nada). */
    static String resolveRml(String rml) {
        if (rml == null || !rml.contains(FONTS_PLACEHOLDER)) {
            return rml;
        }
        String path = fontPath();
        // Backslashes become forward slashes so a Windows path sits in the CSS string without
        // acting as escapes. String.replace swaps every occurrence of the marker, not just the
        // first.
        return rml.replace(FONTS_PLACEHOLDER,
                path == null ? "" : "@font-face { src: \"" + path.replace('\\', '/') + "\"; }");
    }

    static String documentOf(String source) {
        return resolveRml(source);
    }

    /** La carpeta relativa a {@code base} si asi queda en ASCII; si no, absoluta. */
    static String fontDirectory(Path folder, Path base) {
        return HudFonts.relativeOrAbsolute(folder, base);
    }

    /** Sin letra propia: lo imprimible del plano basico, sin controles ni uso privado. */
    static CodePointFilter defaultFilter() {
        // Accepts code points from 0x20 up to 0xFFFF that are defined, not ISO controls and not
        // private use. For example 'A' (0x41) passes, 0x7F fails as a control, 0xE000 fails as
        // private use, and anything above the basic plane fails the range test.
        return codePoint -> codePoint >= 0x20 && codePoint <= Character.MAX_VALUE
                && !Character.isISOControl(codePoint)
                && Character.getType(codePoint) != Character.PRIVATE_USE
                && Character.isDefined(codePoint);
    }
}
