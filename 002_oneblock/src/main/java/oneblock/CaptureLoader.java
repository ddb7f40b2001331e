/*
 * Builds Move objects from JSON resources on the classpath. parseMovement turns one capture into a
 * Move through its builder, and loadMovement opens a resource and hands it to parseMovement.
 * loadIndex reads the index file under CAPTURES_PATH and loads the capture named by each entry's
 * id. A missing resource gives null or an empty list, but any read or format error comes out as
 * IllegalStateException.
 */
package oneblock;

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
import java.util.List;
import java.util.Map;

public final class CaptureLoader {
    /**
     * The leading slash makes Class.getResourceAsStream resolve these names from the classpath
     * root rather than from this class's package.
     */
    public static final String CAPTURES_PATH = "/tlj/capturas/";

    private CaptureLoader() {
    }

    /**
     * Construye un movimiento a partir de su JSON; si falta un campo se lanza una
     * excepción.
     */
    public static Move parseMovement(Reader json) {
        // The top-level value must be a JSON object, or Gson throws IllegalStateException.
        JsonObject root = JsonParser.parseReader(json).getAsJsonObject();
        // "id", "duracion" and "contacto" are required: a missing key makes get return null, so
        // the chained call throws NullPointerException.
        Move.MovementBuilder builder = Move.builder(root.get("id").getAsString(),
                root.get("duracion").getAsFloat())
                .contact(root.get("contacto").getAsFloat())
                .bounds(3.0f, 5.0f);
        // "estela" is optional, but when present it needs at least two numbers.
        if (root.has("estela")) {
            JsonArray trail = root.getAsJsonArray("estela");
            builder.trail(trail.get(0).getAsFloat(), trail.get(1).getAsFloat());
        }
        // Each entry of "claves" has the form [time, {BONE_NAME: [values...]}].
        for (JsonElement element : root.getAsJsonArray("claves")) {
            JsonArray keyframe = element.getAsJsonArray();
            float time = keyframe.get(0).getAsFloat();
            JsonObject poses = keyframe.get(1).getAsJsonObject();
            builder.keyframe(time, Easing.LINEAL, key -> {
                for (Map.Entry<String, JsonElement> entry : poses.entrySet()) {
                    // Keys must match a BodyPart constant exactly, such as "CABEZA", or valueOf
                    // throws IllegalArgumentException.
                    BodyPart part = BodyPart.valueOf(entry.getKey());
                    JsonArray values = entry.getValue().getAsJsonArray();
                    // Indices 0 to 7 follow the channel order GIRO_X to EJE: three rotations,
                    // three translations, then the two bend values.
                    key.rotate(part, values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat())
                            .translate(part, values.get(3).getAsFloat(), values.get(4).getAsFloat(), values.get(5).getAsFloat())
                            .bend(part, values.get(6).getAsFloat(), values.get(7).getAsFloat());
                    // Only the arms read indices 8 and 9, so other bones need just eight values
                    // while arms need ten.
                    if (part == BodyPart.BRAZO_DERECHO || part == BodyPart.BRAZO_IZQUIERDO) {
                        key.wrist(part, values.get(8).getAsFloat())
                                .handTwist(part, values.get(9).getAsFloat());
                    }
                }
            });
        }
        return builder.build();
    }

    /** Un movimiento del índice con su uso y su extremidad. */
    public record CaptureIndexEntry(Move movement, String usage, String limb) {
    }

    /** Lee un movimiento del recurso name; devuelve null si el recurso no existe. */
    public static Move loadMovement(Class<?> owner, String name) {
        try (InputStream input = owner.getResourceAsStream(name)) {
            return input == null ? null : parseMovement(new InputStreamReader(input, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("no se pudo leer el movimiento grabado " + name, exception);
        }
    }

    /**
     * Lee el índice de golpes (id, uso y extremidad) y carga el movimiento de cada
     * uno. Sin índice devuelve una lista vacía.
     */
    public static List<CaptureIndexEntry> loadIndex() {
        List<CaptureIndexEntry> entries = new ArrayList<>();
        try (InputStream input = CaptureLoader.class.getResourceAsStream(CAPTURES_PATH + "indice.json")) {
            if (input == null) {
                return entries;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("golpes")) {
                JsonObject object = element.getAsJsonObject();
                String id = object.get("id").getAsString();
                // An id "x" resolves to "/tlj/capturas/x.json".
                Move move = loadMovement(CaptureLoader.class, CAPTURES_PATH + id + ".json");
                // An entry whose capture file is absent is skipped, so the list can be shorter
                // than "golpes".
                if (move != null) {
                    entries.add(new CaptureIndexEntry(move, object.get("uso").getAsString(),
                            object.get("extremidad").getAsString()));
                }
            }
        } catch (IOException | RuntimeException exception) {
            // A failing capture is already an IllegalStateException from loadMovement, and it is
            // wrapped a second time here.
            throw new IllegalStateException("no se pudo leer el indice de capturas", exception);
        }
        return entries;
    }
}
