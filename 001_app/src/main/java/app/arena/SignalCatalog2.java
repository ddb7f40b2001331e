/*
 * Builds an unmodifiable, name-keyed table of signal declarations from the "senales" array of a
 * JSON object. It throws IllegalArgumentException on the first problem, so a partly valid list
 * never yields a catalog. fromJson checks the array and its size, and parseSignal checks each
 * entry's name, kind and required fields. The finished map is only read afterwards, through
 * findSignal, isEmpty and size.
 */
package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Las señales que este juego declara, leídas de la lista «senales» de un objeto JSON.
 */
public final class SignalCatalog2 {

    /** Cómo se comporta la señal. */
    public enum SignalKind {
        ESTADO,
        SUCESO
    }

    /** Una señal con su nombre, su clase y los campos que requiere. */
    public record Signal(String name, SignalKind kind, List<String> required) {
        public Signal {
            // Copies the list into an unmodifiable one, so later changes to the caller's list
            // don't reach the signal. A null list throws here.
            required = List.copyOf(required);
        }
    }

    /**
     * A catalog with no signals, for callers that need one without parsing anything.
     */
    public static final SignalCatalog2 EMPTY = new SignalCatalog2(Map.of());

    /** Uno o más segmentos en minúsculas separados por puntos. */
    private static final Pattern NAME_PATTERN = Pattern.compile("[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)*");
    private final Map<String, Signal> signals;

    private SignalCatalog2(Map<String, Signal> signals) {
        this.signals = signals;
    }

    /**
     * Lee la lista «senales». Cualquier entrada inválida rechaza el catálogo entero.
     */
    public static SignalCatalog2 fromJson(JsonObject settings) {
        // A null settings object fails with the same message as a missing or non-array "senales".
        JsonElement entries = settings == null ? null : settings.get("senales");
        if (entries == null || !entries.isJsonArray()) {
            throw new IllegalArgumentException(
                    "El catalogo de senales no trae la lista \u00absenales\u00bb");
        }
        // The size is checked before any entry is parsed, so 33 entries are refused even if all
        // are valid.
        if (entries.getAsJsonArray().size() > AppConstants.MAX_SIGNAL_COUNT) {
            throw new IllegalArgumentException("El catalogo trae " + entries.getAsJsonArray().size()
                    + " senales; el tope es " + AppConstants.MAX_SIGNAL_COUNT);
        }
        Map<String, Signal> result = new LinkedHashMap<>();
        for (JsonElement element : entries.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("Una senal del catalogo no es un objeto");
            }
            Signal signal = parseSignal(element.getAsJsonObject());
            // put returns the earlier signal for a repeated name, which turns the duplicate into
            // an error instead of a silent overwrite.
            if (result.put(signal.name(), signal) != null) {
                throw new IllegalArgumentException(
                        "Senal repetida en el catalogo: " + signal.name());
            }
        }
        // Map.copyOf makes the map unmodifiable but does not keep the LinkedHashMap order. The
        // class only reads the map by name and size.
        return new SignalCatalog2(Map.copyOf(result));
    }

    private static Signal parseSignal(JsonObject entry) {
        String name = stringOrNull(entry.get("nombre"));
        if (!isValidName(name)) {
            throw new IllegalArgumentException("Nombre de senal que la app no lee: " + name);
        }
        String clase = stringOrNull(entry.get("clase"));
        SignalKind kind;
        // Matching is exact and case-sensitive, so "Estado" or a missing "clase" is rejected.
        if ("estado".equals(clase)) kind = SignalKind.ESTADO;
        else if ("suceso".equals(clase)) kind = SignalKind.SUCESO;
        else throw new IllegalArgumentException("La senal " + name
                + " tiene una clase que no existe: " + clase);
        JsonElement requirementsValue = entry.get("requeridos");
        // The list may be empty, but it must be present and be an array.
        if (requirementsValue == null || !requirementsValue.isJsonArray()) {
            throw new IllegalArgumentException("La senal " + name + " no trae su lista de requeridos");
        }
        List<String> requirements = new ArrayList<>();
        for (JsonElement required : requirementsValue.getAsJsonArray()) {
            String value = stringOrNull(required);
            // Numbers, booleans, null and nested values all count as non-text here. Repeated names
            // in the list are kept.
            if (value == null) {
                throw new IllegalArgumentException("Un requerido de " + name + " no es texto");
            }
            requirements.add(value);
        }
        return new Signal(name, kind, requirements);
    }

    static boolean isValidName(String name) {
        // For example, "ronda.inicio" passes, while "Ronda", "a..b" and "1x" fail the pattern. A
        // 65-character name fails the length check.
        return name != null && name.length() <= AppConstants.MAX_SIGNAL_ID_LENGTH
                && NAME_PATTERN.matcher(name).matches();
    }

    private static String stringOrNull(JsonElement element) {
        // Gives null for any non-string primitive, so a number is not turned into its text.
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                ? element.getAsString() : null;
    }

    /** Nulo si el juego no declaró esa señal. */
    public Signal findSignal(String name) {
        return this.signals.get(name);
    }

    public boolean isEmpty() {
        return this.signals.isEmpty();
    }

    public int size() {
        return this.signals.size();
    }
}
