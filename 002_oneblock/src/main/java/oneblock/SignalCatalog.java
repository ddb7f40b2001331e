package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <h2>Las señales: estados y sucesos</h2>
 *
 * <p>Catálogo leído de un JSON: cada señal trae su nombre, su clase
 * (estado o suceso) y su lista de requeridos.</p>
 */
public final class SignalCatalog {

    /** Clase de una señal. */
    public enum SignalClass {
        ESTADO,
        SUCESO
    }

    /** Una señal: nombre, clase y requeridos. */
    public record Signal(String name, SignalClass kind, List<String> required) {

        public Signal(String name, SignalClass kind, List<String> required) {
            // List.copyOf gives an unmodifiable list and throws NullPointerException on a null
            // list or a null element. As a result, required never changes after construction.
            List<String> copy = List.copyOf(required);
            this.name = name;
            this.kind = kind;
            this.required = copy;
        }
    }

    /** Un catálogo sin ninguna señal declarada. */
    public static final SignalCatalog EMPTY = new SignalCatalog(Map.of());

    /** Minúsculas, dígitos y guion bajo, en partes separadas por punto. */
    private static final Pattern NAME_PATTERN =
            Pattern.compile("[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)*");

    /** Nombre no nulo, de hasta 64 caracteres, que cumple {@link #NAME_PATTERN}. */
    static boolean isValidName(String name) {
        // For example, "block.placed" and "a1_b" pass, while "Block", "a..b", "1a" and a trailing
        // dot fail.
        return name != null && name.length() <= 64 && NAME_PATTERN.matcher(name).matches();
    }

    private final Map<String, Signal> signals;

    private SignalCatalog(Map<String, Signal> map) {
        this.signals = map;
    }

    /**
     * Lee el catálogo de la lista «senales».
     *
     * @throws IllegalArgumentException si falta la lista, trae más de 32 señales,
     *                                  una señal no es objeto, un nombre no es
     *                                  válido o se repite, una clase no existe o
     *                                  un requerido no es texto.
     */
    public static SignalCatalog fromJson(JsonObject contract) {
        JsonElement array = contract == null ? null : contract.get("senales");
        if (array == null || !array.isJsonArray()) {
            throw new IllegalArgumentException("El catalogo de senales no trae la lista «senales»");
        }
        // The cap of 32 is checked before any signal is parsed.
        if (array.getAsJsonArray().size() > 32) {
            throw new IllegalArgumentException("El catalogo trae " + array.getAsJsonArray().size()
                    + " senales; el tope es 32");
        }
        Map<String, Signal> built = new LinkedHashMap<>();
        for (JsonElement element : array.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("Una senal del catalogo no es un objeto");
            }
            Signal signal = parseSignal(element.getAsJsonObject());
            // put returns the previous value, so a second signal with the same name is caught
            // here. The first error fails the whole load, and nothing partial is returned.
            if (built.put(signal.name(), signal) != null) {
                throw new IllegalArgumentException("Senal repetida en el catalogo: " + signal.name());
            }
        }
        // Map.copyOf yields an unmodifiable map with unspecified iteration order, so declaration
        // order is not kept.
        return new SignalCatalog(Map.copyOf(built));
    }

    private static Signal parseSignal(JsonObject object) {
        String name = asString(object.get("nombre"));
        if (!isValidName(name)) {
            throw new IllegalArgumentException("Nombre de senal que la app no lee: " + name);
        }
        String declaredClass = asString(object.get("clase"));
        SignalClass kind;
        if ("estado".equals(declaredClass)) {
            kind = SignalClass.ESTADO;
        } else if ("suceso".equals(declaredClass)) {
            kind = SignalClass.SUCESO;
        } else {
            throw new IllegalArgumentException("La senal " + name
                    + " tiene una clase que no existe: " + declaredClass);
        }
        // An empty list of requirements is accepted; only a missing or non-array field fails.
        JsonElement requires = object.get("requeridos");
        if (requires == null || !requires.isJsonArray()) {
            throw new IllegalArgumentException("La senal " + name + " no trae su lista de requeridos");
        }
        List<String> required = new ArrayList<>();
        for (JsonElement entry : requires.getAsJsonArray()) {
            String requirement = asString(entry);
            if (requirement == null) {
                throw new IllegalArgumentException("Un requerido de " + name + " no es texto");
            }
            required.add(requirement);
        }
        return new Signal(name, kind, required);
    }

    private static String asString(JsonElement element) {
        // Numbers, booleans, JSON null, arrays and objects all count as not text.
        return element != null && element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isString() ? element.getAsString() : null;
    }

    /** La señal con ese nombre, o {@code null} si el catálogo no la declara. */
    public Signal get(String name) {
        return signals.get(name);
    }

    /** {@code true} si el catálogo no declara nada. */
    public boolean isEmpty() {
        return signals.isEmpty();
    }

    /** Cuántas señales declara. */
    public int size() {
        return signals.size();
    }
}
