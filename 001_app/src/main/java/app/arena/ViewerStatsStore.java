/*
 * Saves a list of Leaderboard2.Entry as a JSON document holding a version, a SHA-256 checksum of
 * the viewers array, and the array itself. save copies the current file to ".bak" only when it
 * still validates, then writes atomically through JsonFileUtil. load tries the main file, then the
 * backup, quarantines a main file that exists but fails, and otherwise returns an empty list.
 * readViewers is the shared reader and returns null for any missing, oversized, newer-version,
 * checksum-mismatched or malformed file.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Consumer;

/**
 * Persistencia atomica del marcador con backup y checksum.
 */
public final class ViewerStatsStore {

    /**
     * Files stating a higher version are rejected; a missing version reads as 0 and is accepted.
     */
    public static final int VERSION = 1;
    public static final String BACKUP_SUFFIX = ".bak";

    private final Path file;
    private final Consumer<String> logger;

    public ViewerStatsStore(Path file, Consumer<String> logger) {
        this.file = file;
        this.logger = logger;
    }

    public List<Leaderboard2.Entry> load() {
        List<Leaderboard2.Entry> primary = readViewers(file);
        if (primary != null) {
            return primary;
        }

        Path backup = file.resolveSibling(file.getFileName() + BACKUP_SUFFIX);
        List<Leaderboard2.Entry> fromBackup = readViewers(backup);

        // Reaching here with the file present means it exists but failed validation, so it is
        // renamed aside.
        boolean wasDamaged = Files.exists(file);
        if (wasDamaged) {
            String reason = fromBackup != null
                    ? "suma de control mala; se uso la copia"
                    : "suma de control mala";
            JsonFileUtil.quarantine(file, logger, reason);
        }
        if (fromBackup != null) {
            return fromBackup;
        }
        // An unusable backup is logged; when no backup exists at all the empty start is silent.
        if (Files.exists(backup)) {
            logger.accept("La copia del marcador tampoco sirve: se empieza vacio");
        }
        // List.of() is immutable, so callers cannot add to this empty result.
        return List.of();
    }

    public void save(List<Leaderboard2.Entry> viewers) throws IOException {
        JsonArray entries = new JsonArray();
        for (Leaderboard2.Entry viewer : viewers) {
            JsonObject entry = new JsonObject();
            entry.addProperty("clave", viewer.key());
            entry.addProperty("nombre", viewer.name());
            entry.addProperty("victorias", viewer.wins());
            entry.addProperty("bajas", viewer.kills());
            entry.addProperty("mvps", viewer.mvps());
            entry.addProperty("inicioVictorioso", viewer.victoriousStart());
            entries.add(entry);
        }

        JsonObject document = new JsonObject();
        document.addProperty("version", VERSION);
        // The checksum covers the compact toString of this array, not the pretty-printed file
        // text; readViewers recomputes it from the re-parsed array, so reformatting the file keeps
        // it valid but any changed value breaks it.
        document.addProperty("suma", checksum(entries));
        document.add("viewers", entries);

        // Only a file that still validates is copied, so a good backup is never overwritten by a
        // corrupt one.
        if (Files.isRegularFile(file) && readViewers(file) != null) {
            Files.copy(file, file.resolveSibling(file.getFileName() + BACKUP_SUFFIX),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        JsonFileUtil.writeJsonAtomic(file, document);
    }

    private static List<Leaderboard2.Entry> readViewers(Path location) {
        if (!Files.isRegularFile(location)) {
            return null;
        }
        try {
            if (Files.size(location) > JsonFileUtil.MAX_FILE_BYTES) {
                return null;
            }
            JsonObject document = JsonParser.parseString(
                    Files.readString(location, StandardCharsets.UTF_8)).getAsJsonObject();
            // A newer file is not parsed further, so it is never read with the wrong layout.
            if (JsonFileUtil.getInt(document, "version", 0) > VERSION) {
                return null;
            }
            // A "viewers" value that is not an array throws and is caught below, giving null.
            JsonArray entries = document.getAsJsonArray("viewers");
            if (entries == null
                    || !checksum(entries).equals(JsonFileUtil.getString(document, "suma", ""))) {
                return null;
            }

            List<Leaderboard2.Entry> viewers = new ArrayList<>();
            for (JsonElement element : entries) {
                // One non-object element throws and rejects the whole file; missing fields inside
                // an object fall back to empty text, zero or false.
                JsonObject entry = element.getAsJsonObject();
                viewers.add(new Leaderboard2.Entry(
                        JsonFileUtil.getString(entry, "clave", ""),
                        JsonFileUtil.getString(entry, "nombre", ""),
                        JsonFileUtil.getInt(entry, "victorias", 0),
                        JsonFileUtil.getInt(entry, "bajas", 0),
                        JsonFileUtil.getInt(entry, "mvps", 0),
                        JsonFileUtil.getBoolean(entry, "inicioVictorioso", false)));
            }
            return viewers;
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Produces a 64-character lowercase hex digest of the array's compact JSON text.
     */
    static String checksum(JsonArray entries) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(entries.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException impossible) {
            // Every Java platform must provide SHA-256, so this is not expected to run.
            throw new IllegalStateException(impossible);
        }
    }
}
