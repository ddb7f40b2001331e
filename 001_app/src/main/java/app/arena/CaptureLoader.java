package app.arena;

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

/**
 * Lee los movimientos grabados desde los recursos y los arma con el constructor de movimientos:
 * el json dice qué mueve cada keyframe de cada hueso.
 */
public final class CaptureLoader {

	/**
	 * The leading slash makes the lookup start at the classpath root, not at this class's package.
	 */
	public static final String CAPTURES_DIR = "/tlj/capturas/";

	private CaptureLoader() {
	}

	/** Un golpe grabado: el movimiento, su uso y su extremidad. */
	public record Entry(AnimationBuilder movement, String use, String limb) {
	}

	/**
	 * Lee el índice de capturas y carga cada movimiento desde su ruta. Los que no están se saltan.
	 */
	public static List<Entry> loadIndex() {
		List<Entry> out = new ArrayList<>();
		try (InputStream stream = CaptureLoader.class.getResourceAsStream(CAPTURES_DIR + "indice.json")) {
			// A missing index gives an empty list, not an error.
			if (stream == null) // sin índice: lista vacía
				return out;
			JsonObject index = JsonParser.parseReader(
					new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement element : index.getAsJsonArray("golpes")) {
				JsonObject hit = element.getAsJsonObject();
				String id = hit.get("id").getAsString();
				// A missing movement file returns null and is skipped. A malformed one throws and
				// aborts the whole index.
				AnimationBuilder movement = loadMovement(CaptureLoader.class, CAPTURES_DIR + id + ".json");
				if (movement != null)
					out.add(new Entry(movement, hit.get("uso").getAsString(), hit.get("extremidad").getAsString()));
			}
		} catch (IOException | RuntimeException e) {
			// Missing keys and wrong types land here too, so no partial list is ever returned.
			throw new IllegalStateException("no se pudo leer el indice de capturas", e);
		}
		return out;
	}

	/** Carga un movimiento grabado ({@code .json}) desde los recursos de {@code source}, o {@code null} si no está. */
	public static AnimationBuilder loadMovement(Class<?> source, String arquetype) {
		try (InputStream stream = source.getResourceAsStream(arquetype)) {
			if (stream == null)
				return null;
			return readMovement(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("no se pudo leer el movimiento grabado " + arquetype, e);
		}
	}

	/** Arma el movimiento desde su json. */
	public static AnimationBuilder readMovement(Reader reader) {
		JsonObject animation = JsonParser.parseReader(reader).getAsJsonObject();
		AnimationBuilder.AnimationDefBuilder builder = AnimationBuilder.start(
						animation.get("id").getAsString(), animation.get("duracion").getAsFloat())
				.contact(animation.get("contacto").getAsFloat())
				// Par fijo para todas las capturas.
				.limits(3.0F, 5.0F);

		// The trail is optional. Only its first two values are read.
		if (animation.has("estela"))
			{
			JsonArray trail = animation.getAsJsonArray("estela");
			builder.trail(trail.get(0).getAsFloat(), trail.get(1).getAsFloat());
			}

		for (JsonElement element : animation.getAsJsonArray("claves"))
			{
			// Each key is [time, pose], and the pose maps bone names to value arrays.
			JsonArray key = element.getAsJsonArray();
			float time = key.get(0).getAsFloat();
			JsonObject pose = key.get(1).getAsJsonObject();
			builder.keyframe(time, Easing.LINEAL, frame -> {
				for (var entry : pose.entrySet()) {
					// The name has to match a constant exactly, or valueOf throws
					// IllegalArgumentException.
					BodyPart part = BodyPart.valueOf(entry.getKey());
					// giro, movimiento y doblez.
					JsonArray values = entry.getValue().getAsJsonArray();
					// The positions follow BodyPart's channel constants. Arms need 10 values,
					// other bones 8.
					frame.rotate(part, values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat())
							.move(part, values.get(3).getAsFloat(), values.get(4).getAsFloat(), values.get(5).getAsFloat())
							.bend(part, values.get(6).getAsFloat(), values.get(7).getAsFloat());
					// Muñeca y giro de la mano solo en los brazos.
					if (part == BodyPart.BRAZO_DERECHO || part == BodyPart.BRAZO_IZQUIERDO)
						frame.wrist(part, values.get(8).getAsFloat()).twist(part, values.get(9).getAsFloat());
					}
			});
			}
		return builder.build();
	}

}
