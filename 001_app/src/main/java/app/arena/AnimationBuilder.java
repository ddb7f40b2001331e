/*
 * Holds one finished move: its timing data and a time-sorted list of keyframes, each with a pose,
 * weight and easing curve. Callers fill a Base subclass (AnimationDefBuilder, Def or ArenaBuilder)
 * with keys and timing, then build() freezes it into an immutable AnimationBuilder. At runtime
 * apply/poseAt writes the pose for a time into a Pose2: it first wraps looping time, then picks
 * the pair of keys around it and blends them per body part. The rest answer timing questions such
 * as the impact tick, the blend times and whether the damage window is open.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Un movimiento ya construido: nombre, duracion, ventanas (golpe, recuperacion, estela) y sus
 * fotogramas clave. Entre dos claves la pose se interpola con la curva de la clave de llegada;
 * antes de la primera clave la pose entra desde vacio y despues de la ultima se mantiene.
 * Los archivos de movimientos lo arman con {@link AnimationDefBuilder} (o {@link Def}).
 */
public final class AnimationBuilder {

    /** Una clave: tiempo, curva de llegada, peso de la pose y la pose ya armada. */
    record Key(float time, Easing easing, float weight, Pose2 pose) {
    }

    private final String name;
    private final float duration;
    /**
     * Never shorter than duration, because the constructor takes the larger of the two;
     * recoveryTime measures from here, while looping wraps on duration.
     */
    private final float length;
    private final boolean looping;
    private final float impact;
    private final float hitStart;
    private final float hitEnd;
    private final float blendIn;
    private final float blendOut;
    private final float interval;
    private final boolean base;
    private final List<Key> keys;

    private AnimationBuilder(Base<?> b) {
        this.name = b.name;
        this.duration = b.duration;
        this.length = Math.max(b.duration, b.length);
        this.looping = b.looping;
        this.impact = b.impact;
        this.hitStart = b.hitStart;
        this.hitEnd = b.hitEnd;
        this.blendIn = b.blendIn;
        this.blendOut = b.blendOut;
        this.interval = b.interval;
        this.base = b.base;
        // Sorting a copy leaves the builder's own list untouched, so one builder can build several
        // times; List.sort is stable, so keys with equal times keep the order they were added.
        List<Key> sorted = new ArrayList<>(b.keys);
        sorted.sort(Comparator.comparingDouble(Key::time));
        this.keys = List.copyOf(sorted);
    }

    // ---- lo que responde un movimiento ----

    public String getName() { return name; }
    public String id() { return name; }
    public String getId() { return name; }
    public String name() { return name; }
    public float duration() { return duration; }
    public float length() { return length; }
    public boolean isLooping() { return looping; }
    public boolean isBase() { return base; }
    public float impactTime() { return impact; }
    /**
     * Los ticks hasta el impacto: ArenaAttacks.speedOf lo encaja en el hueco del golpe
     * (timeScale) y lo descuenta del retraso de las reacciones (clampedDelay).
     */
    public float multiplier() { return impact; }
    /** El primer instante en que el movimiento ya entro del todo. */
    public float minTime() { return blendIn; }
    public float blendInTime() { return blendIn; }
    public float blendOutTime() { return blendOut; }
    /** Lo que queda tras la ventana de golpe hasta el final; 0 sin ventana. */
    public float recoveryTime() { return hitEnd > hitStart ? Math.max(0f, length - hitEnd) : 0f; }
    public float interval() { return interval; }
    public float start() { return hitStart; }
    public float end() { return hitEnd; }

    /** Si el golpe hace dano en {@code time}: dentro de la ventana [inicio, fin]. */
    public boolean isHitActive(float time) {
        // Both ends are inclusive, and a window with hitEnd <= hitStart is never active; for
        // example [5, 5] never hits.
        return hitEnd > hitStart && time >= hitStart && time <= hitEnd;
    }

    public boolean isActive(float time) {
        return isHitActive(time);
    }

    /** La pose en {@code time}, nueva. */
    public Pose2 poseAt(float time) {
        Pose2 out = new Pose2();
        poseAt(time, out);
        return out;
    }

    /** Igual que {@link #poseAt(float)}, la pose se escribe en {@code out}. */
    public Pose2 poseAt(float time, Pose2 out) {
        apply(time, out, true);
        return out;
    }

    public Pose2 valueAt(float time) {
        return poseAt(time);
    }

