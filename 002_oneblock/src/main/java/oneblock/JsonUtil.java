/*
 * Builds and parses the one-line JSON messages exchanged with the app, mostly by handing off to
 * MessageCodec. The build methods map this mod's types onto the codec's, such as PromptResult onto
 * RequestStatus by name and settings snapshots onto SettingsLoader values. parseAction reads the
 * tipo field and dispatches to a small reader per message kind. Each reader returns null when its
 * fields are missing or wrong, so callers only need one null check.
 */
package oneblock;

import app.arena.BridgeMessage;
import app.arena.MessageCodec;
import app.arena.RequestStatus;
import app.arena.SettingsLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * Arma y lee las lineas del puente: un objeto JSON por linea. Leer nunca lanza: lo que no se
 * entiende da null.
 */
public final class JsonUtil {
    private JsonUtil() {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** El saludo de Minecraft a la app. */
    public static String joinMessage(String game, String version, String key, String world, List<String> tags) {
        return MessageCodec.buildHelloWithAddons(game, version, key, world, tags);
    }

    /** Pone la llave en una linea "hola"; cualquier otra linea sale igual. */
    public static String toLine(String line, String key) {
        return MessageCodec.withKey(line, key);
    }

    public static String pingMessage() {
        return MessageCodec.buildHeartbeat();
    }

    public static String statusMessage(boolean ready, boolean paused, String reason) {
        return MessageCodec.buildState(ready, paused, reason);
    }

    /** La respuesta a una entrega; el detalle se recorta a 512 caracteres. */
    public static String promptMessage(String id, PromptResult result, String reason, String detail) {
        // valueOf on the enum name requires every PromptResult constant to exist in RequestStatus
        // under the same name; otherwise it throws IllegalArgumentException.
        return MessageCodec.buildResultWithDetail(id, RequestStatus.valueOf(result.name()), reason, detail);
    }

    /** La respuesta a un ajuste. */
    static String adjustedMessage(String id, boolean applied, String reason) {
        return MessageCodec.buildAdjusted(id, applied, reason);
    }

    /** Una senal del overlay; body ya es JSON valido de una linea. */
    public static String toEvent(long sequence, String name, String body) {
        return MessageCodec.buildSignal(sequence, name, body);
    }

    /** JSON de una linea; la foto de los ajustes sale como el mensaje "ajustes". */
    public static String toJson(Object value) {
        // A list counts as the settings snapshot only if every element is a SettingSnapshot. An
        // empty list passes that test too and goes out as a settings message with no entries.
        if (value instanceof List<?> list && list.stream().allMatch(SettingsRegistry.SettingSnapshot.class::isInstance)) {
            return MessageCodec.buildSettings(list.stream().map(o -> (SettingsRegistry.SettingSnapshot) o)
                    .map(s -> new SettingsLoader.SettingValue(s.key(), s.defaultValue(), s.min(), s.max(), s.step(), s.options()))
                    .toList());
        }
        // Anything else is written by Gson on one line, since no pretty printing is set.
        return GSON.toJson(value);
    }

    /** Lee una linea de la app; null si no se entiende. */
    public static Action parseAction(String text) {
        JsonObject obj = parseObject(text);
        // A missing or non-string tipo yields null before any dispatch.
        if (obj == null || !isString(obj.get("tipo"))) {
            return null;
        }
        return switch (obj.get("tipo").getAsString()) {
            // contrato must be numeric. idioma is parsed only when it is a string of 1 to 256
            // characters and is null otherwise. agregados is handed to the codec as is, even when
            // absent.
            case "bienvenido" -> isNumber(obj.get("contrato"))
                    ? new Action.Hello(obj.get("contrato").getAsInt(),
                            isPresent(obj.get("idioma")) ? Language.parseLocale(obj.get("idioma").getAsString()) : null,
                            MessageCodec.parseTags(obj.get("agregados")))
                    : null;
            // rechazo needs a string motivo and becomes a SetState carrying that text.
            case "rechazo" -> isString(obj.get("motivo")) ? new Action.SetState(obj.get("motivo").getAsString()) : null;
            case "latido" -> new Action.Ping();
            case "entrega" -> request(obj);
            case "ajuste" -> setting(obj);
            case "foto" -> photo(obj);
            // Unknown types give null rather than an exception.
            default -> null;
        };
    }

    private static Action.Execute request(JsonObject obj) {
        BridgeMessage.ActionMessage m = MessageCodec.parseAction(obj);
        // Copies the codec's action message field by field into Action.Request, packing the
        // entry's name and translation into a Pair2.
        return m == null ? null : new Action.Execute(new Action.Request(m.kind(), m.subject(), m.payload(),
                new Action.Pair2(m.entry().name(), m.entry().translation()), m.depth(), m.retained()));
    }

    private static Action.SettingsAnswer setting(JsonObject obj) {
        BridgeMessage.AdjustmentMessage m = MessageCodec.parseAdjustment(obj);
        return m == null ? null : new Action.SettingsAnswer(m.name(), m.label(), m.current());
    }

    private static Action.FileUpload photo(JsonObject obj) {
        BridgeMessage.PhotoMessage m = MessageCodec.parsePhoto(obj);
        return m == null ? null : new Action.FileUpload(m.photoId(), m.bytes());
    }

    /** Un objeto JSON estricto de hasta 65536 caracteres, o null. */
    public static JsonObject parseObject(String text) {
        return MessageCodec.parseObject(text);
    }

    public static boolean isString(JsonElement element) {
        // Only JSON string primitives pass; numbers and booleans do not.
        return element instanceof JsonPrimitive p && p.isString();
    }

    /** Un texto de 1 a 256 caracteres. */
    public static boolean isPresent(JsonElement element) {
        return MessageCodec.isShortString(element);
    }

    public static boolean isValidKey(String key) {
        return MessageCodec.isValidKey(key);
    }

    private static boolean isNumber(JsonElement element) {
        return element instanceof JsonPrimitive p && p.isNumber();
    }
}
