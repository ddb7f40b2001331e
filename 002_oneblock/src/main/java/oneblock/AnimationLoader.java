/*
 * Loads per-character skeletal clips from a JSON resource and poses a model's parts from them each
 * frame. applyPose gets the character's clips through getClips, which parses them once and caches
 * them. It tracks per-entity playback in stateCache to detect clip changes, and resolves each
 * known part with findPart. It then samples rotation and position keyframes with sampleChannel and
 * crossfades against the previous clip for BLEND_TIME after a switch. All caches are plain static
 * maps shared by every caller.
 */
package oneblock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Plays json skeletal animations from personajes/&lt;character&gt;.json. */
final class AnimationLoader {

    private AnimationLoader() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Chain of child names from the model root down to each known part. */
    static final Map<String, List<String>> PART_CHAINS = Map.ofEntries(
            Map.entry("cadera", List.of("cadera")),
            Map.entry("torso", List.of("cadera", "torso")),
            Map.entry("cabeza", List.of("cadera", "torso", "cabeza")),
            Map.entry("brazo_der", List.of("cadera", "torso", "brazo_der")),
            Map.entry("antebrazo_der", List.of("cadera", "torso", "brazo_der", "antebrazo_der")),
            Map.entry("brazo_izq", List.of("cadera", "torso", "brazo_izq")),
            Map.entry("antebrazo_izq", List.of("cadera", "torso", "brazo_izq", "antebrazo_izq")),
            Map.entry("pierna_der", List.of("cadera", "pierna_der")),
            Map.entry("canilla_der", List.of("cadera", "pierna_der", "canilla_der")),
            Map.entry("pierna_izq", List.of("cadera", "pierna_izq")),
            Map.entry("canilla_izq", List.of("cadera", "pierna_izq", "canilla_izq")));

    /**
     * The key set of a Map.ofEntries map has no fixed iteration order, so parts are posed in no
     * particular order; each part is reset and set on its own, so the order does not change the
     * result.
     */
    static final List<String> PART_NAMES = List.copyOf(PART_CHAINS.keySet());

    /**
     * Keyed by identity of the model root, so two distinct roots get separate entries; the inner
     * map caches resolved parts by name.
     */
    private static final Map<ModelPart, Map<String, ModelPart>> PART_CACHE = new IdentityHashMap<>();

    /**
     * Crossfade length in the units of playTime: the weight of the new clip climbs linearly from 0
     * at playTime 0 to 1 at 0.10.
     */
    static final float BLEND_TIME = 0.10f;
    /**
     * Per-axis signs applied to sampled rotations; with UNIT_Y at -1 the second rotation axis is
     * mirrored while the other two keep the JSON's sign.
     */
    static final float UNIT_X = 1.0f;
    static final float UNIT_Y = -1.0f;
    static final float UNIT_Z = 1.0f;

    /**
     * Length is the clip duration; each channel map goes from bone name to keyframes of the form
     * {time, x, y, z}, with bones holding rotations in degrees and positions holding offsets.
     */
    record AnimationClip(float length, boolean loop,
                         Map<String, float[][]> bones, Map<String, float[][]> positions) {
    }

    /**
     * Keyed by character name; it holds whatever loadClips returned, including an empty or partial
     * map after a read error, so a failed load is not retried.
     */
    private static final Map<String, Map<String, AnimationClip>> clipCache = new HashMap<>();

    /** Per-entity playback: current clip plus the clip it is fading from. */
    static final class PlaybackState {
        final String name;
        final int variant;
        /**
         * Name of the clip being faded from, or null for an entity's first state.
         */
        final String blendFrom;
        /**
         * Playback time the previous clip had reached at the switch; the fade samples the old clip
         * frozen at this instant.
         */
        final float blendDuration;
        /**
         * Overwritten on every applyPose call so that it can seed blendDuration of the next state.
         */
        float time;

        PlaybackState(String name, int variant, String blendFrom, float blendDuration) {
            this.name = name;
            this.variant = variant;
            this.blendFrom = blendFrom;
            this.blendDuration = blendDuration;
        }
    }

    /**
     * Keyed by entity id; entries are never removed one by one, only cleared all at once past
     * 4096.
     */
    private static final Map<Integer, PlaybackState> stateCache = new HashMap<>();