    /**
     * Escribe en {@code out} la pose en {@code time}. Con {@code wrap} un movimiento en bucle
     * vuelve a empezar pasada su duracion; sin el, el tiempo se queda en los bordes.
     */
    public void apply(float time, Pose2 out, boolean wrap) {
        // Clearing first means an empty key list yields an empty pose rather than stale data from
        // the caller's Pose2.
        out.clear();
        if (keys.isEmpty()) {
            return;
        }
        float t = time;
        // Example: duration 10, time 23 gives 3; time -2 gives -2 from %, then 8 after adding the
        // duration. Without wrap, or when duration is 0, times outside the keys are held at the
        // first or last key.
        if (wrap && looping && duration > 0f) {
            t = t % duration;
            if (t < 0f) t += duration;
        }
        Key first = keys.get(0);
        if (t <= first.time()) {
            // A first key at or before 0 is copied as it is; a first key later than 0 with t <= 0
            // leaves the pose empty.
            if (first.time() <= 0f || t <= 0f) {
                // antes de todo (o clave en 0): vacia, salvo que la clave este en 0
                if (first.time() <= 0f) {
                    copyWeighted(first, out);
                }
                return;
            }
            // entra desde vacio hasta la primera clave
            copyWeighted(first, out);
            // Example: first key at 4 with linear easing, t = 2 gives the key's pose with its
            // weights scaled by 0.5.
            out.scaleWeights((float) first.easing().ease(t / first.time()));
            return;
        }
        // t is already past the first key, so the first key with time >= t always has a previous
        // key to blend from.
        for (int i = 1; i < keys.size(); i++) {
            Key to = keys.get(i);
            if (t <= to.time()) {
                Key from = keys.get(i - 1);
                float span = to.time() - from.time();
                // Two keys at the same time give span 0, so f = 1 and the later key wins. Example:
                // keys at 0 and 10, t = 5, linear gives f = 0.5.
                float f = span <= 0f ? 1f : (float) to.easing().ease((t - from.time()) / span);
                interpolate(from, to, f, out);
                return;
            }
        }
        // Past the last key the last pose is held.
        copyWeighted(keys.get(keys.size() - 1), out);
    }

    /**
     * Uses the raw key weight, while interpolate clamps it with Pose2.clampWeight; scaling is
     * skipped when the weight is exactly 1.
     */
    private static void copyWeighted(Key key, Pose2 out) {
        out.copyFrom(key.pose());
        if (key.weight() != 1f) {
            out.scaleWeights(key.weight());
        }
    }

    /** Interpola parte por parte; una parte que falta en una clave toma los valores de la otra. */
    private static void interpolate(Key from, Key to, float f, Pose2 out) {
        Pose2 a = from.pose();
        Pose2 b = to.pose();
        for (int part = 0; part < BodyPart.count(); part++) {
            float wa = a.weights[part] * Pose2.clampWeight(from.weight());
            float wb = b.weights[part] * Pose2.clampWeight(to.weight());
            for (int c = 0; c < BodyPart.CANALES; c++) {
                int i = part * BodyPart.CANALES + c;
                float va = wa > 0f ? a.values[i] : b.values[i];
                float vb = wb > 0f ? b.values[i] : a.values[i];
                out.values[i] = va + (vb - va) * f;
            }
            out.weights[part] = wa + (wb - wa) * f;
        }
    }

    /**
     * Copia este movimiento con otro nombre; {@code edit} se aplica sobre la pose de cada clave,
     * el resto de datos queda igual.
     */
    public AnimationBuilder copyAs(String newName, Consumer<Pose2.PoseBuilder> edit) {
        // The constructor resets length to duration, so length is copied back right after it.
        AnimationDefBuilder b = new AnimationDefBuilder(newName, duration);
        b.length = length;
        b.looping = looping;
        b.impact = impact;
        b.hitStart = hitStart;
        b.hitEnd = hitEnd;
        b.blendIn = blendIn;
        b.blendOut = blendOut;
        b.interval = interval;
        b.base = base;
        for (Key key : keys) {
            // The edit runs on a copy of each pose, so the original move keeps its keys; build()
            // sorts the keys again.
            Pose2 pose = key.pose().copy();
            if (edit != null) {
                edit.accept(new Pose2.PoseBuilder(pose));
            }
            b.keys.add(new Key(key.time(), key.easing(), key.weight(), pose));
        }
        return b.build();
    }

    // ---- fabricas ----

    public static AnimationDefBuilder create(String name, float duration) {
        return new AnimationDefBuilder(name, duration);
    }

    public static AnimationDefBuilder of(String name, float duration) {
        return new AnimationDefBuilder(name, duration);
    }

    public static AnimationDefBuilder forPose(String name, float duration) {
        return new AnimationDefBuilder(name, duration);
    }

    public static AnimationDefBuilder start(String name, float duration) {
        return new AnimationDefBuilder(name, duration);
    }

    /** Un movimiento sin nombre propio (para remuestrear otro). */
    public static Def of(float duration, float length) {
        Def def = new Def("", duration);
        def.length = length;
        return def;
    }

    /** El constructor de movimientos, con todas las formas que usan los archivos. */
    public static final class AnimationDefBuilder extends Base<AnimationDefBuilder> {
        AnimationDefBuilder(String name, float duration) {
            super(name, duration);
        }
    }

    /** El mismo constructor, tal como lo nombra ArenaLibrary. */
    public static final class Def extends Base<Def> {
        Def(String name, float duration) {
            super(name, duration);
        }
    }

    /**
     * Datos comunes y metodos del constructor. Cada metodo tiene un solo significado; los nombres
     * distintos que usan los archivos de movimientos para lo mismo llevan al mismo dato.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Base<B extends Base<B>> {
        /**
         * These fields are package-private so the AnimationBuilder constructor can read them, and
         * so copyAs and ArenaBuilder.height can write them.
         */
        String name;
        float duration;
        float length;
        boolean looping;
        float impact;
        float hitStart;
        float hitEnd;
        float blendIn;
        float blendOut;
        float interval;
        boolean base;
        final List<Key> keys = new ArrayList<>();

