package app.arena;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Idiomas de la app (es/en/pt) y su resolución.
 *
 * <p>El archivo de idioma del juego es "es_es|en_us|pt_br".
 */
public enum Language {
  ES("es", "es_es", false),
  EN("en", "en_us", false),
  PT("pt", "pt_br", true);

  private final String codigo;
  private final String archivo;
  private final boolean extra;

  Language(String codigo, String archivo, boolean extra) {
    this.codigo = codigo;
    this.archivo = archivo;
    this.extra = extra;
  }

  /** Código corto del idioma ("es"|"en"|"pt"). */
  public String getCode() {
    return codigo;
  }

  /** Nombre del archivo de idioma del juego ("es_es"|"en_us"|"pt_br"). */
  public String getFile() {
    return archivo;
  }

  /** Marca adicional del idioma (solo PT la tiene). */
  public boolean isExtra() {
    return extra;
  }

  /** Idiomas de respaldo, en orden. */
  public List<Language> getFallbacks() {
    // Never contains the language itself. EN falls back to ES.
    return this == PT ? List.of(ES, EN) : this == ES ? List.of(EN) : List.of(ES);
  }

  /**
   * Idioma desde un tag de la app ("es", "es-CL", "en-US", "pt-BR"); null si no es un
   * tag reconocible o si su código no es uno de los idiomas conocidos.
   */
  public static Language fromTag(String tag) {
    if (tag == null) {
      return null;
    }
    // Needs a full match: two letters, then optionally - or _ and two letters or three digits. For
    // example, es-419 gives ES, fr gives null and eng gives null.
    final var matcher = DE_LA_APP.matcher(tag.strip());
    if (!matcher.matches()) {
      return null;
    }
    // The region is ignored and case does not matter, so ES-cl gives ES.
    return findByCode(matcher.group(1).toLowerCase(java.util.Locale.ROOT));
  }

  /** Idioma desde un locale del juego ("es_es", "pt_br", ...); EN para cualquier otro. */
  public static Language fromLocale(String locale) {
    if (locale == null) {
      return EN;
    }
    final var normalized = locale.strip().toLowerCase(java.util.Locale.ROOT);
    // Only an underscore separator counts here, so es-CL gives EN.
    if (normalized.equals("es") || normalized.startsWith("es_")) {
      return ES;
    }
    if (normalized.equals("pt") || normalized.startsWith("pt_")) {
      return PT;
    }
    return EN; // "en_us" y cualquier otro locale
  }

  /**
   * Idioma resuelto: el del locale del juego si viene uno no vacío, si no el de la app,
   * si no EN.
   */
  public static Language resolve(Language app, String fallbackLocale) {
    // A non-blank locale always wins, even an unknown one. For example, resolve(PT, "fr_fr") gives
    // EN.
    return (fallbackLocale == null || fallbackLocale.isBlank()) ? (app != null ? app : EN)
        : fromLocale(fallbackLocale);
  }

  /** "es", "es-CL", "en-US", "pt-BR" (e inputs regionales del juego "es_es", "en_us"). */
  private static final Pattern DE_LA_APP = Pattern.compile("([A-Za-z]{2})(?:[-_](?:[A-Za-z]{2}|[0-9]{3}))?");

  private static Language findByCode(String code) {
    for (var value : values()) {
      if (value.codigo.equals(code)) {
        return value;
      }
    }
    return null;
  }
}