    static Map<String, AnimationClip> getClips(String character) {
        return clipCache.computeIfAbsent(character, AnimationLoader::loadClips);
    }

    /**
     * Expects a top-level object of clips, each with "largo" as length, "bucle" as loop flag and
     * optional "huesos" and "posiciones" channel objects.
     */
    private static Map<String, AnimationClip> loadClips(String character) {
        Map<String, AnimationClip> out = new HashMap<>();
        ResourceLocation id = ResourceLocation.m_214293_(
                "demo_oneblock", "personajes/" + character + ".json");
        try (Reader in = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                .m_215593_(id).m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonObject clip = e.getValue().getAsJsonObject();
                out.put(e.getKey(), new AnimationClip(
                        clip.get("largo").getAsFloat(), clip.get("bucle").getAsBoolean(),
                        parseChannels(clip.getAsJsonObject("huesos")),
                        parseChannels(clip.getAsJsonObject("posiciones"))));
            }
        } catch (Exception ex) {
            // Any exception while reading or parsing only logs a warning; clips parsed before the
            // failure stay in the returned map.
            LOGGER.warn("OneBlock: no se pudieron leer las animaciones de {} ({})", character, ex.toString());
        }
        return out;
    }

    /**
     * A null node, meaning the key was absent, yields an empty channel map.
     */
    private static Map<String, float[][]> parseChannels(JsonObject node) {
        Map<String, float[][]> channels = new HashMap<>();
        if (node == null) return channels;
        for (Map.Entry<String, JsonElement> e : node.entrySet()) {
            JsonArray arr = e.getValue().getAsJsonArray();
            // Each keyframe needs at least four numbers, time then three values; a shorter array
            // throws and ends the character's load in loadClips. Keyframes keep file order, and
            // sampling assumes ascending times.
            float[][] kf = new float[arr.size()][4];
            for (int i = 0; i < kf.length; i++) {
                JsonArray k = arr.get(i).getAsJsonArray();
                for (int j = 0; j < 4; j++) kf[i][j] = k.get(j).getAsFloat();
            }
            channels.put(e.getKey(), kf);
        }
        return channels;
    }

    /** Applies the clip at timestamp {@code playTime} to a model root. */
    static void applyPose(String character, ModelPart model, int entityId,
                          String name, int variant, float playTime) {
        Map<String, AnimationClip> clips = getClips(character);

        PlaybackState st = stateCache.get(entityId);
        // A new state starts whenever the entity has none or its clip name or variant changes; a
        // change carries the old name and last time over as the fade source.
        if (st == null || st.variant != variant || !st.name.equals(name)) {
            if (st == null) st = new PlaybackState(name, variant, null, 0f);
            else st = new PlaybackState(name, variant, st.name, st.time);
            stateCache.put(entityId, st);
            // Past 4096 entries the whole cache is dropped, so every entity restarts without a
            // fade source on its next change.
            if (stateCache.size() > 4096) stateCache.clear();
        }
        // Unknown names fall back to the "quieto" clip; if that is missing too, clip is null and
        // every channel samples as zeros, leaving parts at their reset pose.
        AnimationClip clip = clips.getOrDefault(name, clips.get("quieto"));
        st.time = playTime;
        AnimationClip fromClip = st.blendFrom == null ? null : clips.get(st.blendFrom);
        // w only drops below 1 when playTime counts from the switch; for example playTime 0.05
        // gives w 0.5, so each value lands halfway between the old and new pose, and from 0.10 on
        // the new clip is used alone.
        float w = fromClip == null ? 1f : Math.min(1f, playTime / BLEND_TIME);

        for (String part : PART_NAMES) {
            ModelPart p = findPart(model, part);
            if (p == null) continue;
            p.m_233569_();     // back to the part's initial pose before applying the clip
            float[] r = sampleChannel(clip == null ? null : clip.bones(), clip, part, playTime);
            float[] pos = sampleChannel(clip == null ? null : clip.positions(), clip, part, playTime);
            if (w < 1f && fromClip != null) {   // crossfade by channels against previous clip
                // The old clip is sampled at st.blendDuration, the instant it was left, so it
                // holds still while fading out.
                float[] pr = sampleChannel(fromClip.bones(), fromClip, part, st.blendDuration);
                float[] pp = sampleChannel(fromClip.positions(), fromClip, part, st.blendDuration);
                for (int i = 0; i < 3; i++) {
                    r[i] = pr[i] + (r[i] - pr[i]) * w;
                    pos[i] = pp[i] + (pos[i] - pp[i]) * w;
                }
            }
            // Sampled rotations are in degrees; they are added in radians on top of the reset
            // pose, each multiplied by its axis sign.
            p.f_104203_ += (float) Math.toRadians(r[0]) * UNIT_X;
            p.f_104204_ += (float) Math.toRadians(r[1]) * UNIT_Y;
            p.f_104205_ += (float) Math.toRadians(r[2]) * UNIT_Z;
            // Offsets are applied with the first two components negated and the third kept.
            p.f_104200_ -= pos[0];
            p.f_104201_ -= pos[1];
            p.f_104202_ += pos[2];
        }
    }

    private static float[] sampleChannel(Map<String, float[][]> chan, AnimationClip clip,
                                         String bone, float t) {
        if (clip == null || chan == null) return new float[3];
        float[][] kf = chan.get(bone);
        if (kf == null || kf.length == 0) return new float[3];
        // Looping clips wrap the time, so t 2.5 in a 1.0 clip becomes 0.5; non-looping clips hold
        // at their length, and a zero-length looping clip is clamped instead of taking a modulo by
        // zero.
        float lt = clip.loop() && clip.length() > 0 ? t % clip.length() : Math.min(t, clip.length());
        // Before the first keyframe the first values are held; past the last, the loop falls
        // through to return the last values.
        if (lt <= kf[0][0]) return new float[]{kf[0][1], kf[0][2], kf[0][3]};
        for (int i = 1; i < kf.length; i++) {
            if (lt <= kf[i][0]) {
                // The floor keeps two keyframes with the same time from dividing by zero.
                float frac = (lt - kf[i - 1][0]) / Math.max(0.0001f, kf[i][0] - kf[i - 1][0]);
                // At the ends the neighbouring keys are repeated; for keys {0,0} and {1,10} at lt
                // 0.5, p0=p1=0 and p2=p3=10, and the formula gives 0.5*(5+7.5-2.5)=5.
                float[] p0 = kf[Math.max(0, i - 2)], p1 = kf[i - 1], p2 = kf[i], p3 = kf[Math.min(kf.length - 1, i + 1)];
                float[] out = new float[3];
                // Catmull-Rom spline between p1 and p2
                float t2 = frac * frac, t3 = t2 * frac;
                for (int c = 1; c < 4; c++) {
                    out[c - 1] = 0.5f * ((2f * p1[c]) + (p2[c] - p0[c]) * frac
                            + (2f * p0[c] - 5f * p1[c] + 4f * p2[c] - p3[c]) * t2
                            + (3f * p1[c] - p0[c] - 3f * p2[c] + p3[c]) * t3);
                }
                return out;
            }
        }
        float[] last = kf[kf.length - 1];
        return new float[]{last[1], last[2], last[3]};
    }

    /** Resolves a model part by name via its parent chain. */
    static ModelPart findPart(ModelPart root, String partName) {
        // When a part cannot be resolved the lambda returns null, which computeIfAbsent does not
        // store, so missing parts are looked up again on every call.
        return PART_CACHE
                .computeIfAbsent(root, r -> new HashMap<>())
                .computeIfAbsent(partName, name -> {
                    ModelPart part = root;
                    for (String seg : chainFor(name)) {
                        // Walks one child per chain segment from the root; any missing link ends
                        // the walk with null.
                        if (!part.m_233562_(seg)) return null;
                        part = part.m_171324_(seg);
                    }
                    return part;
                });
    }

    /**
     * Names outside PART_CHAINS attach under the longest known part that prefixes them followed by
     * an underscore, so "pierna_der_pie" gets the chain cadera, pierna_der, pierna_der_pie. With
     * no such prefix the name is looked up directly under the root.
     */
    private static List<String> chainFor(String partName) {
        List<String> direct = PART_CHAINS.get(partName);
        if (direct != null) return direct;
        String longest = null;
        for (String known : PART_NAMES) {
            if (partName.startsWith(known + "_") && (longest == null || known.length() > longest.length())) {
                longest = known;
            }
        }
        if (longest == null) return List.of(partName);
        List<String> chain = new ArrayList<>(PART_CHAINS.get(longest));
        chain.add(partName);
        return chain;
    }
}
