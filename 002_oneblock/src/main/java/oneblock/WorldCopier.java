package oneblock;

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

/** Copia un mundo de plantilla a partir de una lista de archivos. */
public final class WorldCopier {
    public static final String WORLD_DIR_NAME = "tlj_mundo";
    /** Indice de rutas relativas del mundo de plantilla. */
    public static final String FILE_LIST_NAME = "archivos.txt";
    public static final String SAVE_DIR_NAME = "guardado";
    /** Marca de mundo hecho. */
    public static final String LEVEL_FILE = "level.dat";
    /** Sufijo de la carpeta de preparacion. */
    public static final String COPY_SUFFIX = ".tlj-copia";

    /**
     * The file limit is inclusive: 4096 entries pass, and the 4097th throws.
     */
    public static final int MAX_FILES = 4096;
    /**
     * 512 × 1024 × 1024 = 536,870,912 bytes, summed over all listed files.
     */
    public static final long MAX_BYTES = 512L * 1024 * 1024;

    private WorldCopier() {
    }

    /** Hay un mundo hecho en la ruta (la marca es el level.dat de Minecraft). */
    public static boolean hasWorld(Path saveRoot) {
        return Files.isRegularFile(saveRoot.resolve(LEVEL_FILE));
    }

    /**
     * Cada linea no vacia es una ruta relativa con '/'. Segmentos cerrados, sin
     * traversal, sin duplicados, level.dat prohibido, y no vacia.
     */
    public static List<String> parseFileList(String text) {
        List<String> paths = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // \R splits on \n, \r\n and other line breaks. Lines are stripped, and blank ones are
        // skipped.
        for (String raw : text.split("\\R")) {
            String path = raw.strip();
            if (path.isEmpty()) {
                continue;
            }
            if (!isSafePath(path)) {
                throw new IllegalStateException("Ruta del mundo de plantilla no valida: " + path);
            }
            if (path.equals(LEVEL_FILE)) {
                throw new IllegalStateException(
                        "El mundo de plantilla no lleva level.dat: lo crea Minecraft");
            }
            if (!seen.add(path)) {
                throw new IllegalStateException("Ruta repetida en el mundo de plantilla: " + path);
            }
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
     * Copia los archivos de la lista a una carpeta de preparacion y, si todos
     * existen y caben en el limite, los mueve al destino. No pisa un mundo hecho.
     */
    public static void copyWorld(Path sourceDir, List<String> files, Path saveRoot) throws IOException {
        // Only level.dat marks a finished world. parseFileList rejects level.dat in the list, so
        // the copy itself never creates the mark.
        if (hasWorld(saveRoot)) {
            throw new IllegalStateException(
                    "Ya hay un mundo en " + saveRoot + ": no se pisa");
        }
        // The staging folder sits next to the target, so "guardado" stages in
        // "guardado.tlj-copia". Leftovers from an earlier run are deleted first.
        Path target = saveRoot.resolveSibling(saveRoot.getFileName() + COPY_SUFFIX);
        deleteTree(target);
        long bytes = 0;
        // Every file is staged before saveRoot is touched. A missing file or the size limit throws
        // while saveRoot is still unchanged.
        for (String path : files) {
            Path source = resolvePath(sourceDir, path);
            if (!Files.isRegularFile(source)) {
                throw new NoSuchFileException(source.toString());
            }
            bytes += Files.size(source);
            if (bytes > MAX_BYTES) {
                throw new IllegalStateException(
                        "El mundo de plantilla pasa de " + MAX_BYTES + " bytes");
            }
            Path dest = resolvePath(target, path);
            Files.createDirectories(dest.getParent());
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
        }
        // REPLACE_EXISTING overwrites files already in saveRoot that share a listed path.
        for (String path : files) {
            Path dest = resolvePath(saveRoot, path);
            Files.createDirectories(dest.getParent());
            Files.move(resolvePath(target, path), dest, StandardCopyOption.REPLACE_EXISTING);
        }
        deleteTree(target);
    }

    /** Segmentos cerrados: sin traversal, sin rutas absolutas, sin nombres raros. */
    private static final Pattern PATH_PATTERN = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]{0,127}");

    static boolean isSafePath(String path) {
        // The -1 limit keeps empty segments, so "/a", "a/" and "a//b" fail the pattern.
        for (String segment : path.split("/", -1)) {
            if (!PATH_PATTERN.matcher(segment).matches() || segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /** Resuelve una ruta relativa con '/' segmento a segmento. */
    static Path resolvePath(Path base, String relative) {
        Path path = base;
        for (String segment : relative.split("/")) {
            path = path.resolve(segment);
        }
        return path;
    }

    private static void deleteTree(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order puts children before their parents, so files go before the folders
            // that hold them.
            for (Path entry : walk.sorted(Comparator.reverseOrder()).toList()) {
                try {
                    Files.delete(entry);
                } catch (DirectoryNotEmptyException | NoSuchFileException ignored) {
                    // Se ignora y se sigue con el resto.
                }
            }
        }
    }
}
