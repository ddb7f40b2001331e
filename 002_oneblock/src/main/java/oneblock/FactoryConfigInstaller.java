/*
 * Reads a plain-text list of relative paths and copies each listed file from a factory folder into
 * a destination, never overwriting a file that already exists there. parseFileList validates the
 * list with WorldCopier.isSafePath, rejects repeated entries and caps it at MAX_FILES. Its result
 * is meant for installFiles, which resolves each entry against both roots and enforces a running
 * byte cap. Each copy goes through a sibling temp file, and the result reports which entries were
 * copied and which were skipped.
 */
package oneblock;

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
 * Copia archivos de configuracion de fabrica a su destino, sin pisar los que ya existen.
 */
public final class FactoryConfigInstaller {
    public static final String CONFIG_DIR_NAME = "tlj_config";
    public static final String LIST_FILE_NAME = "archivos.txt";
    public static final String FILES_DIR_NAME = "archivos";
    public static final String TEMP_SUFFIX = ".tlj-paso";
    public static final int MAX_FILES = 64;
    /**
     * 4 MiB, that is 4,194,304 bytes, summed over the files actually copied in one installFiles
     * call.
     */
    public static final long MAX_TOTAL_BYTES = 4L * 1024L * 1024L;

    private FactoryConfigInstaller() {
    }

    public record CopyResult(List<String> copied, List<String> skipped) {
    }

    public static List<String> parseFileList(String text) {
        List<String> files = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // \R matches LF, CRLF and other line breaks, so lists saved on any platform split the same
        // way.
        for (String line : text.split("\\R")) {
            String entry = line.strip();
            if (entry.isEmpty()) continue;
            if (!WorldCopier.isSafePath(entry)) {
                throw new IllegalStateException("Ruta de la configuracion de fabrica no valida: " + entry);
            }
            if (!seen.add(entry)) {
                throw new IllegalStateException("Ruta repetida en la configuracion de fabrica: " + entry);
            }
            // The check runs before the add, so 64 entries pass and a 65th distinct, valid entry
            // throws.
            if (files.size() == MAX_FILES) {
                throw new IllegalStateException("La configuracion de fabrica pasa de " + MAX_FILES + " archivos");
            }
            files.add(entry);
        }
        return List.copyOf(files);
    }

    public static CopyResult installFiles(Path source, List<String> files, Path destination) throws IOException {
        List<String> copied = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        long bytes = 0L;
        for (String relativePath : files) {
            Path target = WorldCopier.resolvePath(destination, relativePath);
            // For example, config/a.toml gets the temp file config/a.toml.tlj-paso in the same
            // directory.
            Path temp = target.resolveSibling(target.getFileName() + TEMP_SUFFIX);
            // An existing target is kept as is, and a leftover temp file from an earlier run is
            // removed.
            if (Files.exists(target)) {
                Files.deleteIfExists(temp);
                skipped.add(relativePath);
                continue;
            }
            Path from = WorldCopier.resolvePath(source, relativePath);
            if (!Files.isRegularFile(from)) {
                throw new NoSuchFileException(from.toString());
            }
            // Skipped files never count toward the cap, and the cap is checked before copying. A
            // throw therefore leaves the earlier files of this call already installed.
            bytes += Files.size(from);
            if (bytes > MAX_TOTAL_BYTES) {
                throw new IllegalStateException("La configuracion de fabrica pasa de " + MAX_TOTAL_BYTES + " bytes");
            }
            Files.createDirectories(target.getParent());
            /**
             * Se copia primero a un temporal y luego se mueve, para no dejar un archivo a medio copiar en el
             * destino; si el destino aparecio mientras tanto, el archivo cuenta como omitido.
             */
            Files.copy(from, temp, StandardCopyOption.REPLACE_EXISTING);
            try {
                // Without REPLACE_EXISTING the move throws FileAlreadyExistsException if the
                // target exists.
                Files.move(temp, target);
                copied.add(relativePath);
            } catch (FileAlreadyExistsException ignored) {
                skipped.add(relativePath);
            } finally {
                // Runs after a successful move too, where the temp is already gone and the delete
                // does nothing.
                Files.deleteIfExists(temp);
            }
        }
        return new CopyResult(List.copyOf(copied), List.copyOf(skipped));
    }
}
