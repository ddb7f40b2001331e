/*
 * Reads, writes and queries JSON objects stored on disk. readJsonOrQuarantine returns a parsed
 * object or null, and renames through quarantine any existing file that is oversized, unparsable
 * or not an object, so the next read starts from defaults. writeJsonAtomic writes to a sibling
 * temporary file and then moves it over the target. The getters return the caller's fallback
 * whenever a key is absent or holds a value of the wrong type.
 */
package app.arena;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/**
 * Utilidades de E/S JSON robustas: escritura atomica,
 * cuarentena de archivos corruptos y validacion con defaults.
 */
public final class JsonFileUtil {

    private JsonFileUtil() {}

    /**
     * Pretty printing keeps saved files readable, and disabling HTML escaping writes characters
     * such as '<' literally instead of as unicode escapes.
     */
    public static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /** Tamano maximo de archivo que se acepta leer. */
    public static final long MAX_FILE_BYTES = 8L * 1024 * 1024;

    /**
     * Appended to the whole file name, so "stats.json" becomes "stats.json.no-leido".
     */
    public static final String UNREADABLE_SUFFIX = ".no-leido";

    public static final int MAX_ENTRIES = 100;

    /**
     * Lee un JSON. Si el archivo existe pero es ilegible o corrupto, lo mueve
     * a cuarentena y devuelve null para que el llamador use valores por defecto.
     */
    public static JsonObject readJsonOrQuarantine(Path file, Consumer<String> logger) {
        // A missing path or a directory returns null without quarantining, so only files that
        // exist and fail get renamed.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            long size = Files.size(file);
            // Checked before reading so an 8,388,608-byte-plus file is never loaded; throwing
            // IOException sends it down the same quarantine path as a parse failure.
            if (size > MAX_FILE_BYTES) {
                throw new IOException("pasa de " + MAX_FILE_BYTES + " bytes");
            }
            String content = Files.readString(file, StandardCharsets.UTF_8);
            // Gson's syntax errors are RuntimeExceptions, which the catch below also handles;
            // valid JSON such as "[1,2]" parses but is rejected on the next check.
            JsonElement element = JsonParser.parseString(content);
            if (!element.isJsonObject()) {
                throw new IOException("no es un objeto JSON");
            }
            return element.getAsJsonObject();
        } catch (IOException | RuntimeException exception) {
            quarantine(file, logger, exception.getMessage());
            return null;
        }
    }

    public static void quarantine(Path file, Consumer<String> logger, String reason) {
        Path quarantined = file.resolveSibling(file.getFileName() + UNREADABLE_SUFFIX);
        try {
            // REPLACE_EXISTING overwrites any earlier quarantined copy, so only the latest bad
            // file is kept.
            Files.move(file, quarantined, StandardCopyOption.REPLACE_EXISTING);
            logger.accept("No se pudo leer " + file.getFileName() + " (" + reason + "): se aparto como "
                    + quarantined.getFileName() + " y se usan los valores de fabrica");
        } catch (IOException ignored) {
            // If the move fails the bad file stays in place and will fail again on the next read.
            logger.accept("No se pudo leer ni apartar " + file.getFileName() + ": " + ignored.getMessage());
        }
    }

    public static void writeJsonAtomic(Path file, JsonObject data) throws IOException {
        Files.createDirectories(file.getParent());
        // Writing to "name.escribiendo" first leaves the existing target intact if the write fails
        // partway.
        Path temp = file.resolveSibling(file.getFileName() + ".escribiendo");
        Files.writeString(temp, GSON.toJson(data), StandardCharsets.UTF_8);
        try {
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            // Non-atomic fallback for file systems that cannot move atomically; the target is
            // still replaced.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static int getInt(JsonObject object, String key, int fallback) {
        try {
            // A string primitive such as "12" yields 12, while an array, object, JSON null or
            // "abc" throws and returns the fallback.
            return object.has(key) ? object.get(key).getAsInt() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    public static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        try {
            return object.has(key) ? object.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    public static String getString(JsonObject object, String key, String fallback) {
        try {
            // Arrays, objects and JSON null give the fallback; number and boolean primitives are
            // returned as text, so true becomes "true".
            return object.has(key) && object.get(key).isJsonPrimitive()
                    ? object.get(key).getAsString() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }
}
