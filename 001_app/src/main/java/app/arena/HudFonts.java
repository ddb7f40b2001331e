package app.arena;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.function.Supplier;

/**
 * Fuentes del HUD: sustituye el hueco __FONTS__ del RCSS por declaraciones
 * @font-face (normal y negrita). Usa las rutas indicadas por propiedades del
 * sistema o, si no las hay, Monocraft incluida, extraida a un cache temporal
 * tras verificar su SHA-256.
 */
public final class HudFonts {
    public static final String FONTS_PLACEHOLDER = "/*__FONTS__*/";

    static final String MONOCRAFT_REGULAR_PATH = "/META-INF/tlg-hud/fonts/Monocraft.ttf";
    static final String MONOCRAFT_BOLD_PATH = "/META-INF/tlg-hud/fonts/Monocraft-Bold.ttf";
    static final String MONOCRAFT_REGULAR_SHA256 =
            "8eb0a17aebf60eb1b3c4df901d1e83ee7a53be92c8bec62d8d7180d84e24c9ef";
    static final String MONOCRAFT_BOLD_SHA256 =
            "d5b840fa300981271fbccb2385e27f61f4220c6a81b497e60ff582a2ede5ce99";
    private static final String DEFAULT_FAMILY = "Monocraft";

    private static volatile Path regularCache;
    private static volatile Path boldCache;
    private HudFonts() {}

    /** Ruta de la fuente normal, o null si no hay ninguna disponible. */
    public static String buildFontCss() {
        return fontLocation(false);
    }

    public static FontData defaultFont() {
        return FontHolder.DEFAULT;
    }

    static final class FontHolder {
        private FontHolder() {}

        /**
         * The holder defers reading and hashing until defaultFont() is first called, and class
         * initialisation runs it once. A missing resource, a read failure or a hash mismatch gives
         * FontData.FALLBACK.
         */
        static final FontData DEFAULT = loadDefault();

        private static FontData loadDefault() {
            try (InputStream input = HudFonts.class.getResourceAsStream(MONOCRAFT_REGULAR_PATH)) {
                if (input == null) return FontData.FALLBACK;
                final byte[] data = input.readAllBytes();
                return MONOCRAFT_REGULAR_SHA256.equals(sha256Hex(data))
                        ? FontData.fromBytes(data) : FontData.FALLBACK;
            } catch (IOException | RuntimeException ignored) {
                return FontData.FALLBACK;
            }
        }
    }

    /**
     * Sustituye el hueco de fuentes del RCSS por dos bloques @font-face
     * (normal y negrita); sin hueco devuelve el texto tal cual.
     */
    public static String injectFonts(String rcss) {
        if (rcss == null || !rcss.contains(FONTS_PLACEHOLDER)) return rcss;
        final String family = fontFamily();
        final StringBuilder fonts = new StringBuilder();
        // appendFontFace skips a weight that has no location. If neither location resolves, the
        // slot is replaced by empty text.
        appendFontFace(fonts, family, fontLocation(false), "normal");
        appendFontFace(fonts, family, fontLocation(true), "bold");
        return rcss.replace(FONTS_PLACEHOLDER, fonts.toString());
    }

    /** Familia de la fuente: la propiedad tlg.hud.font.family o Monocraft. */
    private static String fontFamily() {
        final String property = System.getProperty("tlg.hud.font.family");
        return property == null || property.isBlank() ? DEFAULT_FAMILY : property.trim();
    }

    /** Ruta normal/negrita: la indicada por propiedad del sistema, o la incluida extraida a disco. */
    private static String fontLocation(boolean bold) {
        return resolvePath(systemFontFile(bold ? "tlg.hud.font.bold" : "tlg.hud.font.path"),
                () -> extractFont(bold));
    }

    /** Ruta dada o, si no la hay, la del proveedor, expresada respecto a user.dir cuando hace falta. */
    static String resolvePath(String topmost, Supplier<Path> bundled) {
        // A non-null topmost means bundled is never called, so no extraction happens.
        final Path path = topmost != null ? Path.of(topmost) : bundled.get();
        if (path == null) return null;
        return relativeOrAbsolute(path, Path.of(System.getProperty("user.dir", ".")));
    }

