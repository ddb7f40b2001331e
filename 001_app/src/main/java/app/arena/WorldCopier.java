package app.arena;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Arma el mundo de juego copiando una plantilla. Copia de archivos:
 * no abre el mundo, no lo entiende.
 */
public final class WorldCopier {

    public static final String WORLD_FOLDER = "tlj_mundo";
    public static final String FILE_LIST = "archivos.txt";
    public static final String SAVED_DIR = "guardado";
    public static final String LEVEL_FILE = "level.dat";

    /**
     * Carpeta de trabajo hermana del destino donde se arma la copia
     * entera antes de mover nada. Una que quedo de una corrida anterior
     * se borra antes de empezar.
     */
    public static final String COPY_SUFFIX = ".tlj-copia";

    /** Topes de la plantilla: cantidad de archivos y bytes en total. */
    public static final int MAX_FILES = 4096;
    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes.
     */
    public static final long MAX_BYTES = 512L * 1024 * 1024;

    private WorldCopier() {
    }

    /** Segmento de ruta valido: no empieza con punto, hasta 128 caracteres. */
    private static final Pattern SEGMENT_PATTERN = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]{0,127}");

    public static boolean hasWorld(Path worldDir) {
        // A world counts as present only once its level.dat is a regular file. Other files alone
        // don't count.
        return Files.isRegularFile(worldDir.resolve(LEVEL_FILE));
    }

    /**
     * Lee la lista de archivos de la plantilla, una ruta por linea. Se
     * detiene ante lo que no es normal (ruta que no pasa isSafePath,
     * level.dat, una ruta repetida, mas de MAX_FILES). Una lista vacia
     * tambien es error.
     */
    public static List<String> parseFileList(String wmssaveCache) {
        List<String> paths = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        // \R splits on \n, \r\n and \r alike, so lists written on any platform parse the same.
        String[] raw = wmssaveCache.split("\\R");

        for (String line : raw) {
            String path = line.strip();
            // Blank and whitespace-only lines are skipped. Surrounding spaces are stripped before
            // any check.
            if (path.isEmpty()) continue;
            if (!isSafePath(path)) {
                throw new IllegalStateException("Ruta del mundo de plantilla no valida: " + path);
            }
            if (path.equals(LEVEL_FILE)) {
                throw new IllegalStateException(
                    "El mundo de plantilla no lleva " + LEVEL_FILE + ": lo crea Minecraft");
            }
            // Duplicates are compared as exact text, so "A.txt" and "a.txt" count as different
            // paths.
            if (!seen.add(path)) {
                throw new IllegalStateException(
                    "Ruta repetida en el mundo de plantilla: " + path);
            }
            // The size is checked before adding, so 4096 entries pass and a 4097th throws.
            if (paths.size() == MAX_FILES) {
                throw new IllegalStateException(
                    "El mundo de plantilla pasa de " + MAX_FILES + " archivos");
            }
            paths.add(path);
        }

        if (paths.isEmpty()) {
            throw new IllegalStateException("El mundo de plantilla no tiene archivos");
        }
        return List.copyOf(paths);
    }

    /**
     * Copia cada archivo de la plantilla a su lugar y no sigue si algo
     * falla. Se arma ENTERO en una carpeta aparte (destino + .tlj-copia)
     * y recien despues se mueve archivo por archivo al destino.
     */
    public static void copyWorld(Path savedDir, List<String> paths, Path worldDir) throws IOException {
        // Only level.dat is checked. An existing world is never overwritten by the template.
        if (hasWorld(worldDir)) {
            throw new IllegalStateException("Ya hay un mundo en " + worldDir + ": no se pisa");
        }

        Path staging = worldDir.resolveSibling(worldDir.getFileName() + COPY_SUFFIX);
        // Staging left over from an interrupted run is cleared, so its stale files can't reach the
        // world.
        deleteRecursively(staging);

        // El tope de bytes se cuenta sobre la marcha: al pasarlo se corta
        // la copia.
        long total = 0;
        for (String path : paths) {
            Path src = resolveEntry(savedDir, path);
            if (!Files.isRegularFile(src)) {
                throw new NoSuchFileException(src.toString());
            }
            // The size is added before the copy, so a file that would cross MAX_BYTES is never
            // copied. For example, 500 MiB already copied plus a 20 MiB file throws before that
            // file.
            total += Files.size(src);
            if (total > MAX_BYTES) {
                throw new IllegalStateException(
                    "El mundo de plantilla pasa de " + MAX_BYTES + " bytes");
            }

            Path dst = resolveEntry(staging, path);
            Files.createDirectories(dst.getParent());
            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
        }

        // Moves start only after every file was copied into staging. Missing-file and size errors
        // therefore never touch worldDir.
        for (String path : paths) {
            Path dst = resolveEntry(worldDir, path);
            Files.createDirectories(dst.getParent());
            Files.move(resolveEntry(staging, path), dst, StandardCopyOption.REPLACE_EXISTING);
        }

        deleteRecursively(staging);
    }

    /**
     * Cada segmento separado por "/" tiene que pasar SEGMENT_PATTERN y no
     * puede ser "..".
     */
    static boolean isSafePath(String path) {
        // A limit of -1 keeps trailing empty strings, so "a/", "/a" and "a//b" all produce an
        // empty segment that fails the pattern.
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (!SEGMENT_PATTERN.matcher(segment).matches() || segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    static Path resolveEntry(Path base, String path) {
        Path result = base;
        // Resolving one segment at a time makes "/" in the list work with any file-system
        // separator.
        for (String segment : path.split("/")) {
            result = result.resolve(segment);
        }
        return result;
    }

    private static void deleteRecursively(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse order puts children before their parent, so each directory is emptied before
            // it is deleted.
            for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                try {
                    Files.delete(path);
                } catch (DirectoryNotEmptyException | NoSuchFileException ignored) {
                    // Se ignoran: una carpeta que aun tiene algo o un
                    // archivo que ya no esta.
                }
            }
        }
    }
}
