/*
 * Loads per-language string tables for a mod from JSON resources on the classpath, caches one
 * bundle per mod id, and resolves keys through each language's fallback list before filling
 * printf-like placeholders. forMod goes through the concurrent cache to loadBundle. loadBundle
 * reads each language file with a size cap, keeps only top-level string entries and passes the
 * result to the constructor, which freezes it into immutable maps with one entry per Language.
 * translate then reads those maps and records the missing keys it has logged in a shared
 * concurrent set.
 */
package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Textos de un mod, leidos de los lang que trae en su jar, con cadena de
 * fallback por idioma.
 */
public final class LangBundle {

    private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_plantilla/idioma");
    /** Tope de 1 MB por archivo de textos. */
    public static final int MAX_BYTES = 1024 * 1024;
    /**
     * Matches %s, %N$s and %%; other sequences such as %d are not matched and format copies them
     * unchanged.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    /**
     * Filled only through computeIfAbsent in forMod; nothing here removes entries.
     */
    private static final Map<String, LangBundle> CACHE = new ConcurrentHashMap<>();

    /**
     * Holds a table for every Language, empty when no file was loaded, so a lookup with a non-null
     * language never returns null.
     */
    private final Map<Language, Map<String, String>> strings;
    /**
     * Entries are resolved + ":" + key, so each missing pair is logged once per bundle; the set
     * grows with each distinct pair.
     */
    private final Set<String> warnedKeys = ConcurrentHashMap.newKeySet();

    /**
     * Map.copyOf gives unmodifiable tables, so later changes to the argument do not reach the
     * bundle and keysOf hands out a read-only view.
     */
    LangBundle(Map<Language, Map<String, String>> strings) {
        Map<Language, Map<String, String>> copy = new EnumMap<>(Language.class);
        for (Language language : Language.values()) {
            copy.put(language, Map.copyOf(strings.getOrDefault(language, Map.of())));
        }
        this.strings = copy;
    }

    /** Carga (una sola vez) los textos del jar. */
    public static LangBundle forMod(String modId) {
        // ConcurrentHashMap runs loadBundle at most once per id; if it throws, nothing is stored
        // and the next call tries again.
        return CACHE.computeIfAbsent(modId, LangBundle::loadBundle);
    }

    private static LangBundle loadBundle(String modId) {
        Map<Language, Map<String, String>> strings = new EnumMap<>(Language.class);
        for (Language language : Language.values()) {
            // The leading slash resolves the path from the classpath root, not from this class's
            // package.
            String path = "/assets/" + modId + "/lang/" + language.getFile() + ".json";
            try (InputStream stream = LangBundle.class.getResourceAsStream(path)) {
                if (stream == null) {
                    // Solo los idiomas extra pueden faltar; sus textos salen del fallback.
                    if (!language.isExtra()) {
                        throw new IllegalStateException("Faltan los textos " + path);
                    }
                    LOGGER.info("[idioma] el mod {} aun no trae {}: sus textos salen en {}",
                            modId, language.getFile(), language.getFallbacks().get(0).getFile());
                    continue;
                }
                // Reading one byte past the cap tells oversized files apart: 1048576 bytes pass,
                // 1048577 fail.
                byte[] bytes = stream.readNBytes(MAX_BYTES + 1);
                if (bytes.length > MAX_BYTES) {
                    throw new IllegalStateException(path + " pasa de " + MAX_BYTES + " bytes");
                }
                try (Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    strings.put(language, flattenStrings(json));
                }
            } catch (IOException | RuntimeException exception) {
                // IllegalStateException passes through unwrapped, keeping the messages thrown
                // above; any other IOException or RuntimeException, such as a JSON syntax error,
                // is wrapped with the path.
                if (exception instanceof IllegalStateException ise) {
                    throw ise;
                }
                throw new IllegalStateException("No se pudieron leer los textos " + path, exception);
            }
        }
        return new LangBundle(strings);
    }

    /**
     * Keeps only top-level JSON strings; numbers, booleans, null, arrays and nested objects are
     * dropped, not flattened.
     */
    private static Map<String, String> flattenStrings(JsonObject json) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                result.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return result;
    }

    /** Arma el texto en el idioma pedido, siguiendo la cadena de fallback. */
    public String translate(Language language, String key, Object... args) {
        // A null language is treated as EN.
        Language resolved = language == null ? Language.EN : language;
        String value = strings.get(resolved).get(key);
        if (value == null) {
            // Fallbacks are tried in list order and the first hit wins.
            for (Language fallback : resolved.getFallbacks()) {
                String fallbackValue = strings.get(fallback).get(key);
                if (fallbackValue != null) {
                    value = fallbackValue;
                    break;
                }
            }
            // Un idioma extra sin ningun texto ya se aviso al cargar el bundle;
            // no se avisa por cada clave.
            boolean expectedMiss = resolved.isExtra() && strings.get(resolved).isEmpty();
            // The warning names the requested language and fires even when a fallback supplied the
            // value; expectedMiss holds only for an extra language with an empty table.
            if (!expectedMiss && warnedKeys.add(resolved + ":" + key)) {
                LOGGER.warn("[idioma] falta el texto {} en {}", key, resolved.getFile());
            }
            if (value == null) {
                // With no text in any language the key itself is returned, unformatted, and args
                // are ignored.
                return key;
            }
        }
        return format(value, args);
    }

    /** Sabe si en un idioma concreto existe la cadena (sin caer al fallback). */
    public boolean hasText(Language language, String key) {
        // Checks only the given language; unlike translate it has no EN default for a null
        // language.
        return strings.get(language).containsKey(key);
    }

    public Set<String> keysOf(Language language) {
        return strings.get(language).keySet();
    }

    /**
     * Sustitucion estilo printf sencilla: %s secuenciales o indexados (%1$s) y
     * %%.
     */
    public static String format(String template, Object... args) {
        // Without any '%' the template comes back unchanged and args are ignored.
        if (template.indexOf('%') < 0) {
            return template;
        }
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(template);
        StringBuilder out = new StringBuilder(template.length() + 16);
        int sequential = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(template, last, matcher.start());
            if (matcher.group().equals("%%")) {
                out.append('%');
            } else {
                int index;
                if (matcher.group(1) != null) {
                    // Indexes are 1-based and do not advance the sequential counter; %0$s gives -1
                    // and is dropped. Example: format("%s de %1$s: %s%%", "a", "b") gives "a de a:
                    // b%".
                    index = Integer.parseInt(matcher.group(1)) - 1;
                } else {
                    index = sequential++;
                }
                // A null args array or an out-of-range index leaves nothing in place of the
                // placeholder instead of throwing.
                if (args != null && index >= 0 && index < args.length) {
                    out.append(args[index]);
                }
            }
            last = matcher.end();
        }
        out.append(template, last, template.length());
        return out.toString();
    }
}
