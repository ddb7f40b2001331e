package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Lectura de la clave "cantidad" de una entrada json, acotada a un rango: si falta usa el
 * predeterminado y cualquier número fuera de rango se acota. Sin estado.
 */
public final class Amounts {

	/** La clave de cantidad que se lee de cada entrada. */
	public static final String AMOUNT_KEY = "cantidad";

	private Amounts() {
	}

	/** Rango aceptado y su predeterminado. */
	public record Range(int min, int max, int def) {
		public Range {
			// Since min is at least 1, readAmount never returns zero or a negative value.
			if (min < 1 || max < min || def < min || def > max)
				throw new IllegalArgumentException("Rango de cantidad invalido: " + min + ".." + max + " (" + def + ")");
		}
	}

	/**
	 * Lee la cantidad de la entrada, ACOTADA a su rango: sin número usa el predeterminado y
	 * cualquier número afuera de rango se acota. Redondea a entero.
	 */
	public static int readAmount(JsonElement entry, Range range) {
		double amount = range.def();
		if (entry != null && entry.isJsonObject()) {
			JsonElement raw = ((JsonObject) entry).get(AMOUNT_KEY);
			if (raw != null && raw.isJsonPrimitive() && ((JsonPrimitive) raw).isNumber()
					&& Double.isFinite(raw.getAsDouble()))
				amount = raw.getAsDouble();
		}
		// Rounds half up, then clamps: 2.5 gives 3, and 0 with min 1 gives 1.
		return (int) Math.max(range.min(), Math.min(range.max(), Math.round(amount)));
	}

	/**
	 * Como {@link #readAmount} pero se ESCALA por {@code scale} (al menos 1). Topa al máximo de
	 * int: una cantidad absurda no revienta.
	 */
	public static int readScaledAmount(JsonElement entry, Range range, int scale) {
		// Long multiplication: 1,000,000 × 5,000 = 5,000,000,000, capped to Integer.MAX_VALUE. A
		// scale of zero or below counts as 1.
		return (int) Math.min(Integer.MAX_VALUE, (long) readAmount(entry, range) * Math.max(1, scale));
	}
}
