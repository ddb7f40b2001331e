package oneblock;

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
 * Los ajustes propios de un juego: numeros con un rango. El juego declara
 * cada ajuste (clave, limites y que pasa al poner cada valor).
 */
public final class SettingsRegistry {
	/**
	 * parseDeclarations checks for the literal value 1, not for this constant.
	 */
	public static final int VERSION = 1;

	/** Unos ajustes que no admiten ninguno. */
	public static final SettingsRegistry NONE = new SettingsRegistry(true);
	/**
	 * Used only for option names (1 to 16 lowercase letters). Setting keys go through
	 * JsonUtil.isValidKey instead.
	 */
	private static final Pattern KEY_PATTERN = Pattern.compile("[a-z]{1,16}");
	private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/ajustes");

	/** Los ajustes declarados, por su clave. */
	private final Map<String, Registration> settings = new LinkedHashMap<>();
	private final boolean disabled;

	public SettingsRegistry() {
		this(false);
	}

	private SettingsRegistry(final boolean disabled) {
		this.disabled = disabled;
	}

	/** Lo que el juego hace con un ajuste. */
	public interface SettingHandler {
		int getDefaultValue();

		/** Pone el valor y devuelve su resultado. */
		String describe(int value);

		/** Valores con nombre que acompañan al ajuste. */
		default Map<String, Integer> getOptions() {
			return Map.of();
		}
	}

	/** Un ajuste tal como sale en la foto. */
	public record SettingSnapshot(String key, int defaultValue, int min, int max, int step,
			Map<String, Integer> options) {
	}

	/** Un ajuste como lo declara ajustes.json, sin quien lo ponga todavia. */
	public record Declaration(String key, int min, int max, int step, int defaultValue, boolean createOnStart) {
	}

	/**
	 * Lee un ajustes.json: rangos completos y precisos, o falla.
	 */
	public static List<Declaration> parseDeclarations(final JsonObject root) {
		// The version is compared as a double: 1 and 1.0 pass, while the string "1" fails.
		if (!(root.get("version") instanceof JsonPrimitive version)
				|| !version.isNumber()
				|| version.getAsDouble() != 1) {
			throw new IllegalStateException("ajustes.json tiene que ser la version 1");
		}
		if (!(root.get("ajustes") instanceof JsonArray declared)) {
			throw new IllegalStateException("ajustes.json sin su lista «ajustes»");
		}
		// This is the same 16 limit that register enforces.
		if (declared.size() > 16) {
			throw new IllegalStateException("ajustes.json declara mas de 16 ajustes");
		}
		List<Declaration> found = new ArrayList<>();
		for (JsonElement raw : declared) {
			final Declaration one = parseDeclaration(raw);
			if (found.stream().anyMatch(other -> other.key().equals(one.key()))) {
				throw new IllegalStateException("ajustes.json repite " + one.key());
			}
			found.add(one);
		}
		return List.copyOf(found);
	}

	private static Declaration parseDeclaration(final JsonElement raw) {
		if (!(raw instanceof JsonObject one)) {
			throw new IllegalStateException("ajustes.json: un ajuste que no es un objeto");
		}
		String key = one.get("clave") instanceof JsonPrimitive k && k.isString() ? k.getAsString() : null;
		if (!JsonUtil.isValidKey(key)) {
			throw new IllegalStateException("ajustes.json: clave que no vale: " + key);
		}
		int min = readInt(one, "min", key);
		int max = readInt(one, "max", key);
		int step = readInt(one, "paso", key);
		int defaultValue = readInt(one, "deFabrica", key);
		// El que no encaja en su propio rango no se corrige callado: falla.
		if (min > max || step < 1 || (max - (long) min) % step != 0) {
			throw new IllegalStateException("ajustes.json: el rango de " + key + " no cae en su paso");
		}
		// Example: with min 0 and step 5, a factory value of 7 is rejected.
		if (defaultValue < min || defaultValue > max || (defaultValue - (long) min) % step != 0) {
			throw new IllegalStateException("ajustes.json: el de fabrica de " + key
					+ " no esta en su rango y su paso");
		}
		JsonElement createOnStart = one.get("alCrear");
		if (createOnStart != null && (!(createOnStart instanceof JsonPrimitive b) || !b.isBoolean())) {
			throw new IllegalStateException("ajustes.json: alCrear de " + key + " tiene que ser true o false");
		}
		// alCrear is optional, and an absent alCrear means false.
		return new Declaration(key, min, max, step, defaultValue, createOnStart != null && createOnStart.getAsBoolean());
	}

	private static int readInt(final JsonObject one, final String name, final String key) {
		// Solo enteros exactos de hasta ±1000000; lo demas falla.
		double value =
				one.get(name) instanceof JsonPrimitive number && number.isNumber() ? number.getAsDouble() : Double.NaN;
		if (value != Math.rint(value) || Math.abs(value) > 1e6) {
			throw new IllegalStateException("ajustes.json: " + name + " de " + key
					+ " tiene que ser un entero de ±1000000");
		}
		return (int) value;
	}

