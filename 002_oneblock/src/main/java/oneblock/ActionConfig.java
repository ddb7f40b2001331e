package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Lo que el motor sabe leer de acciones.json: qué acciones hay y, de
 *  cada una, sus parámetros numéricos con su rango legal y su default.
 *
 *  <p>El archivo va empotrado en el jar del mod.
 *  */
public final class ActionConfig {
    /**
     * The leading slash resolves the path from the jar root rather than from this class's package.
     */
    public static final String ACTIONS_RESOURCE = "/panetonlive_oneblock/acciones.json";
    /** Máximo de acciones en el catálogo. */
    private static final int MAX_ACTIONS = 64;

    /** Rango legal y default de un parámetro numérico. */
    public record ParamRange(int min, int max, int defaultValue) {
    }

    private final Map<String, Map<String, ParamRange>> actions;

    private ActionConfig(Map<String, Map<String, ParamRange>> actions) {
        this.actions = actions;
    }

    /** Carga el acciones.json empotrado y lo valida entero. */
    public static ActionConfig loadFromResource() {
        try (InputStream in = ActionConfig.class.getResourceAsStream(ACTIONS_RESOURCE)) {
            // A missing file fails the load instead of giving an empty catalog.
            if (in == null) {
                throw new IllegalStateException("Falta " + ACTIONS_RESOURCE + " en el jar de OneBlock");
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + ACTIONS_RESOURCE, e);
        }
    }

    /** Interpreta el acciones.json validándolo: sin acciones repetidas,
     *  como mucho 64 y, entre los parámetros, solo "number" con el
     *  default entre min y max. */
    public static ActionConfig parse(String json) {
        JsonArray list = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("actions");
        // An empty list is accepted; only a missing list or more than 64 entries is rejected.
        if (list == null || list.size() > MAX_ACTIONS) {
            throw new IllegalStateException("acciones.json sin actions o con demasiadas");
        }
        Map<String, Map<String, ParamRange>> actions = new LinkedHashMap<>();
        for (JsonElement element : list) {
            JsonObject action = element.getAsJsonObject();
            String id = action.get("id").getAsString();

            Map<String, ParamRange> parameters = new LinkedHashMap<>();
            JsonArray paramList = action.getAsJsonArray("parameters");
            if (paramList != null) {
                for (JsonElement parameter : paramList) {
                    JsonObject param = parameter.getAsJsonObject();
                    if (!"number".equals(param.get("type").getAsString())) {
                        throw new IllegalStateException(id + " declara un parametro que no es numero");
                    }
                    ParamRange range = new ParamRange(param.get("min").getAsInt(),
                            param.get("max").getAsInt(), param.get("defaultValue").getAsInt());
                    // Requiring the default to lie between min and max also rejects any range
                    // where min is greater than max.
                    if (range.min() > range.defaultValue() || range.defaultValue() > range.max()) {
                        throw new IllegalStateException("Rango imposible en " + id);
                    }
                    // A parameter id that appears twice keeps the range that comes last.
                    parameters.put(param.get("id").getAsString(), range);
                }
            }
            // put returns the earlier entry for a repeated id, so the duplicate is caught here
            // even though it was already inserted.
            if (actions.put(id, Collections.unmodifiableMap(parameters)) != null) {
                throw new IllegalStateException("Accion repetida: " + id);
            }
        }
        return new ActionConfig(Collections.unmodifiableMap(actions));
    }

    /** Las acciones que conoce, en orden del catálogo.
     *  */
    public Set<String> actionIds() {
        // The result is read-only and follows the file's order.
        return actions.keySet();
    }

    /** Los parámetros numéricos de una acción (vacío si no tiene o no
     *  la conoce).
     *  */
    public Map<String, ParamRange> getParameters(String actionId) {
        // An unknown action gives an empty map, so readIntParam then throws IllegalStateException
        // for it.
        return actions.getOrDefault(actionId, Map.of());
    }

    /** Lee un parámetro entero de la acción, validado contra su rango,
     *  o su default si falta.
     *
     *  @throws IllegalStateException si el parámetro no existe en
     *                                {@code acciones.json}.
     *  @throws SettingKeyException   si el valor no es un número entero
     *                                dentro del rango declarado.
     *  */
    public int readIntParam(String actionId, String paramKey, JsonElement params) {
        ParamRange range = getParameters(actionId).get(paramKey);
        // A parameter missing from the catalog is an IllegalStateException. This keeps it apart
        // from a bad value in the params, which raises SettingKeyException.
        if (range == null) {
            throw new IllegalStateException(actionId + " no declara el parametro " + paramKey
                    + " en acciones.json");
        }
        // Missing or non-object params fall back to the default.
        if (params == null || !params.isJsonObject()) {
            return range.defaultValue();
        }
        JsonElement value = ((JsonObject) params).get(paramKey);
        if (value == null || value.isJsonNull()) {
            return range.defaultValue();
        }
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new SettingKeyException("fallo-al-aplicar", paramKey + " de " + actionId + " no es un numero");
        }
        double number = value.getAsDouble();
        // NaN, infinities and fractions are rejected: 3.0 passes, 3.5 does not. After this check
        // the cast to int is exact.
        if (!Double.isFinite(number) || number != Math.rint(number)
                || number < range.min() || number > range.max()) {
            throw new SettingKeyException("fallo-al-aplicar", paramKey + " de " + actionId
                    + " fuera de rango: " + number + " (" + range.min() + "-" + range.max() + ")");
        }
        return (int) number;
    }
}
