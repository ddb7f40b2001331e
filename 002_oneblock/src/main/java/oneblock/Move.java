/*
 * Describes one recorded strike as keyframes on a timeline and evaluates the pose at any time.
 * MovementBuilder collects keyframes, each filled in by a KeyBuilder callback, and build() sorts
 * them by time into an unmodifiable list. Pose2 values hold a block of STRIDE floats per body part
 * in angles, plus one weight per part. poseAt interpolates both arrays linearly, shaped by the
 * easing of the later keyframe.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Un golpe grabado: poses clave en el tiempo (cada una con su curva de llegada), su duracion y el
 * instante de contacto. {@link #poseAt} da la pose interpolada en cualquier instante.
 */
public final class Move {
    /**
     * Floats per body part in Pose2.angles, as KeyBuilder writes them: offsets 0 to 2 for
     * rotation, 3 to 5 for translation, 6 and 7 for bend and axis, 8 for wrist and 9 for hand
     * twist.
     */
    private static final int STRIDE = 10;

    private record Keyframe(float time, Easing easing, Pose2 pose) {
    }

    private final String id;
    private final float duration;
    private final float contact;
    private final List<Keyframe> keyframes;

    private Move(MovementBuilder builder) {
        this.id = builder.id;
        this.duration = builder.duration;
        this.contact = builder.contact;
        List<Keyframe> sorted = new ArrayList<>(builder.keyframes);
        // The sort is stable, so keyframes with equal times keep the order in which they were
        // added.
        sorted.sort((a, b) -> Float.compare(a.time(), b.time()));
        // List.copyOf makes the keyframe list unmodifiable after build.
        this.keyframes = List.copyOf(sorted);
    }

    public static MovementBuilder builder(String id, float duration) {
        return new MovementBuilder(id, duration);
    }

    public String getId() {
        return id;
    }

    public float duration() {
        return duration;
    }

    public float contactTime() {
        return contact;
    }

    /** Instante de la primera pose clave (0 sin poses). */
    public float startTime() {
        return keyframes.isEmpty() ? 0f : keyframes.get(0).time();
    }

    public boolean isEmpty() {
        return keyframes.isEmpty();
    }

    /** La pose en el instante {@code time}: entre dos claves, la curva de la que llega. */
    public Pose2 poseAt(float time) {
        Pose2 out = new Pose2();
        // With no keyframes the result is a fresh Pose2, as its constructor leaves it.
        if (keyframes.isEmpty()) {
            return out;
        }
        Keyframe from = keyframes.get(0);
        // Times at or before the first keyframe clamp to that keyframe's pose.
        if (time <= from.time()) {
            out.copyFrom(from.pose());
            return out;
        }
        for (Keyframe to : keyframes.subList(1, keyframes.size())) {
            // The first keyframe later than time ends the segment. When time lands exactly on a
            // keyframe, that keyframe becomes from and the next gives alpha 0, so the result
            // equals it. Two keyframes sharing one time never form a segment, so the division
            // never sees a zero span.
            if (time < to.time()) {
                // Example: from at 0.2, to at 0.6 and time 0.3 give a raw fraction of 0.25, which
                // the arriving keyframe's easing reshapes before blending.
                float alpha = (float) to.easing().apply((time - from.time()) / (to.time() - from.time()));
                for (int i = 0; i < out.weights.length; i++) {
                    // Weights and angles use the same alpha.
                    out.weights[i] = from.pose().weights[i] + (to.pose().weights[i] - from.pose().weights[i]) * alpha;
                }
                for (int i = 0; i < out.angles.length; i++) {
                    out.angles[i] = from.pose().angles[i] + (to.pose().angles[i] - from.pose().angles[i]) * alpha;
                }
                return out;
            }
            from = to;
        }
        // Past the last keyframe, its pose holds.
        out.copyFrom(from.pose());
        return out;
    }

    /** Arma un {@link Move} clave por clave. */
    public static final class MovementBuilder {
        private final String id;
        private final float duration;
        private float contact;
        private final List<Keyframe> keyframes = new ArrayList<>();

        private MovementBuilder(String id, float duration) {
            this.id = id;
            this.duration = duration;
        }

        /**
         * Contact stays 0 unless this is called.
         */
        public MovementBuilder contact(float time) {
            this.contact = time;
            return this;
        }

        /** Distancias entre las que el golpe alcanza; nada las lee, asi que no se guardan. */
        public MovementBuilder bounds(float min, float max) {
            return this;
        }

        /** Tramo del golpe en que la mano deja estela; nada lo lee, asi que no se guarda. */
        public MovementBuilder trail(float start, float end) {
            return this;
        }

        /** Una pose clave en {@code time}; las claves se ordenan por tiempo. */
        public MovementBuilder keyframe(float time, Easing easing, Consumer<KeyBuilder> sculpt) {
            KeyBuilder key = new KeyBuilder();
            sculpt.accept(key);
            // The key's pose is stored as it is, so each keyframe has its own KeyBuilder and
            // Pose2.
            keyframes.add(new Keyframe(time, easing, key.pose));
            return this;
        }

        public Move build() {
            return new Move(this);
        }
    }

    /** Los valores de cada parte en una pose clave; cada llamada deja el peso de la parte en 1. */
    public static final class KeyBuilder {
        private final Pose2 pose = new Pose2();

        private KeyBuilder set(BodyPart part, int channel, float... values) {
            // Example: a part with ordinal 2 and channel 3 writes starting at 2 * 10 + 3 = 23.
            int base = part.ordinal() * STRIDE + channel;
            // Only as many floats as given are copied, so rotate fills three slots and wrist one.
            // The rest of the part's block keeps its earlier values.
            System.arraycopy(values, 0, pose.angles, base, values.length);
            pose.weights[part.ordinal()] = 1f;
            return this;
        }

        public KeyBuilder rotate(BodyPart part, float x, float y, float z) {
            return set(part, 0, x, y, z);
        }

        public KeyBuilder translate(BodyPart part, float x, float y, float z) {
            return set(part, 3, x, y, z);
        }

        public KeyBuilder bend(BodyPart part, float bend, float axis) {
            return set(part, 6, bend, axis);
        }

        public KeyBuilder wrist(BodyPart part, float wrist) {
            return set(part, 8, wrist);
        }

        public KeyBuilder handTwist(BodyPart part, float twist) {
            return set(part, 9, twist);
        }
    }
}
