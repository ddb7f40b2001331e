package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sustituye __IMAGENES__/nombre.tga por rutas locales: cada imagen se copia
 * a un cache en el directorio temporal y el documento recibe la ruta de ese
 * directorio.
 */
public final class ImageAssets {
    public static final String IMAGE_PLACEHOLDER = "__IMAGENES__";
    /** Tamano maximo de una imagen, en bytes. */
    public static final int MAX_IMAGE_BYTES = 1048576;

    private ImageAssets() {}

    private static final Pattern IMAGE_REF_PATTERN =
            Pattern.compile(Pattern.quote(IMAGE_PLACEHOLDER) + "/([A-Za-z0-9_.-]+\\.tga)");

    static List<String> findImageNames(String html) {
        final List<String> names = new ArrayList<>();
        if (html == null) return names;
        final Matcher m = IMAGE_REF_PATTERN.matcher(html);
        while (m.find()) {
            // Each name is kept once, in first-seen order, so each image is written at most once.
            if (!names.contains(m.group(1))) names.add(m.group(1));
        }
        return names;
    }

    /** Escribe las imagenes referenciadas en el directorio y pone su ruta en lugar del marcador. */
    public static String inlineImages(String html, Path localDirectory, Function<String, byte[]> localImages) {
        if (html == null || !html.contains(IMAGE_PLACEHOLDER)) return html;
        for (String name : findImageNames(html)) {
            // The result of writeImage is not checked, and the marker is replaced either way.
            writeImage(localDirectory, name, localImages.apply(name));
        }
        final String local = HudFonts.relativeOrAbsolute(
                localDirectory, Path.of(System.getProperty("user.dir", ".")));
        // Every occurrence of the placeholder is replaced, including ones the name pattern did not
        // match.
        return html.replace(IMAGE_PLACEHOLDER, local.replace('\\', '/'));
    }

    /** Principal y respaldo; el respaldo solo se consulta si el principal no da datos. */
    public static Function<String, byte[]> fallbackLoader(
            Function<String, byte[]> principal, Function<String, byte[]> respaldo) {
        return nombre -> {
            final byte[] data = principal.apply(nombre);
            // An empty array counts the same as no data.
            return data != null && data.length > 0 ? data : respaldo.apply(nombre);
        };
    }

    /** Directorio cache para las imagenes del disenador. */
    public static Path imageCacheFile(String namespace, String relativeFolder) {
        return Path.of(System.getProperty("java.io.tmpdir"), "PanetonLive", "hud-imagenes", namespace,
                relativeFolder.replace(':', '_').replace('/', '_'));
    }

    static boolean writeImage(Path directory, String name, byte[] data) {
        // More than 1048576 bytes is rejected. readBytes reads one byte past the limit so that a
        // file just over it is caught here.
        if (data == null || data.length == 0 || data.length > MAX_IMAGE_BYTES) return false;
        try {
            Files.createDirectories(directory);
            final Path target = directory.resolve(name);
            // Identical content is left in place without rewriting.
            if (Files.isRegularFile(target) && Arrays.equals(Files.readAllBytes(target), data)) return true;
            final Path temporary = Files.createTempFile(directory, name + ".", ".tmp");
            Files.write(temporary, data);
            // The temporary file sits in the same directory so the atomic move can replace the
            // target in one step.
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
    }
}