    /** Ruta absoluta; si no es ASCII, prueba una relativa a la base que si lo sea. */
    public static String relativeOrAbsolute(Path path, Path base) {
        final Path absolute = path.toAbsolutePath().normalize();
        final String supErr = absolute.toString();
        // A non-ASCII path is retried relative to base. /home/ĉ/game/fonts/a.ttf against base
        // /home/ĉ/game gives fonts/a.ttf. An empty or still non-ASCII relative path falls back to
        // the absolute one.
        if (isAscii(supErr) || base == null) return supErr;
        try {
            final String relative = base.toAbsolutePath().normalize()
                    .relativize(absolute).toString();
            return relative.isEmpty() || !isAscii(relative) ? supErr : relative;
        } catch (IllegalArgumentException ignored) {
            return supErr;
        }
    }

    private static boolean isAscii(String text) {
        // This checks UTF-16 units, so any unit of 128 or more fails.
        return text.chars().allMatch(character -> character < 128);
    }

    /** Archivo indicado por la propiedad dada, si existe. */
    private static String systemFontFile(String property) {
        final String override = System.getProperty(property);
        if (override == null || override.isBlank()) return null;
        final Path path = Path.of(override.trim());
        // Only an existing regular file counts. Anything else falls through to the bundled font.
        return Files.isRegularFile(path) ? path.toAbsolutePath().toString() : null;
    }

    private static void appendFontFace(StringBuilder css, String family, String location, String weight) {
        if (location == null) return;
        css.append("@font-face { font-family: \"").append(family).append("\"; font-weight: ")
                .append(weight).append("; src: url(\"")
                .append(location.replace('\\', '/')).append("\"); }\n");
    }

    /**
     * Copia la fuente incluida, tras verificar su hash, a un directorio
     * temporal. La escritura usa un temporal en el mismo directorio y un
     * movimiento atomico.
     */
    static Path extractFont(boolean bold) {
        // The volatile read skips the lock while the cached file still exists, and the second
        // check inside the lock stops two threads from extracting at once. A deleted file causes a
        // new extraction.
        Path cache = bold ? boldCache : regularCache;
        if (cache != null && Files.isRegularFile(cache)) return cache;
        synchronized (HudFonts.class) {
            cache = bold ? boldCache : regularCache;
            if (cache != null && Files.isRegularFile(cache)) return cache;
            final String resource = bold ? MONOCRAFT_BOLD_PATH : MONOCRAFT_REGULAR_PATH;
            final String expectedHash = bold
                    ? MONOCRAFT_BOLD_SHA256 : MONOCRAFT_REGULAR_SHA256;
            final String name = bold ? "Monocraft-Bold.ttf" : "Monocraft.ttf";
            try (InputStream input = HudFonts.class.getResourceAsStream(resource)) {
                if (input == null) return null;
                final byte[] data = input.readAllBytes();
                // Bytes that fail the hash are never written to disk.
                if (!expectedHash.equals(sha256Hex(data))) return null;
                final Path directory = Path.of(System.getProperty("java.io.tmpdir"),
                        "CyreNex", "hud-fonts", "monocraft-4.2.1-"
                        + MONOCRAFT_REGULAR_SHA256.substring(0, 12));
                Files.createDirectories(directory);
                final Path target = directory.resolve(name);
                // A file that already has the right hash is reused. Otherwise the temporary file
                // in the same directory is moved atomically, so a reader never sees a half-written
                // file.
                if (!hasMatchingHash(target, expectedHash)) {
                    final Path temporary = Files.createTempFile(directory, name + ".", ".tmp");
                    Files.write(temporary, data);
                    Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                }
                // The hash is checked again after the move because the file in the shared
                // directory can change in between.
                if (!hasMatchingHash(target, expectedHash)) return null;
                if (bold) boldCache = target;
                else regularCache = target;
                return target;
            } catch (IOException | RuntimeException ignored) {
                // Every failure, including an atomic move that is not supported, returns null, and
                // that weight's @font-face is then skipped.
                return null;
            }
        }
    }

    private static boolean hasMatchingHash(Path file, String expectedHash) {
        try {
            return Files.isRegularFile(file) && expectedHash.equals(sha256Hex(Files.readAllBytes(file)));
        } catch (IOException ignored) {
            return false;
        }
    }

    static String sha256Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException exception) {
            // SHA-256 is a required algorithm on every Java platform.
            throw new IllegalStateException(exception);
        }
    }
}
