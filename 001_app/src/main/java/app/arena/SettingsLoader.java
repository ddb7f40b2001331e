package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * El registro y el aplicador de los ajustes del mundo.
 */
public final class SettingsLoader {

    /** La version de ajustes.json que se lee. */
    public static final int VERSION = 1;

    /**
     * Todo lo que el codigo mira de cada ajuste: como se pone y lo que se lee del mundo.
     */
    public interface SettingHook {

        /** Pone el valor en el mundo; lo que devuelve es el resultado de ponerlo. */
        String describe(int value);

        /**
         * Lo que se mira del mundo, como un numero.
         */
        int count();

        /**
         * A hook with no extras shows none in the snapshot.
         */
        default Map<String, Integer> extras() {
            return Map.of();
        }
    }

    /**
     * Un ajuste leido del mundo, con su rango y sus extras.
     */
    public record SettingValue(String key, int value, int min, int max, int step,
                        Map<String, Integer> extras) {}

    /**
     * Un ajuste declarado en ajustes.json.
     */
    public record SettingSpec(String key, int min, int max, int step, int defaultValue,
                              boolean createOnStart) {}

    /**
     * Lee un ajustes.json
     */
    public static List<SettingSpec> parseSettings(JsonObject json) {
        JsonElement ver = json.get("version");
        // Compared as a double, so 1.0 passes and 1.5 or the string "1" fail.
        if (!(ver instanceof JsonPrimitive p && p.isNumber() && p.getAsDouble() == VERSION)) {
            throw new IllegalStateException("ajustes.json tiene que ser la version " + VERSION);
        }
        if (!(json.get("ajustes") instanceof JsonArray ajustes)) {
            throw new IllegalStateException("ajustes.json sin su lista «ajustes»");
        }
        // Same limit of 16 that register enforces.
        if (ajustes.size() > 16) {
            throw new IllegalStateException("ajustes.json declara mas de 16 ajustes");
        }
        List<SettingSpec> out = new ArrayList<>();
        for (JsonElement el : ajustes) {
            SettingSpec spec = parseSetting(el);
            if (out.stream().anyMatch(s -> s.key().equals(spec.key()))) {
                throw new IllegalStateException("ajustes.json repite " + spec.key());
            }
            out.add(spec);
        }
        // Returns an unmodifiable copy in file order.
        return List.copyOf(out);
    }

    private static SettingSpec parseSetting(JsonElement el) {
        if (!(el instanceof JsonObject o)) {
            throw new IllegalStateException("ajustes.json: un ajuste que no es un objeto");
        }
        String key = o.get("clave") instanceof JsonPrimitive p && p.isString()
                ? p.getAsString() : null;
        if (!MessageCodec.isValidKey(key)) {
            throw new IllegalStateException("ajustes.json: clave que no vale: " + key);
        }
        int min = readInt(o, "min", key);
        int max = readInt(o, "max", key);
        int step = readInt(o, "paso", key);
        int defaultValue = readInt(o, "deFabrica", key);
        // (long) resta antes de dividir
        if (min > max || step < 1 || ((long) max - min) % step != 0) {
            throw new IllegalStateException(
                    "ajustes.json: el rango de " + key + " no cae en su paso");
        }
        // The default must land on the step grid. With min 0 and step 5, 10 passes and 12 fails.
        if (defaultValue < min || defaultValue > max
                || ((long) defaultValue - min) % step != 0) {
            throw new IllegalStateException(
                    "ajustes.json: el de fabrica de " + key + " no esta en su rango y su paso");
        }
        JsonElement alCrear = o.get("alCrear");
        // Omitting alCrear means false. Any value that is not a boolean throws.
        if (alCrear != null && !(alCrear instanceof JsonPrimitive p && p.isBoolean())) {
            throw new IllegalStateException(
                    "ajustes.json: alCrear de " + key + " tiene que ser true o false");
        }
        return new SettingSpec(key, min, max, step, defaultValue,
                alCrear != null && alCrear.getAsBoolean());
    }

    private static int readInt(JsonObject o, String campo, String key) {
        double d = o.get(campo) instanceof JsonPrimitive p && p.isNumber()
                ? p.getAsDouble() : Double.NaN;
        // A missing or non-numeric field gives NaN, which never equals rint(NaN), so it throws.
        // 2.5 fails, 3.0 passes.
        if (d != Math.rint(d) || Math.abs(d) > 1000000) {
            throw new IllegalStateException("ajustes.json: " + campo + " de " + key
                    + " tiene que ser un entero de ±1000000");
        }
        // The cast is exact because d is a whole number within ±1000000.
        return (int) d;
    }

    /**
     * Pone en marcha los ajustes del juego declarados en su {@code ajustes.json}: cada ajuste
     * declarado tiene que tener su gancho, y cada gancho su ajuste declarado.
     */
    public synchronized void applyTo(JsonObject json, Map<String, SettingHook> hooks) {
        // Parsing and both key-set checks run before any register call, so a file or hook mismatch
        // registers nothing.
        List<SettingSpec> settings = parseSettings(json);
        for (SettingSpec s : settings)
            if (!hooks.containsKey(s.key()))
                throw new IllegalStateException("ajustes.json declara " + s.key()
                        + " y el juego no dice que lo pone");
        for (String key : hooks.keySet())
            if (settings.stream().noneMatch(s -> s.key().equals(key)))
                throw new IllegalStateException("El juego pone " + key
                        + " y su ajustes.json no lo declara");
        // Registers in the file's order.
        for (SettingSpec s : settings)
            register(s.key(), s.min(), s.max(), s.step(), hooks.get(s.key()));
    }

