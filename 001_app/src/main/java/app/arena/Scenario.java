/*
 * Turns a scenario JSON text into an immutable record and rejects it at the first problem: a
 * missing field, a non-numeric value, a non-finite number or a non-integer one. parse checks the
 * version first, then fetches the nested objects centro, podio and caja with its min and max.
 * Bounds is built before Scenario because it is the last constructor argument, so the box's
 * orientation check runs before the radius, volume and center checks. Every private getter reports
 * failures as IllegalStateException naming the key.
 */
package app.arena;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * El escenario leído de {@code escenario.json}: centro de la arena, suelo, radio, orientación, la
 * pose de regreso, las poses del podio y la caja de bloques del escenario.
 *
 * <p>Se valida todo al leer: un json a medias no llega a construir un escenario.
 */
public record Scenario(
		String name,
		/** Centro x/z de la arena. */
		double centerX, double centerZ,
		/** Altura del suelo. */
		int floorY, int radius, float orientation,
		Pose2 returnPose,
		Pose2 firstPlace, Pose2 secondPlace, Pose2 thirdPlace,
		Pose2 viewPose,
		/** Caja de bloques del escenario. */
		Bounds bounds) {

	/** Posición y mirada. */
	public record Pose2(double x, double y, double z, float yaw, float pitch) {
	}

	/**
	 * Both ends of the box are inclusive, so equal min and max on every axis describe one block.
	 */
	public record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		public Bounds {
			if (minX > maxX || minY > maxY || minZ > maxZ)
				throw new IllegalStateException("La caja del escenario esta al reves");
		}

		/**
		 * The +1 counts both ends: minX 2 and maxX 5 give 4 columns.
		 */
		public int sizeX() { return maxX - minX + 1; }
		public int sizeY() { return maxY - minY + 1; }
		public int sizeZ() { return maxZ - minZ + 1; }
		/**
		 * The long cast happens before multiplying, so 2000 by 2000 by 2000 gives 8,000,000,000
		 * instead of overflowing int.
		 */
		public long volume() { return (long) sizeX() * sizeY() * sizeZ(); }

		public boolean contains(int x, int y, int z) {
			return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
		}
	}

	/** Tope de bloques de la caja. */
	public static final long MAX_BLOCKS = 2_000_000L;

	public Scenario {
		if (radius < 1 || radius > 64)
			throw new IllegalStateException("radio fuera de 1..64: " + radius);
		// 200 by 100 by 100 is exactly 2,000,000 and passes, while one more layer on any axis
		// fails.
		if (bounds.volume() > MAX_BLOCKS)
			throw new IllegalStateException("La caja del escenario pasa de " + MAX_BLOCKS + " bloques");
		// Flooring maps a center of -0.5 to block -1, where a plain cast would give 0. The check
		// uses the floor height as y.
		if (!bounds.contains((int) Math.floor(centerX), floorY, (int) Math.floor(centerZ)))
			throw new IllegalStateException("El centro de la arena no esta dentro de la caja del escenario");
	}

	/** Columna de bloque del centro. */
	public int blockX() {
		return (int) Math.floor(centerX);
	}

	public int blockZ() {
		return (int) Math.floor(centerZ);
	}

	public static final int VERSION = 1;

	public static Scenario parse(String text) {
		JsonObject root;
		try {
			root = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IllegalStateException("escenario.json no es un objeto JSON", e);
		}
		// The version is read before anything else, so a file in another format reports its
		// version instead of some missing field.
		int version = getInt(root, "version");
		if (version != VERSION)
			throw new IllegalStateException(
					"escenario.json es de la version " + version + ", este mod lee la " + VERSION);

		JsonObject center = getObject(root, "centro");
		JsonObject podium = getObject(root, "podio");
		JsonObject box = getObject(root, "caja");
		JsonObject min = getObject(box, "min");
		JsonObject max = getObject(box, "max");

		return new Scenario(
				getText(root, "nombre"),
				getNumber(center, "x"), getNumber(center, "z"),
				getInt(root, "suelo"),
				getInt(root, "radio"),
				(float) getNumber(root, "orientacion"),
				readPose(getObject(root, "regreso")),
				readPose(getObject(podium, "primero")),
				readPose(getObject(podium, "segundo")),
				readPose(getObject(podium, "tercero")),
				readPose(getObject(podium, "vista")),
				new Bounds(
						getInt(min, "x"), getInt(min, "y"), getInt(min, "z"),
						getInt(max, "x"), getInt(max, "y"), getInt(max, "z")));
	}

	private static Pose2 readPose(JsonObject o) {
		// Only pitch may be absent. x, y, z and yaw are required.
		return new Pose2(getNumber(o, "x"), getNumber(o, "y"), getNumber(o, "z"),
				(float) getNumber(o, "yaw"),
				// El pitch es opcional: sin él queda en 0.
				o.has("pitch") ? (float) getNumber(o, "pitch") : 0f);
	}

	private static JsonObject getObject(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonObject())
			throw new IllegalStateException("escenario.json: falta el objeto " + key);
		return e.getAsJsonObject();
	}

	private static double getNumber(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// A quoted number such as "5" is rejected, because only JSON number primitives pass.
		if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber())
			throw new IllegalStateException("escenario.json: falta el numero " + key);
		double n = e.getAsDouble();
		if (!Double.isFinite(n))
			throw new IllegalStateException("escenario.json: " + key + " no es un numero finito");
		return n;
	}

	private static int getInt(JsonObject o, String key) {
		double n = getNumber(o, key);
		// rint accepts 3.0 and rejects 3.5, so no fraction is silently dropped by the cast.
		if (n != Math.rint(n))
			throw new IllegalStateException("escenario.json: " + key + " tiene que ser entero");
		return (int) n;
	}

	private static String getText(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// Any primitive passes, so a number or boolean is returned as its text.
		if (e == null || !e.isJsonPrimitive())
			throw new IllegalStateException("escenario.json: falta el texto " + key);
		return e.getAsString();
	}
}
