package oneblock;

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

/**
 * Clips de animacion por huesos, leidos de un json.
 *
 * <p>No guarda estado de reproduccion: que clip toca, desde cuando y con que peso
 * lo dice quien lo usa.
 */
public final class AnimationSet {

  /** Como se pasa de un gancho al siguiente. */
  static final byte LINEAR = 0;
  /**
   * These values are stored per key in Channel.modes.
   */
  static final byte SMOOTH = 1;
  static final byte STEP = 2;

  private final Map<String, Clip> clips;

  private AnimationSet(Map<String, Clip> clips) {
    this.clips = clips;
  }

  /** El clip por nombre o {@code null} si no existe. */
  public Clip getClip(String name) {
    // A null name is answered here because the map from Map.copyOf throws on get(null).
    return name == null ? null : clips.get(name);
  }

  /** Los nombres de los clips del set, sin poder cambiarlos. */
  public Set<String> getClipNames() {
    return Collections.unmodifiableSet(clips.keySet());
  }

  /** Lee el json de un stream y lo cierra. */
  public static AnimationSet load(InputStream in) throws IOException {
    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      // A missing clips object or a malformed clip throws an unchecked exception, which
      // loadFromResource passes on unwrapped. No partial set is built.
      JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
      Map<String, Clip> clips = new HashMap<>();
      for (Map.Entry<String, JsonElement> entry :
          root.getAsJsonObject("clips").entrySet()) {
        clips.put(entry.getKey(), Clip.parse(entry.getKey(), entry.getValue().getAsJsonObject()));
      }
      return new AnimationSet(Map.copyOf(clips));
    }
  }

  /**
   * Carga desde un recurso del classpath.
   *
   * @throws IllegalStateException si el recurso falta o no se puede leer
   */
  public static AnimationSet loadFromResource(Class<?> loader, String resource) {
    // A null stream means not found. That throw is not an IOException, so it leaves without being
    // wrapped again.
    try (InputStream in = loader.getResourceAsStream(resource)) {
      if (in == null) {
        throw new IllegalStateException("falta el recurso " + resource);
      }
      return load(in);
    } catch (IOException unreadable) {
      throw new IllegalStateException("no se pudo leer " + resource, unreadable);
    }
  }

  /** Un clip: por hueso, un canal de giro y uno de movimiento. */
  public static final class Clip {

    private final String name;
    private final float length;
    private final boolean looping;
    /** Paralelos por indice de hueso. */
    private final String[] boneNames;
    private final Channel[] rotations;
    private final Channel[] positions;
    /** Espacio de trabajo: por eso el clip no es seguro entre hilos. */
    private final float[] scratch = new float[3];

    private Clip(
        String name,
        float length,
        boolean looping,
        String[] boneNames,
        Channel[] rotations,
        Channel[] positions) {
      this.name = name;
      this.length = length;
      this.looping = looping;
      this.boneNames = boneNames;
      this.rotations = rotations;
      this.positions = positions;
    }

    public String getName() {
      return name;
    }

    public float getLength() {
      return length;
    }

    public boolean isLooping() {
      return looping;
    }

    static Clip parse(String name, JsonObject json) {
      JsonObject bones = json.getAsJsonObject("huesos");
      // The arrays are filled in the object's entry order, so a bone's name, rotation and position
      // share one index.
      String[] names = new String[bones.size()];
      Channel[] rotations = new Channel[names.length];
      Channel[] positions = new Channel[names.length];
      int at = 0;
      for (Map.Entry<String, JsonElement> entry : bones.entrySet()) {
        JsonObject bone = entry.getValue().getAsJsonObject();
        names[at] = entry.getKey();
        // giro or mover may be absent or empty. The channel is then null, and apply and sampleBone
        // skip it.
        rotations[at] = Channel.parse(bone.getAsJsonArray("giro"));
        positions[at] = Channel.parse(bone.getAsJsonArray("mover"));
        at++;
      }
      return new Clip(
          name,
          json.get("duracion").getAsFloat(),
          json.get("bucle").getAsBoolean(),
          names,
          rotations,
          positions);
    }

    /** Una copia de los nombres de hueso. */
    public String[] getBoneNames() {
      // The array is cloned so callers cannot reorder the names the channels are paired with.
      String[] names = boneNames.clone();
      return names;
    }

    /**
     * Suma el clip sobre las partes del modelo, sin guardar nada. Los huesos de la
     * mascara usan su propio peso.
     */
    public void apply(
        Map<String, ModelPart> renderer,
        float sec,
        float weight,
        Set<String> maskBones,
        float maskWeight) {
      // The negated comparisons also return for NaN: nothing is applied unless one of the weights
      // is above zero.
      if (!(weight > 0f) && !(maskWeight > 0f)) {
        return;
      }
      float localSec = wrapTime(sec);
      for (int at = 0; at < boneNames.length; at++) {
        ModelPart part = renderer.get(boneNames[at]);
        if (part == null) {
          continue; // Un hueso que el modelo no tiene se salta.
        }
        // Masked bones use maskWeight even when it is zero, which leaves them untouched.
        float localWeight = maskBones != null && maskBones.contains(boneNames[at]) ? maskWeight : weight;
        if (!(localWeight > 0f)) {
          continue;
        }
        if (rotations[at] != null) {
          // scratch is shared by both channels, so each result is used before the next sample
          // overwrites it.
          rotations[at].sample(localSec, scratch);
          // Values are added, not set, so several clips can be layered on one pose. Without a
          // reset between frames the offsets keep growing.
          part.f_104203_ += scratch[0] * localWeight;
          part.f_104204_ += scratch[1] * localWeight;
          part.f_104205_ += scratch[2] * localWeight;
        }
        if (positions[at] != null) {
          positions[at].sample(localSec, scratch);
          part.f_104200_ += scratch[0] * localWeight;
          part.f_104201_ += scratch[1] * localWeight;
          part.f_104202_ += scratch[2] * localWeight;
        }
      }
    }

    /** Lo mismo sin mascara. */
    public void apply(
        Map<String, ModelPart> renderer, float sec, float weight) {
      apply(renderer, sec, weight, null, 0f);
    }

    /**
     * Lleva el tiempo al rango del clip: con bucle da la vuelta, sin bucle se
     * sujeta a la duracion.
     */
    float wrapTime(float sec) {
      // A zero, negative or NaN length, or a non-finite time, gives 0.
      if (!(length > 0f) || !Float.isFinite(sec)) {
        return 0f;
      }
      if (looping) {
        // Java % keeps the sign of sec. With length 2, sec -0.5 gives -0.5, which is then shifted
        // to 1.5.
        float wrapped = sec % length;
        return wrapped < 0f ? wrapped + length : wrapped;
      }
      // With length 2, a sec of 3 gives 2 and a sec of -1 gives 0.
      return Mth.m_14036_(sec, 0f, length);
    }

    /**
     * El giro o el movimiento de un hueso en un tiempo, o {@code null} si el clip no
     * lo trae.
     */
    float[] sampleBone(String boneName, boolean rotations, float sec) {
      for (int at = 0; at < this.boneNames.length; at++) {
        if (!this.boneNames[at].equals(boneName)) {
          continue;
        }
        Channel channel = rotations ? this.rotations[at] : this.positions[at];
        if (channel == null) {
          return null;
        }
        // This returns a new array on each call, unlike apply, so the result can be kept.
        float[] out = new float[3];
        channel.sample(wrapTime(sec), out);
        return out;
      }
      return null; // un hueso que el clip no trae
    }
  }

  /** Los ganchos de un canal: tiempos, valores xyz y modo de cada uno. */
  static final class Channel {

    final float[] times;
    /** Interleados por gancho: {@code [x0, y0, z0, x1, ...]}. */
    final float[] values;
    final byte[] modes;

    Channel(float[] times, float[] values, byte[] modes) {
      this.times = times;
      this.values = values;
      this.modes = modes;
    }

    /**
     * Each key is [time, x, y, z, mode], and a shorter array throws. The times are not sorted
     * here, but sample reads them as ascending.
     */
    static Channel parse(JsonArray keys) {
      if (keys == null || keys.isEmpty()) {
        return null; // Sin ganchos no hay canal.
      }
      int count = keys.size();
      float[] times = new float[count];
      float[] values = new float[count * 3];
      byte[] modes = new byte[count];
      for (int at = 0; at < count; at++) {
        JsonArray key = keys.get(at).getAsJsonArray();
        times[at] = key.get(0).getAsFloat();
        values[at * 3] = key.get(1).getAsFloat();
        values[at * 3 + 1] = key.get(2).getAsFloat();
        values[at * 3 + 2] = key.get(3).getAsFloat();
        String mode = key.get(4).getAsString();
        // Any text other than suave or paso becomes LINEAR.
        modes[at] = "suave".equals(mode) ? SMOOTH : "paso".equals(mode) ? STEP : LINEAR;
      }
      return new Channel(times, values, modes);
    }

    /**
     * El valor en un tiempo, interpolado entre ganchos.
     * Antes o despues del primero o ultimo gancho se sujeta el valor, no se extrapola.
     */
    void sample(float sec, float[] out) {
      int count = times.length;
      // A single key, or a time at or before the first key, returns the first key's value.
      if (count == 1 || sec <= times[0]) {
        writeKey(0, out);
        return;
      }
      if (sec >= times[count - 1]) {
        writeKey(count - 1, out);
        return;
      }
      int next = 0;
      // This finds the last key at or before sec. The end checks above keep next + 1 inside the
      // array.
      while (next + 1 < count && times[next + 1] <= sec) {
        next++;
      }
      float span = times[next + 1] - times[next];
      // Equal neighbouring times give span 0, and percent 0 avoids dividing by zero.
      float percent = span > 0f ? (sec - times[next]) / span : 0f;
      if (modes[next] == STEP) {
        writeKey(next, out);
        return; // paso: el valor se queda quieto hasta el proximo gancho
      }
      // Either end of the segment being smooth makes the whole segment smooth. Step depends only
      // on the earlier key.
      boolean smooth = modes[next] == SMOOTH || modes[next + 1] == SMOOTH;
      // At the ends the missing neighbour repeats the nearest key. With 4 keys and next 0, before
      // is 0 and after is 2. With next 2, before is 1 and after is 3.
      int before = Math.max(0, next - 1);
      int after = Math.min(count - 1, next + 1 + 1);
      for (int axis = 0; axis < 3; axis++) {
        float p1 = values[next * 3 + axis];
        float p2 = values[(next + 1) * 3 + axis];
        out[axis] =
            smooth
                ? Mth.m_216244_(
                    percent,
                    values[before * 3 + axis],
                    p1,
                    p2,
                    values[after * 3 + axis])
                : p1 + (p2 - p1) * percent;
      }
    }

    private void writeKey(int at, float[] out) {
      out[0] = values[at * 3];
      out[1] = values[at * 3 + 1];
      out[2] = values[at * 3 + 2];
    }
  }
}
