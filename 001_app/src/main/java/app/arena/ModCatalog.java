/*
 * Loads a JSON catalog of third-party mods packaged on the classpath, validates it and returns
 * immutable ModEntry records. loadCatalog opens the resource as UTF-8 and passes the root object
 * to parseCatalog. parseCatalog checks the format version, the entry count, each entry's fields,
 * and finally that every dependency names an id in the catalog. A failed check throws
 * IllegalStateException, so no partial list is returned. describeMods maps each entry to one line,
 * using a caller-supplied test of whether its modId is loaded.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * El lector del catalogo de mods de terceros que viaja dentro del jar.
 */
public final class ModCatalog {

    private ModCatalog() {
    }

    /** Ruta del catalogo dentro del jar. */
    public static final String CATALOG_PATH = "/panetonlive_arena/mods-de-terceros.json";

    /** Identificadores de mods conocidos. */
    public static final String MOD_EPIC_FIGHT = "epicfight";
    public static final String MOD_EMOTECRAFT = "emotecraft";
    public static final String MOD_PLAYER_ANIMATOR = "playeranimator";

    /** Numero maximo de entradas que admite el catalogo. */
    public static final int MAX_MODS = 16;

    /**
     * Una entrada del catalogo.
     *
     * @param archive      el nombre del archivo jar
     * @param presentNote  el texto cuando el mod esta
     * @param absentNote   el texto cuando el mod no esta
     */
    public record ModEntry(
            String id,
            String modId,
            String name,
            String version,
            String archive,
            String coordinate,
            long bytes,
            String sha1,
            String url,
            String license,
            List<String> requires,
            String presentNote,
            String absentNote,
            String presentNoteEn,
            String absentNoteEn) {
    }

    /**
     * matches() must cover the whole string, so uppercase hex, spaces or extra characters are
     * rejected.
     */
    private static final Pattern SHA1_PATTERN = Pattern.compile("[0-9a-f]{40}");

    private static final Pattern SHA512_PATTERN = Pattern.compile("[0-9a-f]{128}");

    /**
     * Lee el catalogo incluido en el jar.
     */
    public static List<ModEntry> loadCatalog() {
        // The leading slash resolves the path from the classpath root; a missing resource yields
        // null rather than an exception.
        try (InputStream raw = ModCatalog.class.getResourceAsStream(CATALOG_PATH)) {
            if (raw == null) {
                throw new IllegalStateException("Falta " + CATALOG_PATH + " en el jar");
            }
            // An explicit UTF-8 decoding keeps accented texts independent of the platform charset.
            try (Reader reader = new InputStreamReader(raw, StandardCharsets.UTF_8)) {
                return parseCatalog(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            // The IOException is kept as the cause.
            throw new IllegalStateException("No se pudo leer " + CATALOG_PATH, e);
        }
    }

    /**
     * Lee y valida el catalogo: version, numero de entradas, campos obligatorios,
     * sumas, url, coordenada y dependencias.
     */
    public static List<ModEntry> parseCatalog(JsonObject catalog) {
        // The version must be present and exactly 1; for example, 2 is rejected.
        if (catalog.get("version") == null || catalog.get("version").getAsInt() != 1) {
            throw new IllegalStateException("version del catalogo");
        }

        JsonArray mods = catalog.getAsJsonArray("mods");
        // Accepts 1 to 16 entries, so an empty array or 17 entries fails.
        if (mods == null || mods.isEmpty() || mods.size() > MAX_MODS) {
            throw new IllegalStateException("mods: entre 1 y " + MAX_MODS);
        }

        List<ModEntry> entries = new ArrayList<>();
        // Ids seen so far; this drives both the duplicate check and the later dependency check.
        Set<String> ids = new HashSet<>();

        for (var element : mods) {
            JsonObject entry = element.getAsJsonObject();
            List<String> requires = new ArrayList<>();
            // Dependency ids keep their listed order.
            for (var requiredId : entry.getAsJsonArray("necesita")) {
                requires.add(requiredId.getAsString());
            }

            // English texts live in a nested "en" object holding its own para and sinEl.
            JsonElement english = entry.get("en");
            if (english == null || !english.isJsonObject()) {
                throw new IllegalStateException("falta en: los textos en ingles");
            }

            // Fields are checked in this argument order, so the first missing one is the one
            // reported.
            ModEntry parsed = new ModEntry(
                    requireText(entry, "id"),
                    requireText(entry, "modId"),
                    requireText(entry, "nombre"),
                    requireText(entry, "version"),
                    requireText(entry, "archivo"),
                    requireText(entry, "coordenada"),
                    entry.get("bytes").getAsLong(),
                    requireText(entry, "sha1"),
                    requireText(entry, "url"),
                    requireText(entry, "licencia"),
                    List.copyOf(requires),
                    requireText(entry, "para"),
                    requireText(entry, "sinEl"),
                    requireText(english.getAsJsonObject(), "para"),
                    requireText(english.getAsJsonObject(), "sinEl"));

            // Set.add returns false for an id already seen.
            if (!ids.add(parsed.id())) {
                throw new IllegalStateException("id repetido: " + parsed.id());
            }
            if (!SHA1_PATTERN.matcher(parsed.sha1()).matches()) {
                throw new IllegalStateException(parsed.id() + ": sha1 de 40 hexadecimales");
            }
            // sha512 is validated here but not stored in the record.
            if (!SHA512_PATTERN.matcher(requireText(entry, "sha512")).matches()) {
                throw new IllegalStateException(parsed.id() + ": sha512 de 128 hexadecimales");
            }
            if (parsed.bytes() <= 0) {
                throw new IllegalStateException(parsed.id() + ": bytes");
            }
            if (!parsed.url().startsWith("https://")) {
                throw new IllegalStateException(parsed.id() + ": la url va por https");
            }
            String[] parts = parsed.coordinate().split(":");
            // The coordinate must be exactly name:version, and the archive must equal
            // name-version.jar. For example, "foo:1.2" requires "foo-1.2.jar". split drops
            // trailing empties, so "foo:" gives one part and fails.
            if (parts.length != 2 || !parsed.archive().equals(parts[0] + "-" + parts[1] + ".jar")) {
                throw new IllegalStateException(parsed.id() + ": la coordenada no es la del archivo");
            }
            entries.add(parsed);
        }

        // A second pass runs after all ids are known, so an entry may depend on one listed later.
        for (var entry : entries) {
            for (String requiredId : entry.requires()) {
                if (!ids.contains(requiredId)) {
                    throw new IllegalStateException(
                            entry.id() + " necesita " + requiredId + ", que no esta");
                }
            }
        }
        return List.copyOf(entries);
    }

    private static String requireText(JsonObject entry, String key) {
        JsonElement value = entry.get(key);
        // Blank strings and objects or arrays are rejected. A JSON number counts as a primitive,
        // so 3 comes back as "3".
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isBlank()) {
            throw new IllegalStateException("falta " + key);
        }
        return value.getAsString();
    }

    /**
     * Una linea por mod del catalogo, segun este o no cargado.
     *
     * @param present true si el mod (por su modId) esta cargado
     */
    public static List<String> describeMods(
            List<ModEntry> catalog,
            Predicate<String> present) {
        // Only the Spanish notes are used here; the English ones are not read. The returned list
        // is mutable.
        List<String> rows = new ArrayList<>();
        for (var entry : catalog) {
            if (present.test(entry.modId())) {
                rows.add(entry.name() + " esta: " + entry.presentNote());
            } else {
                rows.add(entry.name() + " no esta: " + entry.absentNote());
            }
        }
        return rows;
    }
}
