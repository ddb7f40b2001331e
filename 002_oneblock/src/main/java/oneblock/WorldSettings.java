package oneblock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

/**
 * Settings for a newly created world: the difficulty, the game mode and
 * game rule overrides.
 */
public record WorldSettings(String difficultyName, String modeName, Map<String, Integer> rules) {

    /** Accepted {@code dificultad} keys. */
    public static final List<String> DIFFICULTIES = List.of("pacifico", "facil", "normal", "dificil");
    /** Accepted {@code modo} keys. */
    public static final List<String> MODES = List.of("supervivencia", "creativo");
    /**
     * Both names in DEFAULT are members of DIFFICULTIES and MODES.
     */
    public static final WorldSettings DEFAULT = new WorldSettings("normal", "supervivencia", Map.of());

    public WorldSettings {
        // Later changes to the caller's map do not reach the record. Map.copyOf throws on a null
        // key or value.
        rules = rules == null ? Map.of() : Map.copyOf(rules); // immutable copy
    }

    /**
     * Parses settings from a JSON object. Returns {@code null} if the element
     * is not an object, the difficulty or mode is missing or unknown, or the
     * {@code ajustes} section is not an object, has more than 16 entries, or
     * holds an invalid key or a value that is not an integer within
     * ±1,000,000. A missing {@code ajustes} section means no rule overrides.
     */
    static WorldSettings fromJson(JsonElement game) {
        if (game == null || !game.isJsonObject()) return null;
        JsonObject o = game.getAsJsonObject();
        String d = stringOrNull(o.get("dificultad"));
        String m = stringOrNull(o.get("modo"));
        // Keys are matched exactly and are case-sensitive.
        if (d == null || m == null || !DIFFICULTIES.contains(d) || !MODES.contains(m)) return null;

        Map<String, Integer> rules = new LinkedHashMap<>();
        JsonElement rulesJson = o.get("ajustes");
        if (rulesJson != null) {
            // Going over 16 entries rejects the whole settings rather than truncating.
            if (!rulesJson.isJsonObject() || rulesJson.getAsJsonObject().size() > 16) return null;
            for (Map.Entry<String, JsonElement> e : rulesJson.getAsJsonObject().entrySet()) {
                Integer v = intOrNull(e.getValue());
                // One bad entry rejects everything, so a partly applied rule set is never
                // returned.
                if (!JsonUtil.isValidKey(e.getKey()) || v == null) return null;
                rules.put(e.getKey(), v);
            }
        }
        return new WorldSettings(d, m, rules);
    }

    /** Translates the difficulty key; unknown keys map to NORMAL. */
    public Difficulty difficulty() {
        // The constructor does not check names, so the default branch also covers records built
        // directly.
        return switch (difficultyName) {
            case "pacifico" -> Difficulty.PEACEFUL;
            case "facil" -> Difficulty.EASY;
            case "dificil" -> Difficulty.HARD;
            default -> Difficulty.NORMAL;
        };
    }

    /** Translates the mode key; anything but {@code creativo} is survival. */
    public GameType gameType() {
        return "creativo".equals(modeName) ? GameType.CREATIVE : GameType.SURVIVAL;
    }

    private static String stringOrNull(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isString() ? p.getAsString() : null;
    }

    private static Integer intOrNull(JsonElement e) {
        if (!(e instanceof JsonPrimitive p) || !p.isNumber()) return null;
        double v = p.getAsDouble();
        // For example, 3.0 is accepted as 3, while 2.5 and 2000000 are rejected. NaN and
        // infinities also fail this check.
        if (v != Math.rint(v) || Math.abs(v) > 1_000_000) return null; // exact integers only
        return (int) v;
    }
}
