package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

/**
 * World settings read from a JSON object: `dificultad`, `modo` and optional `ajustes`
 * (a map of key → integer). Unknown difficulty or mode values, or any invalid `ajustes`
 * entry, reject the whole object.
 */
public record GameSettings(String difficulty, String mode, Map<String, Integer> rules) {

	public static final List<String> DIFFICULTIES = List.of("pacifico", "facil", "normal", "dificil");
	public static final List<String> MODES = List.of("supervivencia", "creativo");

	/** Fallback: normal difficulty, survival, no rules. */
	public static final GameSettings DEFAULT = new GameSettings("normal", "supervivencia", Map.of());

	public GameSettings {
		// Null rules become an empty map; the copy keeps the record immutable, and Map.copyOf
		// rejects null keys or values.
		rules = rules == null ? Map.of() : Map.copyOf(rules);
	}

	/**
	 * Parses one settings object; null when a field is missing, a difficulty or mode is
	 * unknown, or `ajustes` is not an object of at most 16 valid key → integer entries.
	 */
	static GameSettings parse(JsonElement element) {
		if (element == null || !element.isJsonObject()) return null;
		JsonObject object = element.getAsJsonObject();
		String difficulty = stringOf(object.get("dificultad"));
		String mode = stringOf(object.get("modo"));
		// The null tests must come before contains, because a List.of list throws on
		// contains(null).
		if (difficulty == null || mode == null
				|| !DIFFICULTIES.contains(difficulty) || !MODES.contains(mode)) {
			return null;
		}

		Map<String, Integer> rules = new LinkedHashMap<>();
		JsonElement ajustes = object.get("ajustes");
		if (ajustes != null) {
			// The size cap is checked before iterating, so an object with 17 or more entries is
			// rejected without reading them.
			if (!ajustes.isJsonObject() || ajustes.getAsJsonObject().size() > 16) return null;
			for (Map.Entry<String, JsonElement> rule : ajustes.getAsJsonObject().entrySet()) {
				Integer value = integerOf(rule.getValue());
				// One bad key or value rejects the whole settings object, not just that entry.
				if (!MessageCodec.isValidKey(rule.getKey()) || value == null) return null;
				rules.put(rule.getKey(), value);
			}
		}
		return new GameSettings(difficulty, mode, rules);
	}

	public Difficulty toDifficulty() {
		return switch (this.difficulty) {
			case "pacifico" -> Difficulty.PEACEFUL;
			case "facil" -> Difficulty.EASY;
			case "dificil" -> Difficulty.HARD;
			// Only the four listed names pass parse; "normal" and any other value map to NORMAL.
			default -> Difficulty.NORMAL;
		};
	}

	public GameType toGameType() {
		// Any mode other than "creativo" is survival.
		return "creativo".equals(this.mode) ? GameType.CREATIVE : GameType.SURVIVAL;
	}

	private static String stringOf(JsonElement element) {
		// Only JSON strings count; a number or boolean gives null.
		return element instanceof JsonPrimitive primitive && primitive.isString() ? primitive.getAsString() : null;
	}

	/** Whole numbers with magnitude at most 1,000,000; anything else is null. */
	private static Integer integerOf(JsonElement element) {
		if (!(element instanceof JsonPrimitive primitive) || !primitive.isNumber()) return null;
		double value = primitive.getAsDouble();
		// 2.5 is rejected, 1000000 accepted, 1000001 rejected; NaN fails the rint test and
		// infinities fail the bound, so the cast never overflows.
		if (value != Math.rint(value) || Math.abs(value) > 1_000_000) return null;
		return (int) value;
	}
}
