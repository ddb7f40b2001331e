package oneblock;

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

/** Mecanismo del token {@code __IMAGENES__}: las imagenes {@code .tga} que nombra un documento se
 * copian a una carpeta de cache y el token se sustituye por la ruta de esa carpeta.
 *
 * <h2>Tamano maximo</h2>
 *
 * Cada imagen se lee entera; las de mas de {@link #MAX_IMAGE_BYTES} no se escriben. */
public final class ImageCache {
    /** Marca que se sustituye por la ruta de la carpeta de imagenes. */
    public static final String IMAGE_TOKEN = "__IMAGENES__";
    /** Tope de una imagen (1 MiB). */
    public static final int MAX_IMAGE_BYTES = 1024 * 1024;

    private ImageCache() {
    }

    /** {@code __IMAGENES__/nombre.tga} dentro de cualquier documento. */
    private static final Pattern IMAGE_PATTERN = Pattern.compile(Pattern.quote(IMAGE_TOKEN) + "/([A-Za-z0-9_.-]+\\.tga)");

    /** Imagenes distintas que usa un texto, en orden de primera aparicion, sin repetidos. */
    static List<String> findImageNames(String texto) {
        // Duplicates keep only their first position, so each image is fetched and written once
        // even if the text names it many times.
        List<String> nombres = new ArrayList<>();
        if (texto == null) {
            return nombres;
        }
        Matcher encaje = IMAGE_PATTERN.matcher(texto);
        while (encaje.find()) {
            if (!nombres.contains(encaje.group(1))) {
                nombres.add(encaje.group(1));
            }
        }
        return nombres;
    }

    /** Deja en {@code cache} todas las imagenes que usa {@code texto} y sustituye el token por
     * la ruta que da {@link FontResolver#fontDirectory} para esa carpeta.
     *
     * <p>Sin token (o con {@code texto} nulo) devuelve el documento tal cual.
     *
     * @param fuentes     devuelve los bytes de cada imagen por su nombre */
    public static String resolveImages(String texto, Path cache, Function<String, byte[]> fuentes) {
        // Without the token nothing is fetched or written, and the cache folder is not even
        // created.
        if (texto == null || !texto.contains(IMAGE_TOKEN)) {
            return texto;
        }
        // A missing, empty or oversized image only makes writeIfChanged return false; the token is
        // still replaced below.
        for (String imagen : findImageNames(texto)) {
            writeIfChanged(cache, imagen, fuentes.apply(imagen));
        }
        String fonts = FontResolver.fontDirectory(cache, Path.of(System.getProperty("user.dir", ".")));
        // Backslashes become forward slashes so the folder joins the "/name.tga" that follows the
        // token, e.g. "C:\tmp\x" becomes "C:/tmp/x".
        return texto.replace(IMAGE_TOKEN, fonts.replace('\\', '/'));
    }

    /** La cadena de origenes: una imagen sale del primero que la tenga. */
    public static Function<String, byte[]> withFallback(
            Function<String, byte[]> primera,
            Function<String, byte[]> segunda) {
        return nombre -> {
            byte[] bytes = primera.apply(nombre);
            // An empty array counts as missing, so the second source is asked for both null and
            // zero-length results.
            return bytes != null && bytes.length > 0 ? bytes : segunda.apply(nombre);
        };
    }

    /** Cache de imagenes:
     * {@code <java.io.tmpdir>/PanetonLive/hud-imagenes/<ambito>/<clave>}, con {@code :} y {@code /}
     * de la clave cambiados por {@code _}. */
    public static Path cacheDir(String ambito, String clave) {
        // Replacing ':' and '/' keeps the key as a single folder name, e.g. "a:b/c" becomes
        // "a_b_c".
        return Path.of(System.getProperty("java.io.tmpdir"), "PanetonLive", "hud-imagenes",
                ambito, clave.replace(':', '_').replace('/', '_'));
    }

    /** Deja {@code bytes} en {@code carpeta/nombre} solo si difiere de lo que hay.
     * {@code false} si no hay bytes validos o no se pudo leer o escribir.
     *
     * <p>La escritura pasa por un temporal unico y un movimiento atomico. */
    static boolean writeIfChanged(Path carpeta, String nombre, byte[] bytes) {
        if (bytes == null || bytes.length == 0 || bytes.length > MAX_IMAGE_BYTES) {
            return false;
        }
        try {
            Files.createDirectories(carpeta);
            Path destino = carpeta.resolve(nombre);
            // Identical content returns true without rewriting, so the file on disk is left
            // untouched.
            if (Files.isRegularFile(destino) && Arrays.equals(Files.readAllBytes(destino), bytes)) {
                return true;
            }
            // The staging file sits in the same folder so the move stays on one file system and
            // can be atomic; a reader never sees a half-written image.
            Path staging = Files.createTempFile(carpeta, nombre + ".", ".tmp");
            Files.write(staging, bytes);
            Files.move(staging, destino, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException | RuntimeException ex) {
            return false;
        }
    }
}
