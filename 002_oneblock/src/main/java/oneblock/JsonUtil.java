package oneblock;

import app.arena.MessageCodec;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Arma y lee las lineas del puente: un objeto JSON por linea. Leer nunca lanza: lo que no se
 * entiende da null.
 */
public final class JsonUtil {
    private JsonUtil() {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern TAG_PATTERN = Pattern.compile("[a-z-]{1,32}");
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
        JsonObject msg = message("resultado");
        msg.addProperty("id", id);
        msg.addProperty("estado", result.getText());
        if (reason != null) {
            msg.addProperty("motivo", reason);
        }
        if (detail != null && !detail.isBlank()) {
            String trimmed = detail.strip();
            msg.addProperty("detalle", trimmed.length() > 512 ? trimmed.substring(0, 512) : trimmed);
        }
        return line(msg);
    }

    /** La respuesta a un ajuste. */
    static String adjustedMessage(String id, boolean applied, String reason) {
        return MessageCodec.buildAdjusted(id, applied, reason);
    }

    /** Una senal del overlay; body ya es JSON valido de una linea. */
    public static String toEvent(long sequence, String name, String body) {
        return "{\"tipo\":\"senal\",\"n\":" + sequence + ",\"nombre\":" + GSON.toJson(name)
                + ",\"datos\":" + body + "}\n";
    }

    /** JSON de una linea; la foto de los ajustes sale como el mensaje "ajustes". */
    public static String toJson(Object value) {
        if (value instanceof List<?> list && list.stream().allMatch(SettingsRegistry.SettingSnapshot.class::isInstance)) {
            JsonArray entries = new JsonArray();
            for (Object o : list) {
                SettingsRegistry.SettingSnapshot s = (SettingsRegistry.SettingSnapshot) o;
                JsonObject entry = new JsonObject();
                entry.addProperty("clave", s.key());
                entry.addProperty("valor", s.defaultValue());
                entry.addProperty("min", s.min());
                entry.addProperty("max", s.max());
                entry.addProperty("paso", s.step());
                if (s.options() != null && !s.options().isEmpty()) {
                    JsonObject detail = new JsonObject();
                    s.options().forEach(detail::addProperty);
                    entry.add("detalle", detail);
                }
                entries.add(entry);
            }
            JsonObject msg = message("ajustes");
            msg.add("ajustes", entries);
            return line(msg);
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
                            tags(obj.get("agregados")))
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

    private static Set<String> tags(JsonElement element) {
        if (element == null || !element.isJsonArray() || element.getAsJsonArray().size() > 16) {
            return Set.of();
        }
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement item : element.getAsJsonArray()) {
            if (isString(item) && TAG_PATTERN.matcher(item.getAsString()).matches()) {
                tags.add(item.getAsString());
            }
        }
        return tags;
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

    private static JsonObject message(String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("tipo", type);
        return msg;
    }

    private static String line(JsonObject msg) {
        return GSON.toJson(msg) + "\n";
    }
}
