package app.arena;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the factory config files named in a list into a world folder, never replacing files
 * already there.
 */
public final class ConfigCopier {

    public static final String CONFIG_DIR = "tlj_config";
    public static final String LIST_FILE_NAME = "archivos.txt";
    public static final String FILES_DIR = "archivos";
    public static final String TEMP_SUFFIX = ".tlj-paso";
    public static final int MAX_FILES = 64;
    /**
     * The limit is 4,194,304 bytes across all files copied in one call.
     */
    public static final long MAX_BYTES = 4L * 1024L * 1024L;

    private ConfigCopier() {
    }

    public record CopyResult(List<String> copied, List<String> kept) {
    }

    /**
     * Parsea y valida la lista completa antes de tocar el mundo destino.
     * Una ruta insegura, repetida o demasiadas entradas es una configuracion de
     * fabrica corrupta, no un detalle para copiar parcialmente.
     */
    public static List<String> parseList(String content) {
        var paths = new ArrayList<String>();
        var seen = new HashSet<String>();
        // \R splits on any line break, so CRLF and LF lists parse the same.
        for (String line : content.split("\\R")) {
            String path = line.strip();
            if (path.isEmpty()) {
                continue;
            }
            if (!WorldCopier.isSafePath(path)) {
                throw new IllegalStateException(
                        "Ruta de la configuracion de fabrica no valida: " + path);
            }
            // Duplicates are compared after stripping, so " a.txt" and "a.txt" clash.
            if (!seen.add(path)) {
                throw new IllegalStateException(
                        "Ruta repetida en la configuracion de fabrica: " + path);
            }
            // The check runs before adding, so exactly 64 entries pass and the 65th throws.
            if (paths.size() == MAX_FILES) {
                throw new IllegalStateException(
                        "La configuracion de fabrica pasa de " + MAX_FILES + " archivos");
            }
            paths.add(path);
        }
        return List.copyOf(paths);
    }

    /**
     * Copia la configuracion a la carpeta del mundo sin pisar archivos que ya
     * existen. Cada archivo se copia primero a un temporal y luego se mueve a
     * su sitio.
     */
    public static CopyResult copyMissing(Path configRoot, List<String> paths, Path worldDir)
            throws IOException {
        var copied = new ArrayList<String>();
        var kept = new ArrayList<String>();
        // Only files actually copied count against the byte budget; kept files do not.
        long remaining = MAX_BYTES;
        for (String relative : paths) {
            Path target = WorldCopier.resolveEntry(worldDir, relative);
            Path temp = target.resolveSibling(target.getFileName() + TEMP_SUFFIX);
            if (Files.exists(target)) {
                // A leftover temporary file is removed even when the target is kept.
                Files.deleteIfExists(temp);
                kept.add(relative);
                continue;
            }
            Path source = WorldCopier.resolveEntry(configRoot, relative);
            if (!Files.isRegularFile(source)) {
                // Throwing partway leaves files already copied in place; nothing is rolled back.
                throw new NoSuchFileException(source.toString());
            }
            long size = Files.size(source);
            // The size is subtracted before the check, so a file that exactly uses the rest of the
            // budget is allowed.
            remaining -= size;
            if (remaining < 0L) {
                throw new IllegalStateException(
                        "La configuracion de fabrica pasa de " + MAX_BYTES + " bytes");
            }
            Files.createDirectories(target.getParent());
            // REPLACE_EXISTING overwrites a stale temporary file.
            Files.copy(source, temp, StandardCopyOption.REPLACE_EXISTING);
            try {
                // A move without REPLACE_EXISTING refuses an existing target, so a file created
                // meanwhile is never overwritten.
                Files.move(temp, target);
                copied.add(relative);
            } catch (FileAlreadyExistsException ex) {
                // El destino aparecio entre la comprobacion y el move: conservarlo.
                kept.add(relative);
            } finally {
                // No deja el temporal atras.
                Files.deleteIfExists(temp);
            }
        }
        return new CopyResult(List.copyOf(copied), List.copyOf(kept));
    }
}
