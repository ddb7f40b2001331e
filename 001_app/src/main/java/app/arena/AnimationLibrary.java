/*
 * Loads named animation clips from a JSON object whose clips member maps each name to a clip with
 * duracion, bucle and huesos. Each bone holds optional giro and mover keyframe lists, which are
 * parsed into Keyframes. Callers fetch an Animation by name and call applyPose with a time and
 * weight. applyPose wraps or bounds the time, samples each channel into a shared scratch buffer,
 * and adds the weighted values onto the matching ModelPart fields.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

// Clips de animación leídos de un JSON. Cada clip tiene duración, bucle y fotogramas de giro y posición por hueso, que se suman a las partes del modelo multiplicados por un peso.
public final class AnimationLibrary {

	/**
	 * Immutable map from load; such maps reject null keys, which is why getAnimation checks for
	 * null before the lookup.
	 */
	private final Map<String, Animation> clips;

	private AnimationLibrary(final Map<String, Animation> clips) {
		this.clips = clips;
	}

	public Animation getAnimation(final String name) {
		return name == null ? null : this.clips.get(name);
	}

	public Set<String> animationNames() {
		return Collections.unmodifiableSet(this.clips.keySet());
	}

	// Interpolación de cada fotograma, leída del texto "suave" o "paso"; cualquier otro valor es lineal.
	static final byte LINEAR = 0, SMOOTH = 1, STEP = 2;

	/**
	 * A missing clips, duracion, bucle or huesos member, or a malformed frame, surfaces as a
	 * runtime exception from Gson or a null dereference. Closing the reader also closes the given
	 * stream.
	 */
	public static AnimationLibrary load(final InputStream input) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
			JsonObject document = JsonParser.parseReader(reader).getAsJsonObject();
			Map<String, Animation> clips = new HashMap<>();
			for (Map.Entry<String, JsonElement> clip : document.getAsJsonObject("clips").entrySet())
				clips.put(clip.getKey(), Animation.parse(clip.getKey(), clip.getValue().getAsJsonObject()));
			return new AnimationLibrary(Map.copyOf(clips));
		}
	}

	/**
	 * try-with-resources skips closing a null resource, so a missing path reaches the explicit
	 * check and becomes an IllegalStateException, as read failures do.
	 */
	public static AnimationLibrary loadFromResource(final Class<?> anchor, final String resourcePath) {
		try (InputStream input = anchor.getResourceAsStream(resourcePath)) {
			if (input == null) throw new IllegalStateException("falta el recurso " + resourcePath);
			return load(input);
		} catch (final IOException error) {
			throw new IllegalStateException("no se pudo leer " + resourcePath, error);
		}
	}

	public static final class Animation {

		private final String name;
		private final float lengthSeconds;
		private final boolean looping;
		private final String[] boneNames;
		private final Keyframes[] rotations;
		private final Keyframes[] positions;
		/**
		 * Reused by every applyPose call on this instance to hold one sampled channel, so calls on
		 * the same Animation must not overlap.
		 */
		private final float[] scratch = new float[3];

		private Animation(final String name, final float lengthSeconds, final boolean looping, final String[] boneNames, final Keyframes[] rotations, final Keyframes[] positions) {
			this.name = name;
			this.lengthSeconds = lengthSeconds;
			this.looping = looping;
			this.boneNames = boneNames;
			this.rotations = rotations;
			this.positions = positions;
		}

		public String getName() {
			return this.name;
		}

		public float getLengthSeconds() {
			return this.lengthSeconds;
		}

		public boolean isLooping() {
			return this.looping;
		}

		/**
		 * Bone order follows the JSON member order. A bone without giro or mover gets a null
		 * channel, which applyPose and sampleBone skip.
		 */
		static Animation parse(final String name, final JsonObject json) {
			JsonObject hueso = json.getAsJsonObject("huesos");
			String[] bones = new String[hueso.size()];
			Keyframes[] rotations = new Keyframes[bones.length];
			Keyframes[] positions = new Keyframes[bones.length];
			int index = 0;
			for (Map.Entry<String, JsonElement> boneEntry : hueso.entrySet()) {
				JsonObject bone = boneEntry.getValue().getAsJsonObject();
				bones[index] = boneEntry.getKey();
				rotations[index] = Keyframes.parse(bone.getAsJsonArray("giro"));
				positions[index] = Keyframes.parse(bone.getAsJsonArray("mover"));
				index++;
			}
			return new Animation(name, json.get("duracion").getAsFloat(), json.get("bucle").getAsBoolean(), bones, rotations, positions);
		}

		public String[] getBoneNames() {
			// Returns a copy so that callers cannot reorder the array that indexes rotations and
			// positions.
			return this.boneNames.clone();
		}

		public void applyPose(final Map<String, ModelPart> bones, final float time, final float weight,
		                      final Set<String> overriddenBones, final float overriddenWeight) {
			// The negated comparisons also treat NaN weights as non-positive, so a call where
			// neither weight is usable does nothing.
			if (!(weight > 0.0f) && !(overriddenWeight > 0.0f)) return;
			float sampleTime = wrapTime(time);
			for (int i = 0; i < this.boneNames.length; i++) {
				ModelPart part = bones.get(this.boneNames[i]);
				if (part == null) continue;
				// Bones listed in overriddenBones use overriddenWeight instead of weight, which
				// lets one clip drive some bones at a different strength.
				float blendWeight = overriddenBones != null && overriddenBones.contains(this.boneNames[i])
						? overriddenWeight : weight;
				if (!(blendWeight > 0.0f)) continue;
				if (this.rotations[i] != null) {
					this.rotations[i].sample(sampleTime, this.scratch);
					// The pose is added, not assigned, so values build up across calls. Example: a
					// sampled 0.5 at weight 0.4 adds 0.2, and applying it twice adds 0.4.
					part.f_104203_ += this.scratch[0] * blendWeight;
					part.f_104204_ += this.scratch[1] * blendWeight;
					part.f_104205_ += this.scratch[2] * blendWeight;
				}
				if (this.positions[i] != null) {
					this.positions[i].sample(sampleTime, this.scratch);
					part.f_104200_ += this.scratch[0] * blendWeight;
					part.f_104201_ += this.scratch[1] * blendWeight;
					part.f_104202_ += this.scratch[2] * blendWeight;
				}
			}
		}

		public void applyPose(final Map<String, ModelPart> bones, final float time, final float weight) {
			applyPose(bones, time, weight, null, 0.0f);
		}

		float wrapTime(final float time) {
			// A zero, negative or NaN length, or an infinite or NaN time, samples at 0.
			if (!(this.lengthSeconds > 0.0f) || !Float.isFinite(time)) return 0.0f;
			if (this.looping) {
				float wrapped = time % this.lengthSeconds;
				// Java's % keeps the sign of the dividend, so negatives are shifted up. Example:
				// with length 2, a time of -0.5 gives -0.5, then 1.5, and 5.0 gives 1.0.
				return wrapped < 0.0f ? wrapped + this.lengthSeconds : wrapped;
			}
			// Non-looping clips pass the time to Mth.m_14036_ with 0 and the clip length.
			return Mth.m_14036_(time, 0.0f, this.lengthSeconds);
		}

		/**
		 * Finds the first bone with this name and returns a fresh array rather than the scratch
		 * buffer. It returns null when the bone or the requested channel is absent.
		 */
		float[] sampleBone(final String boneName, final boolean rotation, final float time) {
			for (int i = 0; i < this.boneNames.length; i++) {
				if (!this.boneNames[i].equals(boneName)) continue;
				Keyframes channel = rotation ? this.rotations[i] : this.positions[i];
				if (channel == null) return null;
				float[] result = new float[3];
				channel.sample(wrapTime(time), result);
				return result;
			}
			return null;
		}
	}

	static final class Keyframes {

		// Los valores x, y, z de cada fotograma van seguidos en una sola matriz.
		final float[] times;
		final float[] values;
		/**
		 * The mode of each frame governs the segment that starts at that frame.
		 */
		final byte[] interpolations;

		Keyframes(final float[] times, final float[] values, final byte[] interpolations) {
			this.times = times;
			this.values = values;
			this.interpolations = interpolations;
		}

		static Keyframes parse(final JsonArray jsonKeyframes) {
			// Empty lists become null, so every Keyframes has at least one frame, which sample
			// relies on.
			if (jsonKeyframes == null || jsonKeyframes.isEmpty()) return null;
			int count = jsonKeyframes.size();
			float[] times = new float[count];
			float[] values = new float[count * 3];
			byte[] interpolations = new byte[count];
			for (int i = 0; i < count; i++) {
				JsonArray frame = jsonKeyframes.get(i).getAsJsonArray();
				// Each frame is an array of time, x, y, z and interpolation name; a shorter array
				// throws. Times are expected in ascending order, since sample searches linearly.
				times[i] = frame.get(0).getAsFloat();
				values[i * 3] = frame.get(1).getAsFloat();
				values[i * 3 + 1] = frame.get(2).getAsFloat();
				values[i * 3 + 2] = frame.get(3).getAsFloat();
				String interpolation = frame.get(4).getAsString();
				interpolations[i] = "suave".equals(interpolation) ? SMOOTH : "paso".equals(interpolation) ? STEP : LINEAR;
			}
			return new Keyframes(times, values, interpolations);
		}

		void sample(final float time, final float[] out) {
			int last = this.times.length - 1;
			// A single frame, or a time at or before the first frame, returns the first values; a
			// time at or after the last frame returns the last values.
			if (last == 0 || time <= this.times[0]) { copyValues(0, out); return; }
			if (time >= this.times[last]) { copyValues(last, out); return; }
			// Busca el tramo de fotogramas que contiene el tiempo.
			int after = 1;
			while (after < last && this.times[after] <= time) after++;
			// Example: with times 0, 1, 2 and time 1.5, the search stops at after 2, so before is
			// 1, span is 1 and progress is 0.5.
			int before = after - 1;
			float span = this.times[after] - this.times[before];
			// Two frames with equal times would give a zero span, so progress falls back to 0.
			float progress = span > 0.0f ? (time - this.times[before]) / span : 0.0f;
			if (this.interpolations[before] == STEP) { copyValues(before, out); return; }
			// The smooth path applies if either end of the segment is SMOOTH. It passes
			// Mth.m_216244_ the neighbouring frames too, using the first or last frame in place of
			// a missing neighbour.
			boolean smooth = this.interpolations[before] == SMOOTH || this.interpolations[after] == SMOOTH;
			int prev = Math.max(0, before - 1);
			int next = Math.min(last, after + 1);
			for (int axis = 0; axis < 3; axis++) {
				float a = this.values[before * 3 + axis];
				float b = this.values[after * 3 + axis];
				out[axis] = smooth
						? Mth.m_216244_(progress, this.values[prev * 3 + axis], a, b, this.values[next * 3 + axis])
						: a + (b - a) * progress;
			}
		}

		private void copyValues(final int index, final float[] out) {
			out[0] = this.values[index * 3];
			out[1] = this.values[index * 3 + 1];
			out[2] = this.values[index * 3 + 2];
		}
	}
}
