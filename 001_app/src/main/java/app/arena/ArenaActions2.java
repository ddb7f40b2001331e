package app.arena;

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

/**
 * Catalogo de acciones de la arena, leido de {@code acciones.json} y
 * contrastado con las acciones que conoce el mod ({@link ArenaAction}).
 */
public final class ArenaActions2 {

    /**
     * The leading slash makes getResourceAsStream resolve the path from the classpath root instead
     * of relative to the app.arena package.
     */
    public static final String ACTIONS_RESOURCE = "/exampleshow_arena/acciones.json";

    /** Id de la accion a su rango de cantidad, o {@code null} si no lleva cantidad. */
    private final Map<String, Amounts.Range> actions;

    private ArenaActions2(Map<String, Amounts.Range> actions) {
        this.actions = actions;
    }

    /** El catalogo, id de la accion a su cantidad ({@code null} si no la lleva). */
    public Map<String, Amounts.Range> getActions() {
        return actions;
    }

    /** Lee el catalogo empaquetado en el jar. */
    public static ArenaActions2 load() {
        // A missing resource and a read failure are both turned into IllegalStateException, so
        // callers handle a single unchecked type.
        try (InputStream in = ArenaActions2.class.getResourceAsStream(ACTIONS_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Falta " + ACTIONS_RESOURCE + " en el jar de la arena");
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + ACTIONS_RESOURCE, e);
        }
    }

    /** Lee y valida el contenido de {@code acciones.json}. */
    public static ArenaActions2 parse(String json) {
        // Malformed JSON or a root that is not an object fails here with Gson's own exceptions,
        // not IllegalStateException.
        JsonArray actions = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("actions");
        if (actions == null) {
            throw new IllegalStateException("acciones.json sin actions");
        }
        Map<String, Amounts.Range> parsed = new LinkedHashMap<>();
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            String id = action.get("id").getAsString();
            Amounts.Range amounts = null;
            JsonArray parameters = action.getAsJsonArray("parameters");
            if (parameters != null) {
                for (JsonElement p : parameters) {
                    JsonObject parameter = p.getAsJsonObject();
                    // El unico parametro que se admite es `cantidad`.
                    if (!"cantidad".equals(parameter.get("id").getAsString())) {
                        throw new IllegalStateException("La accion " + id + " declara un parametro que la arena no lee: "
                                + parameter.get("id"));
                    }
                    // If several `cantidad` entries appear, the last one wins. An empty parameters
                    // array leaves the range null, the same as having no parameters key.
                    amounts = new Amounts.Range(
                            parameter.get("min").getAsInt(),
                            parameter.get("max").getAsInt(),
                            parameter.get("defaultValue").getAsInt());
                }
            }
            // Ni ids repetidos ni mas de 64 acciones.
            if (parsed.put(id, amounts) != null || parsed.size() > 64) {
                throw new IllegalStateException("Accion repetida o de mas: " + id);
            }
        }
        // Se contrasta en los dos sentidos: lo que conoce el mod y lo que declara el catalogo.
        for (ArenaAction action : ArenaAction.values()) {
            if (action.isInstant() && !parsed.containsKey(action.getId())) continue;
            if (!parsed.containsKey(action.getId())) {
                throw new IllegalStateException("acciones.json no declara " + action.getId());
            }
            // An action that takes an amount must have a non-null range in the catalog. One that
            // takes none must map to null.
            if (action.hasAmount() != (parsed.get(action.getId()) != null)) {
                throw new IllegalStateException("La cantidad de " + action.getId()
                        + " no coincide entre acciones.json y el mod");
            }
        }
        // LinkedHashMap keeps the file's order, so the first unknown id in the file is the one
        // reported.
        for (String id : parsed.keySet()) {
            if (ArenaAction.fromId(id) == null) {
                throw new IllegalStateException("acciones.json declara " + id
                        + " y el mod no sabe hacerla");
            }
        }
        // Wrapped read-only, so the map returned by getActions cannot be changed by callers.
        return new ArenaActions2(Collections.unmodifiableMap(parsed));
    }

    /** El rango de cantidad de la accion, o {@code null}. */
    public Amounts.Range getAction(String id) {
        return actions.get(id);
    }
}
