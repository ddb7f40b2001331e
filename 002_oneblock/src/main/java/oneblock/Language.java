package oneblock;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Idioma soportado por la tienda.
 */
public enum Language
{
    ES("es", "es_es", false),
    EN("en", "en_us", false),
    PT("pt", "pt_br", true);

    /** Código de idioma de dos letras con región opcional (es-ES, pt_BR, es-419). */
    private static final Pattern DE_LA_APP = Pattern.compile("([A-Za-z]{2})(?:[-_](?:[A-Za-z]{2}|[0-9]{3}))?");

    private final String codigo;
    private final String archivo;
    private final boolean extra;

    Language(String code, String fileName, boolean optional)
    {
        this.codigo = code;
        this.archivo = fileName;
        this.extra = optional;
    }

    /** Prefijo ISO-639-1 ("es", "en", "pt"). */
    public String getCode()
    {
        return codigo;
    }

    /** Nombre del archivo de idioma. */
    public String getFileName()
    {
        return archivo;
    }

    /** Un idioma opcional puede faltar en los recursos del mod. */
    public boolean isOptional()
    {
        return extra;
    }

    /** Idiomas a los que se recae cuando faltan textos en este. */
    public List<Language> fallbacks()
    {
        // Order matters: the first entry is the one named when an optional file is missing, and PT
        // tries ES before EN.
        return switch (this)
        {
            case PT -> List.of(ES, EN);
            case ES -> List.of(EN);
            case EN -> List.of(ES);
        };
    }

    /**
     * Returns null for null, malformed or unsupported input. Only the two-letter prefix decides,
     * so "PT_br" gives PT and "fr-FR" gives null.
     */
    public static Language parseLocale(String value)
    {
        if (value == null)
        {
            return null;
        }

        Matcher matcher = DE_LA_APP.matcher(value.strip());

        if (!matcher.matches())
        {
            return null;
        }

        return findByCode(matcher.group(1).toLowerCase(Locale.ROOT));
    }

    /**
     * Never returns null, since anything unrecognised becomes EN. Only '_' marks a region here, so
     * "es_mx" gives ES but "es-MX" gives EN.
     */
    public static Language fromLocale(String value)
    {
        if (value == null)
        {
            return EN;
        }

        String code = value.strip().toLowerCase(Locale.ROOT);

        if (code.equals("es") || code.startsWith("es_"))
        {
            return ES;
        }

        if (code.equals("pt") || code.startsWith("pt_"))
        {
            return PT;
        }

        return EN;
    }

    /** Idioma efectivo: el del cliente manda; si no lo hay, el vigente de la sesión; si tampoco, inglés. */
    public static Language resolve(Language current, String clientLocale)
    {
        // A blank client locale counts as absent.
        if (clientLocale != null && !clientLocale.isBlank())
        {
            return fromLocale(clientLocale);
        }

        return current != null ? current : EN;
    }

    private static Language findByCode(String code)
    {
        for (Language language : values())
        {
            if (language.codigo.equals(code))
            {
                return language;
            }
        }

        return null;
    }
}
