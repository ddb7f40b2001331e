/*
 * Loads each mod's JSON translation files once per mod id and looks up keys in a requested
 * language. A key missing there is tried through that language's fallback list, and the key itself
 * is returned when no language has it. forMod caches what load builds from one file per Language.
 * translate picks a template and passes it to format, which fills %s, %N$s and %% placeholders.
 */
package oneblock;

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
 * Textos traducidos de un mod, leídos de /assets/<mod>/lang/<archivo>.json,
 * con recaída a otros idiomas cuando falta un texto.
 */
public final class LanguageBundle
{
    private static final Logger LOG = LoggerFactory.getLogger("canaldemo_plantilla/idioma");

    /**
     * 1 MiB, that is 1,048,576 bytes.
     */
    public static final int MAX_BUNDLE_BYTES = 1024 * 1024;

    /**
     * Matches %s, a 1-based positional %N$s such as %2$s, or the escape %%.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    /**
     * A per-mod cache where computeIfAbsent runs load for a mod id that has no entry yet. If load
     * throws, nothing is stored, so the next call tries again.
     */
    private static final Map<String, LanguageBundle> bundles = new ConcurrentHashMap<>();

    private final Map<Language, Map<String, String>> texts;
    /**
     * Entries look like "ES:some.key", and add returns false on repeats, so each missing key warns
     * once per language.
     */
    private final Set<String> warnedKeys = ConcurrentHashMap.newKeySet();

    LanguageBundle(Map<Language, Map<String, String>> texts)
    {
        // Every Language gets an entry, empty if its file was absent, so texts.get never returns
        // null for a language. Map.copyOf also makes the inner maps, and the sets keys() returns,
        // unmodifiable.
        Map<Language, Map<String, String>> copy = new EnumMap<>(Language.class);

        for (Language language : Language.values())
        {
            copy.put(language, Map.copyOf(texts.getOrDefault(language, Map.of())));
        }

        this.texts = copy;
    }

    public static LanguageBundle forMod(String modId)
    {
        return bundles.computeIfAbsent(modId, LanguageBundle::load);
    }

    private static LanguageBundle load(String modId)
    {
        Map<Language, Map<String, String>> texts = new EnumMap<>(Language.class);

        for (Language language : Language.values())
        {
            // For example, mod id m with Language.EN reads /assets/m/lang/en_us.json from the
            // classpath.
            String resource = "/assets/" + modId + "/lang/" + language.getFileName() + ".json";

            try (InputStream input = LanguageBundle.class.getResourceAsStream(resource))
            {
                if (input == null)
                {
                    // An optional language may be absent: it is skipped and left empty, and the
                    // log names its first fallback, es_es for PT.
                    if (language.isOptional())
                    {
                        LOG.info("[idioma] el mod {} aun no trae {}: sus textos salen en {}",
                                modId, language.getFileName(), language.fallbacks().get(0).getFileName());
                        continue;
                    }

                    throw new IllegalStateException("Faltan los textos " + resource);
                }

                // Límite contra archivos de textos malformados o adulterados.
                byte[] data = input.readNBytes(MAX_BUNDLE_BYTES + 1);

                // Reading one byte past the limit tells a file of exactly 1 MiB apart from a
                // larger one, which is rejected.
                if (data.length > MAX_BUNDLE_BYTES)
                {
                    throw new IllegalStateException(resource + " pasa de " + MAX_BUNDLE_BYTES + " bytes");
                }

                try (Reader reader = new InputStreamReader(
                        new ByteArrayInputStream(data), StandardCharsets.UTF_8))
                {
                    texts.put(language, flatten(JsonParser.parseReader(reader).getAsJsonObject()));
                }
            }
            catch (IOException | RuntimeException exception)
            {
                // IllegalStateExceptions pass through unwrapped so their messages stay. Other I/O
                // or runtime errors, such as malformed JSON, are wrapped with the resource path.
                if (exception instanceof IllegalStateException illegal)
                {
                    throw illegal;
                }

                throw new IllegalStateException("No se pudieron leer los textos " + resource, exception);
            }
        }

        return new LanguageBundle(texts);
    }

    /**
     * Keeps only top-level string values. Nested objects, arrays, numbers, booleans and nulls are
     * dropped, so no key maps to null.
     */
    private static Map<String, String> flatten(JsonObject object)
    {
        Map<String, String> keys = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : object.entrySet())
        {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString())
            {
                keys.put(entry.getKey(), entry.getValue().getAsString());
            }
        }

        return keys;
    }

    public String translate(Language language, String key, Object... args)
    {
        Language resolved = language == null ? Language.EN : language;
        String template = texts.get(resolved).get(key);

        if (template == null)
        {
            // Buscar el texto en los idiomas de respaldo.
            for (Language fallback : resolved.fallbacks())
            {
                // The first hit wins: for PT a key is tried in ES, then in EN.
                String fallbackTemplate = texts.get(fallback).get(key);

                if (fallbackTemplate != null)
                {
                    template = fallbackTemplate;
                    break;
                }
            }

            // Un idioma opcional que no trae textos recae en silencio.
            boolean optionalBundleMissing = resolved.isOptional()
                    && texts.get(resolved).isEmpty();

            // The warning fires even when a fallback supplied the text. It is skipped only for an
            // optional language whose file was absent, leaving its map empty.
            if (!optionalBundleMissing && warnedKeys.add(resolved + ":" + key))
            {
                LOG.warn("[idioma] falta el texto {} en {}", key, resolved.getFileName());
            }

            if (template == null)
            {
                // Sin texto en ningún idioma se muestra la clave.
                return key;
            }
        }

        return LanguageBundle.format(template, args);
    }

    /** ¿El idioma trae esta llave? */
    public boolean hasKey(Language language, String key)
    {
        return texts.get(language).containsKey(key);
    }

    /** Todas las claves de un idioma. */
    public Set<String> keys(Language language)
    {
        return texts.get(language).keySet();
    }

    /** Formateo compatible: %s secuencial y %1$s posicional. */
    public static String format(String template, Object... args)
    {
        if (template.indexOf('%') < 0)
        {
            return template;
        }

        Matcher matcher = PLACEHOLDER_PATTERN.matcher(template);
        StringBuilder builder = new StringBuilder(template.length() + 16);
        int sequentialIndex = 0;
        int lastEnd = 0;

        while (matcher.find())
        {
            builder.append(template, lastEnd, matcher.start());

            if (matcher.group().equals("%%"))
            {
                builder.append('%');
            }
            else
            {
                // Positional placeholders are 1-based and do not advance the sequential counter:
                // "%2$s de %s" with ("a", "b") gives "b de a". %0$s yields index -1 and is
                // skipped.
                int index = matcher.group(1) != null
                        ? Integer.parseInt(matcher.group(1)) - 1
                        : sequentialIndex++;

                // A placeholder with no matching argument outputs nothing: "%s y %s" with the
                // single argument "x" gives "x y ". Other sequences such as %d are not matched and
                // stay literal.
                if (args != null && index >= 0 && index < args.length)
                {
                    builder.append(args[index]);
                }
            }

            lastEnd = matcher.end();
        }

        builder.append(template, lastEnd, template.length());

        return builder.toString();
    }
}