    /** Pone cada ajuste del mapa y devuelve, por clave, el error o lo que devolvio su gancho. */
    public Map<String, String> describeAll(Map<String, Integer> deFabrica) {
        // Keeps the order of the input map in the result.
        Map<String, String> out = new LinkedHashMap<>();
        for (var e : deFabrica.entrySet()) {
            String error = check(e.getKey(), e.getValue());
            out.put(e.getKey(),
                    error != null ? error : apply(e.getKey(), e.getValue()));
        }
        return out;
    }

    /** Lo de un ajuste: su rango, su paso y su gancho. */
    record Registered(int min, int max, int step, SettingHook hook) {}

    /** Registro cerrado para un juego que no trae ajustes: no admite ninguno. */
    public static final SettingsLoader EMPTY = new SettingsLoader(true);

    // Clave de un extra: de 1 a 16 minusculas
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z]{1,16}");
    private static final Logger logger = LoggerFactory.getLogger("panetonlive_plantilla/ajustes");

    // LinkedHashMap: guarda el orden de alta.
    private final Map<String, Registered> settings = new LinkedHashMap<>();

    private final boolean locked;

    /** Un registro vacio y abierto. */
    public SettingsLoader() {
        this.locked = false;
    }

    private SettingsLoader(boolean locked) {
        this.locked = locked;
    }

    /** Dar de alta un ajuste: la clave, su rango, su paso y su gancho. */
    public synchronized void register(String key, int min, int max, int step,
                                      SettingHook hook) {
        // A locked registry rejects everything, even a valid key.
        if (locked) throw new IllegalStateException("Estos ajustes no admiten ninguno");
        if (!MessageCodec.isValidKey(key)) {
            throw new IllegalArgumentException("La clave de un ajuste son tramos en minusculas"
                    + " separados por un punto: " + key);
        }
        if (settings.containsKey(key)) {
            throw new IllegalArgumentException("El ajuste ya esta declarado: " + key);
        }
        if (settings.size() >= 16) {
            throw new IllegalArgumentException("Un juego declara como mucho 16 ajustes");
        }
        // The long cast matters because Math.abs(Integer.MIN_VALUE) stays negative as an int and
        // would pass the check.
        if (Math.abs((long) min) > 1000000L
                || Math.abs((long) max) > 1000000L) {
            throw new IllegalArgumentException("El rango de " + key + " pasa del tope de 1000000");
        }
        // (long) resta antes de dividir
        if (min > max || step < 1 || ((long) max - min) % step != 0) {
            throw new IllegalArgumentException("El rango de " + key + " no sirve: de "
                    + min + " a " + max + " de " + step + " en " + step);
        }
        if (hook == null) {
            throw new IllegalArgumentException("El ajuste " + key + " no dice que pone");
        }
        settings.put(key, new Registered(min, max, step, hook));
    }

    /** Si no hay ningun ajuste dado de alta. */
    public synchronized boolean isEmpty() {
        return settings.isEmpty();
    }


    synchronized String check(String key, int value) {
        Registered s = settings.get(key);
        if (s == null) return "clave-desconocida";
        if (value < s.min() || value > s.max()
                || ((long) value - s.min()) % s.step() != 0) {
            return "fuera-de-rango";
        }
        return null;
    }

    /**
     * Pone el ajuste con su gancho; si el gancho falla, el mundo sigue como estaba.
     */
    String apply(String key, int value) {
        Registered s;
        // Only the lookup holds the lock. The hook runs outside it, so a slow hook does not block
        // the registry.
        synchronized (this) {
            s = settings.get(key);
        }
        if (s == null) return "clave-desconocida";
        try {
            return s.hook().describe(value);
        } catch (RuntimeException e) {
            logger.warn("El ajuste {} fallo al poner {}: el mundo sigue como estaba", key, value, e);
            return "fallo-al-ajustar";
        }
    }

    /**
     * Lo que se lee de cada ajuste del mundo, ya codificado.
     *
     * <p>{@code null} si el codigo no trae ajustes.
     */
    String snapshot() {
        List<Map.Entry<String, Registered>> snap;
        synchronized (this) {
            if (settings.isEmpty()) return null;
            // Copied under the lock; the hooks are read outside it.
            snap = new ArrayList<>(settings.entrySet());
        }
        List<SettingValue> out = new ArrayList<>();
        for (var e : snap) {
            Registered s = e.getValue();
            try {
                // A failing hook drops only its own setting from this snapshot.
                out.add(new SettingValue(e.getKey(),
                        clamp(s.hook().count()), s.min(), s.max(), s.step(),
                        sanitize(s.hook().extras())));
            } catch (RuntimeException ex) {
                logger.warn("El ajuste {} fallo al leerse: no sale en esta foto", e.getKey(), ex);
            }
        }
        return MessageCodec.buildSettings(out);
    }

    private static int clamp(int v) {
        // Clamps to the same ±1000000 bound as the ranges, but not to the setting's own min and
        // max.
        return Math.max(-1000000, Math.min(1000000, v));
    }

    // Como mucho 4 extras, con clave valida y valor de 0 a 1000000000.
    private static Map<String, Integer> sanitize(Map<String, Integer> extras) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (extras == null) return out;
        for (var e : extras.entrySet()) {
            // Keeps the first 4 valid extras in iteration order. Invalid ones don't count toward
            // the 4.
            if (out.size() >= 4) break;
            Integer v = e.getValue();
            if (e.getKey() == null || !KEY_PATTERN.matcher(e.getKey()).matches()
                    || v == null || v < 0 || v > 1000000000) continue;
            out.put(e.getKey(), v);
        }
        return out;
    }
}
