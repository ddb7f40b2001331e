package oneblock;

import app.arena.MessageCodec;
import app.arena.RequestStatus;
import app.arena.SettingsLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.List;

/**
 * Arma y lee las lineas del puente: un objeto JSON por linea. Leer nunca lanza: lo que no se
 * entiende da null.
 */
public final class JsonUtil {
    private JsonUtil() {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PNG_HEADER = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /** El saludo de Minecraft a la app. */
    public static String joinMessage(String game, String version, String key, String world, List<String> tags) {
        return MessageCodec.buildHelloWithAddons(game, version, key, world, tags);
    }

    /** Pone la llave en una linea "hola"; cualquier otra linea sale igual. */
    public static String toLine(String line, String key) {
        JsonObject msg = parseObject(line.strip());
        if (msg == null || !isString(msg.get("tipo")) || !"hola".equals(msg.get("tipo").getAsString())) {
            return line;
        }
        msg.addProperty("llave", key);
        return line(msg);
    }

    public static String pingMessage() {
        return MessageCodec.buildHeartbeat();
    }

    public static String statusMessage(boolean ready, boolean paused, String reason) {
        return MessageCodec.buildState(ready, paused, reason);
    }

    /** La respuesta a una entrega; el detalle se recorta a 512 caracteres. */
    public static String promptMessage(String id, PromptResult result, String reason, String detail) {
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
        if (value instanceof List<?> list && list.stream().allMatch(SettingsRegistry.SettingSnapshot.class::isInstance)) {
            return MessageCodec.buildSettings(list.stream().map(o -> (SettingsRegistry.SettingSnapshot) o)
                    .map(s -> new SettingsLoader.SettingValue(s.key(), s.defaultValue(), s.min(), s.max(), s.step(), s.options()))
                    .toList());
        }
        return GSON.toJson(value);
    }

    /** Lee una linea de la app; null si no se entiende. */
    public static Action parseAction(String text) {
        JsonObject obj = parseObject(text);
        if (obj == null || !isString(obj.get("tipo"))) {
            return null;
        }
        return switch (obj.get("tipo").getAsString()) {
            case "bienvenido" -> isNumber(obj.get("contrato"))
                    ? new Action.Hello(obj.get("contrato").getAsInt(),
                            isPresent(obj.get("idioma")) ? Language.parseLocale(obj.get("idioma").getAsString()) : null,
                            MessageCodec.parseTags(obj.get("agregados")))
                    : null;
            case "rechazo" -> isString(obj.get("motivo")) ? new Action.SetState(obj.get("motivo").getAsString()) : null;
            case "latido" -> new Action.Ping();
            case "entrega" -> request(obj);
            case "ajuste" -> setting(obj);
            case "foto" -> photo(obj);
            default -> null;
        };
    }

    private static Action.Execute request(JsonObject obj) {
        JsonElement params = obj.get("parametros");
        JsonElement actor = obj.get("actor");
        if (!isPresent(obj.get("id")) || !isPresent(obj.get("accion"))
                || params == null || (!params.isJsonObject() && !params.isJsonArray())
                || actor == null || !actor.isJsonObject() || !isNumber(obj.get("veces"))) {
            return null;
        }
        JsonObject who = actor.getAsJsonObject();
        if (!isPresent(who.get("id")) || !isString(who.get("nombre"))) {
            return null;
        }
        JsonElement all = obj.get("paraTodos");
        return new Action.Execute(new Action.Request(obj.get("id").getAsString(), obj.get("accion").getAsString(),
                params, new Action.Pair2(who.get("id").getAsString(), who.get("nombre").getAsString()),
                (int) obj.get("veces").getAsDouble(),
                all instanceof JsonPrimitive p && p.isBoolean() && p.getAsBoolean()));
    }

    private static Action.SettingsAnswer setting(JsonObject obj) {
        if (!isPresent(obj.get("id")) || !isString(obj.get("clave")) || !isNumber(obj.get("valor"))
                || !isValidKey(obj.get("clave").getAsString())) {
            return null;
        }
        double value = obj.get("valor").getAsDouble();
        if (value != Math.rint(value) || Math.abs(value) > 1_000_000) {
            return null;
        }
        return new Action.SettingsAnswer(obj.get("id").getAsString(), obj.get("clave").getAsString(), (int) value);
    }

    private static Action.FileUpload photo(JsonObject obj) {
        if (!isPresent(obj.get("actor")) || !isString(obj.get("png")) || obj.get("png").getAsString().length() > 32768) {
            return null;
        }
        byte[] png;
        try {
            png = Base64.getDecoder().decode(obj.get("png").getAsString());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (png.length > 24576 || png.length < PNG_HEADER.length) {
            return null;
        }
        for (int i = 0; i < PNG_HEADER.length; i++) {
            if (png[i] != PNG_HEADER[i]) {
                return null;
            }
        }
        return new Action.FileUpload(obj.get("actor").getAsString(), png);
    }

    /** Un objeto JSON estricto de hasta 65536 caracteres, o null. */
    public static JsonObject parseObject(String text) {
        return MessageCodec.parseObject(text);
    }

    public static boolean isString(JsonElement element) {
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

    private static String line(JsonObject msg) {
        return GSON.toJson(msg) + "\n";
    }
}