        /**
         * A null name becomes empty, and length starts equal to duration until something sets it.
         */
        Base(String name, float duration) {
            this.name = name == null ? "" : name;
            this.duration = duration;
            this.length = duration;
        }

        /**
         * The unchecked cast holds as long as every subclass passes itself as B, as
         * AnimationDefBuilder, Def and ArenaBuilder do.
         */
        final B self() {
            return (B) this;
        }

        // -- instante del impacto (cada archivo lo llama a su manera) --

        public B impact(float time) { this.impact = time; return self(); }
        public B impactAt(float time) { return impact(time); }
        public B hitAt(float time) { return impact(time); }
        public B delay(float time) { return impact(time); }
        public B setDelay(float time) { return impact(time); }
        public B setStart(float time) { return impact(time); }
        public B setStartup(float time) { return impact(time); }
        public B stageTime(float time) { return impact(time); }
        public B contact(float time) { return impact(time); }
        public B withApex(float time) { return impact(time); }
        public B speed(float time) { return impact(time); }

        // -- entrada y salida de la mezcla, en ticks --

        public B blend(float in, float out) {
            this.blendIn = in;
            this.blendOut = out;
            return self();
        }
        public B setTiming(float in, float out) { return blend(in, out); }
        public B strikeParams(float in, float out) { return blend(in, out); }
        public B setHitWindow(float in, float out) { return blend(in, out); }
        public B swing(float in, float out) { return blend(in, out); }
        public B range(float in, float out) { return blend(in, out); }
        public B hold(float in, float out) { return blend(in, out); }
        public B holdFor(float in, float out) { return blend(in, out); }
        public B fades(float in, float out) { return blend(in, out); }
        public B window(float in, float out) { return blend(in, out); }
        public B interval(float in, float out) { return blend(in, out); }
        public B timing(float in, float out) { return blend(in, out); }
        public B withTrigger(float in, float out) { return blend(in, out); }
        public B setOffset(float in, float out) { return blend(in, out); }
        public B addPhase(float in, float out) { return blend(in, out); }
        public B limits(float in, float out) { return blend(in, out); }
        public B hitWindow(float in, float out) { return blend(in, out); }

        // -- ventana en la que el golpe hace dano, en tiempos del movimiento --

        public B activeWindow(float from, float to) {
            this.hitStart = from;
            this.hitEnd = to;
            return self();
        }
        public B setWindow(float from, float to) { return activeWindow(from, to); }
        public B setRecoveryWindow(float from, float to) { return activeWindow(from, to); }
        public B rest(float from, float to) { return activeWindow(from, to); }
        public B span(float from, float to) { return activeWindow(from, to); }
        public B activeRange(float from, float to) { return activeWindow(from, to); }
        public B lead(float from, float to) { return activeWindow(from, to); }

        // -- otros datos --

        public B loop() { this.looping = true; return self(); }
        public B looping() { return loop(); }
        /** Va en la capa de base (guardias y estados largos). */
        public B begin() { this.base = true; return self(); }
        public B track() { return begin(); }
        /** La reaccion corta la accion que estaba en curso. */
        /** Corte de la accion en curso, guardia y estela solo describen el movimiento: nada los lee. */
        public B reset() { return self(); }
        public B interruptible() { return self(); }
        public B guarded() { return self(); }
        public B unguarded() { return self(); }
        public B trail(float from, float to) { return self(); }
        /**
         * Sets the value read back by interval(); the two-argument interval(...) alias sets blend
         * times instead.
         */
        public B step(float step) { this.interval = step; return self(); }

        // -- claves --

        /** Anade una clave en {@code time} con peso 1. */
        public B keyframe(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) {
            return keyframe(time, easing, 1f, pose);
        }

        /** Anade una clave en {@code time}; su pose pesa {@code weight} (0 a 1). */
        public B keyframe(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) {
            Pose2.PoseBuilder builder = new Pose2.PoseBuilder();
            if (pose != null) {
                pose.accept(builder);
            }
            keys.add(new Key(time, easing == null ? Easing.LINEAL : easing, weight, builder.build()));
            return self();
        }

        public B key(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, pose); }
        public B key(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }
        public B addKey(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, pose); }
        public B addKey(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }
        public B addKeyframe(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, pose); }
        public B addKeyframe(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }
        public B keyDefault(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, pose); }
        public B keyframeDefault(float time, Easing easing, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, pose); }
        public B keyWeighted(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }
        public B keyframeWeighted(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }
        public B keyframeBlend(float time, Easing easing, float weight, Consumer<Pose2.PoseBuilder> pose) { return keyframe(time, easing, weight, pose); }

        public AnimationBuilder finish() {
            return build();
        }

        /**
         * Each call builds a new immutable move from the current keys, so adding keys later does
         * not change moves already built.
         */
        public AnimationBuilder build() {
            return new AnimationBuilder(this);
        }
    }
}