	/**
	 * Liga cada ajuste declarado con el handler que dice el juego. Declarado
	 * y sin handler (o al reves) falla.
	 */
	public synchronized void applyFile(final JsonObject root, final Map<String, SettingHandler> handlers) {
		// Both directions are checked before anything is registered, so a mismatch between file
		// and handlers registers nothing.
		List<Declaration> declared = parseDeclarations(root);
		for (Declaration settingDeclaration : declared) {
			if (!handlers.containsKey(settingDeclaration.key())) {
				throw new IllegalStateException("ajustes.json declara " + settingDeclaration.key()
						+ " y el juego no dice que lo pone");
			}
		}
		for (String key : handlers.keySet()) {
			if (declared.stream().noneMatch(d -> d.key().equals(key))) {
				throw new IllegalStateException("El juego pone " + key + " y su ajustes.json no lo declara");
			}
		}
		// Only key, range and step are stored. defaultValue and createOnStart from the file are
		// not kept here.
		for (Declaration settingDeclaration : declared) {
			register(settingDeclaration.key(), settingDeclaration.min(), settingDeclaration.max(),
					settingDeclaration.step(), handlers.get(settingDeclaration.key()));
		}
	}

	/**
	 * Aplica cada valor del mapa. Cada falla sale con el nombre del ajuste
	 * y no tumba a los demas.
	 */
	public Map<String, String> applyAll(final Map<String, Integer> values) {
		// Results keep the input order. checkValue and applyValue each take the lock separately,
		// so this method as a whole is not atomic.
		Map<String, String> results = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> entry : values.entrySet()) {
			String fault = checkValue(entry.getKey(), entry.getValue());
			results.put(entry.getKey(), fault != null ? fault : applyValue(entry.getKey(), entry.getValue()));
		}
		return results;
	}

	public synchronized void register(final String key, final int min, final int max, final int step,
										final SettingHandler handler) {
		if (disabled) {
			throw new IllegalStateException("Estos ajustes no admiten ninguno");
		}
		if (!JsonUtil.isValidKey(key)) {
			throw new IllegalArgumentException(
					"La clave de un ajuste son tramos en minusculas separados por un punto: " + key);
		}
		if (settings.containsKey(key)) {
			throw new IllegalArgumentException("El ajuste ya esta declarado: " + key);
		}
		if (settings.size() >= 16) {
			throw new IllegalArgumentException("Un juego declara como mucho 16 ajustes");
		}
		// This is the same ±1000000 limit that readInt enforces for the file.
		if (Math.abs((long) min) > 1_000_000 || Math.abs((long) max) > 1_000_000) {
			throw new IllegalArgumentException("El rango de " + key + " pasa del tope de 1000000");
		}
		if (min > max || step < 1 || (max - (long) min) % step != 0) {
			throw new IllegalArgumentException(
					"El rango de " + key + " no sirve: de " + min + " a " + max + " de " + step + " en " + step);
		}
		if (handler == null) {
			throw new IllegalArgumentException("El ajuste " + key + " no dice que pone");
		}
		settings.put(key, new Registration(min, max, step, handler));
	}

	public synchronized boolean isEmpty() {
		return settings.isEmpty();
	}

	/** Valida sin aplicar: null si el valor vale. */
	synchronized String checkValue(final String key, final int value) {
		Registration registration = settings.get(key);
		if (registration == null) {
			return "clave-desconocida";
		}
		if (value < registration.min() || value > registration.max()
				|| (value - (long) registration.min()) % registration.step() != 0) {
			return "fuera-de-rango";
		}
		return null;
	}

	/**
	 * The lock is held only for the lookup, and describe runs unlocked. Only RuntimeException
	 * becomes "fallo-al-ajustar"; Errors propagate.
	 */
	String applyValue(final String key, final int value) {
		final Registration registration;
		synchronized (this) {
			registration = settings.get(key);
		}
		if (registration == null) {
			return "clave-desconocida";
		}
		try {
			return registration.handler().describe(value);
		} catch (RuntimeException failure) {
			LOG.warn("El ajuste {} fallo al poner {}: el mundo sigue como estaba", key, value, failure);
			return "fallo-al-ajustar";
		}
	}

	/** La foto de los ajustes en JSON, o null si no hay ninguno; el que falla al leerse no sale. */
	String snapshot() {
		// Entries are copied under the lock so the handler calls below run without it.
		final List<Map.Entry<String, Registration>> copy;
		synchronized (this) {
			if (settings.isEmpty()) {
				return null;
			}
			copy = new ArrayList<>(settings.entrySet());
		}
		List<SettingSnapshot> menu = new ArrayList<>();
		for (Map.Entry<String, Registration> entry : copy) {
			Registration registration = entry.getValue();
			try {
				// El valor se acota al tope; un ajuste roto no oculta al resto.
				int defaultValue = Math.max(-1_000_000, Math.min(1_000_000, registration.handler().getDefaultValue()));
				menu.add(new SettingSnapshot(entry.getKey(), defaultValue, registration.min(), registration.max(),
						registration.step(), sanitizeExtras(registration.handler().getOptions())));
			} catch (RuntimeException failure) {
				LOG.warn("El ajuste {} fallo al leerse: no sale en esta foto", entry.getKey(), failure);
			}
		}
		return JsonUtil.toJson(menu);
	}

	/** Los valores con nombre que salen en la foto, acotados. */
	private static Map<String, Integer> sanitizeExtras(final Map<String, Integer> raw) {
		Map<String, Integer> clean = new LinkedHashMap<>();
		if (raw == null) {
			return clean;
		}
		for (Map.Entry<String, Integer> entry : raw.entrySet()) {
			if (clean.size() >= 4) {
				break;
			}
			Integer value = entry.getValue();
			if (entry.getKey() != null && KEY_PATTERN.matcher(entry.getKey()).matches()
					&& value != null && value >= 0 && value <= 1_000_000_000) {
				clean.put(entry.getKey(), value);
			}
		}
		return clean;
	}

	record Registration(int min, int max, int step, SettingHandler handler) {
	}
}
