/*
 * Builds and parses the newline-terminated JSON lines of a message protocol. Builders start from
 * newMessage, which sets the "tipo" field, and end in toLine, which serializes with Gson and
 * appends "\n". parseLine reads one line strictly through parseObject, switches on "tipo" and
 * hands off to the parse* methods. Each returns a BridgeMessage record, or null for malformed,
 * unknown or out-of-range input. The is* helpers hold the shared type and length checks.
 */
package app.arena;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class MessageCodec {

    private MessageCodec() {
    }

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    /**
     * Used directly on a JsonReader so parseObject can set strict mode and check for trailing
     * content itself.
     */
    private static final TypeAdapter<JsonElement> jsonAdapter =
            GSON.getAdapter(JsonElement.class);

    private static final long BYTES_PER_MB = 1048576L;

    public static String buildHello(String backgroundId, String version, String apiKey, String clientId) {
        return buildHelloWithAddons(backgroundId, version, apiKey, clientId, List.of());
    }

    public static String buildHelloWithAddons(
            String backgroundId, String version, String apiKey, String clientId,
            List<String> addonIds) {
        JsonObject msg = newMessage("hola");
        msg.addProperty("contrato", 1);
        msg.addProperty("juego", backgroundId);
        msg.addProperty("version", version);
        msg.addProperty("llave", apiKey);
        msg.addProperty("mundo", clientId);
        // Whole megabytes of the JVM's max heap, e.g. 2147483648 bytes gives 2048.
        msg.addProperty("memoriaMb", maxMemoryMb());
        // "agregados" is left out entirely when the list is empty, which is what buildHello
        // passes.
        if (!addonIds.isEmpty()) {
            JsonArray ids = new JsonArray();
            for (String id : addonIds) {
                ids.add(id);
            }
            msg.add("agregados", ids);
        }
        return toLine(msg);
    }

    /**
     * Built by concatenation: only name is quoted by Gson, and dataJson is inserted verbatim, so
     * it must already be serialized JSON.
     */
    public static String buildSignal(long sequence, String name, String dataJson) {
        return "{\"tipo\":\"senal\",\"n\":" + sequence
                + ",\"nombre\":" + GSON.toJson(name)
                + ",\"datos\":" + dataJson + "}\n";
    }

    static String serialize(JsonObject message) {
        return GSON.toJson(message);
    }

    static long maxMemoryMb() {
        return Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
    }

    /**
     * A line that does not parse or whose "tipo" is not "hola" is returned unchanged; otherwise
     * "llave" is replaced, "memoriaMb" is refreshed and the line is reserialized with a newline.
     */
    public static String withKey(String helloLine, String apiKey) {
        JsonObject msg = parseObject(helloLine.strip());
        if (msg == null || !isString(msg.get("tipo")) || !"hola".equals(msg.get("tipo").getAsString())) {
            return helloLine;
        }
        msg.addProperty("llave", apiKey);
        msg.addProperty("memoriaMb", maxMemoryMb());
        return toLine(msg);
    }

    public static String buildResult(String id, RequestStatus status, String reason) {
        return buildResultWithDetail(id, status, reason, null);
    }

    public static String buildResultWithDetail(
            String id, RequestStatus status, String reason, String detail) {
        JsonObject msg = newMessage("resultado");
        msg.addProperty("id", id);
        msg.addProperty("estado", status.getTexto());
        if (reason != null) {
            msg.addProperty("motivo", reason);
        }
        // Blank details are omitted; others are stripped and cut to 512 characters, so a
        // 600-character detail keeps its first 512.
        if (detail != null && !detail.isBlank()) {
            String trimmed = detail.strip();
            msg.addProperty("detalle", trimmed.length() > 512 ? trimmed.substring(0, 512) : trimmed);
        }
        return toLine(msg);
    }

    public static String buildState(boolean isReady, boolean isPaused, String reason) {
        JsonObject msg = newMessage("estado");
        msg.addProperty("listo", isReady);
        msg.addProperty("pausa", isPaused);
        if (reason != null) {
            msg.addProperty("motivo", reason);
        }
        return toLine(msg);
    }

    public static String buildHeartbeat() {
        return toLine(newMessage("latido"));
    }

    public static String buildSettings(List<SettingsLoader.SettingValue> settings) {
        JsonArray list = new JsonArray();
        for (SettingsLoader.SettingValue s : settings) {
            JsonObject entry = new JsonObject();
            entry.addProperty("clave", s.key());
            entry.addProperty("valor", s.value());
            entry.addProperty("min", s.min());
            entry.addProperty("max", s.max());
            entry.addProperty("paso", s.step());
            if (s.extras() != null && !s.extras().isEmpty()) {
                JsonObject detail = new JsonObject();
                // Each extras entry becomes one property of the nested "detalle" object.
                s.extras().forEach(detail::addProperty);
                entry.add("detalle", detail);
            }
            list.add(entry);
        }
        JsonObject msg = newMessage("ajustes");
        msg.add("ajustes", list);
        return toLine(msg);
    }

    public static String buildAdjusted(String id, boolean ok, String reason) {
        JsonObject msg = newMessage("ajustado");
        msg.addProperty("id", id);
        msg.addProperty("estado", ok ? "aplicado" : "rechazado");
        if (reason != null) {
            msg.addProperty("motivo", reason);
        }
        return toLine(msg);
    }

    private static JsonObject newMessage(String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("tipo", type);
        return msg;
    }

    private static String toLine(JsonObject message) {
        return GSON.toJson(message) + "\n";
    }

    public static BridgeMessage parseLine(String line) {
        JsonObject obj = parseObject(line);
        if (obj == null || !isString(obj.get("tipo"))) {
            return null;
        }
        return switch (obj.get("tipo").getAsString()) {
            // "bienvenido" needs a numeric "contrato"; "idioma" is optional (null when absent or
            // not a 1..256 character string) and "agregados" goes through parseTags.
            case "bienvenido" -> isNumber(obj.get("contrato"))
                    ? new BridgeMessage.Done(asInt(obj.get("contrato")),
                    isShortString(obj.get("idioma")) ? Language.fromTag(obj.get("idioma").getAsString()) : null,
                    parseTags(obj.get("agregados"))) : null;
            case "rechazo" -> {
                String reason = isString(obj.get("motivo"))
                        ? obj.get("motivo").getAsString() : "";
                // Only these three reasons become a Failure; any other or missing reason makes the
                // whole line null.
                yield reason.equals("contrato") || reason.equals("juego") || reason.equals("ocupado")
                        ? new BridgeMessage.Failure(reason) : null;
            }
            case "entrega" -> parseAction(obj);
            case "ajuste" -> parseAdjustment(obj);
            case "latido" -> new BridgeMessage.Heartbeat();
            case "foto" -> parsePhoto(obj);
            default -> null;
        };
    }

    private static final byte[] PNG_HEADER =
            { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' };

    /**
     * Accepts at most 32768 encoded characters, decoding to 8..24576 bytes that start with the
     * 8-byte PNG signature; invalid Base64 or any failed check returns null.
     */
    public static BridgeMessage.PhotoMessage parsePhoto(JsonObject obj) {
        if (!isShortString(obj.get("actor")) || !isString(obj.get("png"))) {
            return null;
        }
        String encoded = obj.get("png").getAsString();
        if (encoded.length() > 32768) {
            return null;
        }
        byte[] png;
        try {
            png = Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException ex) {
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
        return new BridgeMessage.PhotoMessage(obj.get("actor").getAsString(), png);
    }

    /**
     * Lowercase dot-separated segments, each starting with a letter: "a.b_1" matches, while
     * "a..b", "1a" and "A" do not.
     */
    private static final Pattern KEY_PATTERN =
            Pattern.compile("[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)*");

    public static boolean isValidKey(String key) {
        return key != null && key.length() <= 64 && KEY_PATTERN.matcher(key).matches();
    }

    public static BridgeMessage.AdjustmentMessage parseAdjustment(JsonObject obj) {
        if (!isShortString(obj.get("id"))
                || !isString(obj.get("clave")) || !isNumber(obj.get("valor"))) {
            return null;
        }
        String key = obj.get("clave").getAsString();
        if (!isValidKey(key)) {
            return null;
        }
        double secs = obj.get("valor").getAsDouble();
        // The value must be integral and at most 1,000,000 in magnitude: 3.0 is kept as 3, and 3.5
        // or 2000000 is rejected.
        if (secs != Math.rint(secs) || Math.abs(secs) > 1_000_000) {
            return null;
        }
        return new BridgeMessage.AdjustmentMessage(obj.get("id").getAsString(), key, (int) secs);
    }

    /**
     * Needs short "id" and "accion", "parametros" as an object or array, and an actor object with
     * a short id and a string name, plus a numeric "veces". "paraTodos" and "pagado" are false
     * unless they are literally true.
     */
    public static BridgeMessage.ActionMessage parseAction(JsonObject obj) {
        JsonElement params = obj.get("parametros");
        JsonElement actor = obj.get("actor");
        if (!isShortString(obj.get("id")) || !isShortString(obj.get("accion"))
                || params == null || (!params.isJsonObject() && !params.isJsonArray())
                || actor == null || !actor.isJsonObject()) {
            return null;
        }
        JsonObject actorObj = actor.getAsJsonObject();
        if (!isShortString(actorObj.get("id")) || !isString(actorObj.get("nombre"))
                || !isNumber(obj.get("veces"))) {
            return null;
        }
        return new BridgeMessage.ActionMessage(
                obj.get("id").getAsString(),
                obj.get("accion").getAsString(),
                params,
                new BridgeMessage.Entry(actorObj.get("id").getAsString(), actorObj.get("nombre").getAsString()),
                asInt(obj.get("veces")),
                isTrue(obj.get("paraTodos")),
                isTrue(obj.get("pagado")));
    }

    private static boolean isTrue(JsonElement element) {
        return element instanceof JsonPrimitive p && p.isBoolean() && p.getAsBoolean();
    }

    private static final Pattern TAG_PATTERN =
            Pattern.compile("[a-z-]{1,32}");

    /**
     * An array with more than 16 items yields an empty set outright; otherwise items that fail the
     * pattern are skipped, duplicates collapse, and first-seen order is kept.
     */
    public static Set<String> parseTags(JsonElement element) {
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

    /**
     * Lines over 65536 characters are refused before parsing. Strict mode plus the END_DOCUMENT
     * check make input such as "{}{}" or a bare array return null, and any parse exception also
     * gives null.
     */
    public static JsonObject parseObject(String line) {
        if (line == null || line.length() > 65536) {
            return null;
        }
        try {
            var reader = new JsonReader(new StringReader(line));
            reader.setLenient(false);
            JsonElement root = jsonAdapter.read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            return root != null && root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (Exception ex) {
            return null;
        }
    }

    private static int asInt(JsonElement element) {
        // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return (int) element.getAsDouble();
    }

    static boolean isString(JsonElement element) {
        return element instanceof JsonPrimitive p && p.isString();
    }

    private static boolean isNumber(JsonElement element) {
        return element instanceof JsonPrimitive p && p.isNumber();
    }

    /**
     * True only for strings of 1 to 256 characters; the empty string fails.
     */
    public static boolean isShortString(JsonElement element) {
        if (!isString(element)) {
            return false;
        }
        int n = element.getAsString().length();
        return n > 0 && n <= 256;
    }
}
