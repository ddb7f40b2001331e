package app.arena;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lista acotada de cuerpos rastreados, cada uno con una ventana de tics. Al
 * llenarse, el más viejo sale para dejar sitio al nuevo.
 */
public final class BodyTracker<T> {
    /** Tope de cuerpos por defecto. */
    public static final int DEFAULT_CAPACITY = 64;

    public static final int AIR_TTL = 120;

    /** Tope superior de la ventana, en tics. */
    public static final int MAX_DURATION = 200;

    public static final int TICKS_PER_SECOND = 20;

    /** Piso de la ventana, en tics. */
    public static final int MIN_DURATION = 1;

    /** Compara el id de tipo de entidad con el del Warden. */
    public static boolean isWarden(String dataStringId) {
        return "minecraft:warden".equals(dataStringId);
    }

    /** Compara el id de tipo de entidad con el configurado en {@code ArenaConfig.BOSS_NAME}. */
    public static boolean isConfiguredId(String dataStringId) {
        return ArenaConfig.BOSS_NAME.equals(dataStringId);
    }

    /**
     * This is true only when not chased and either there is no charge or at least one ring is
     * active. For example, a charge of 0.3 with 0 rings gives false.
     */
    public static boolean canTrack(boolean bossChasedKitn, float chargePercent, int anillosActivos) {
        return !bossChasedKitn && (chargePercent <= 0f || anillosActivos > 0);
    }

    /**
     * Opacidad según los tics que quedan: raíz de la fracción escalada por 1.6,
     * acotada a [0, 1]; {@code bf} es el parcial del tic.
     */
    public static float fadeFactor(int mx, float bf) {
        if (mx <= 0) {
            return 0f;
        }
        // For example, mx 10 and bf 0.5 give s 0.475 and u 0.76, so the result is about 0.87. With
        // mx 20 and bf 0, u is 1.52 and the result caps at 1. With mx 1 and bf 0, the result is 0.
        float s = (mx + bf - 1f) / (float) TICKS_PER_SECOND;
        float u = s * 1.6f;
        if (u <= 0f) {
            return 0f;
        }
        return Math.min(1f, (float) Math.sqrt(u));
    }

    private final List<TrackedBody<T>> bodies = new ArrayList<>();

    public static final float PITCH_LIMIT = 90.0f;

    private final int capacity;

    public BodyTracker() {
        this(DEFAULT_CAPACITY);
    }

    /** @param capacity tope de cuerpos (≥1). */
    public BodyTracker(int capacity) {
        if (capacity < 1) {
            throw new IllegalArgumentException("El tope de cuerpos es 1 o mas, no " + capacity);
        }
        this.capacity = capacity;
    }

    /**
     * Agrega un cuerpo con su ventana. Null o duplicado = nada.
     *
     * @param duration tics de la ventana; acotada a {@code [MIN_DURATION, MAX_DURATION]}
     * @return el cuerpo expulsado por el tope, o null si no se expulsó nadie.
     */
    public T add(T body, int duration) {
        // Duplicates are found by identity, not equals. A duplicate returns null, the same as an
        // add with no eviction.
        if (body == null || find(body) != null) {
            return null;
        }
        T expulsado = null;
        if (bodies.size() >= capacity) {
            // Evicts the oldest by insertion, even a live one, while removed entries may remain.
            expulsado = bodies.remove(0).body;
        }
        // For example, a duration of 0 becomes 1 and 500 becomes 200.
        bodies.add(new TrackedBody<>(body, Math.max(MIN_DURATION, Math.min(MAX_DURATION, duration))));
        return expulsado;
    }

    /** Cuerpos no marcados como {@code removed}, en una lista nueva. */
    public List<T> activeBodies() {
        List<T> out = new ArrayList<>();
        for (TrackedBody<T> b : bodies) {
            if (!b.removed) {
                out.add(b.body);
            }
        }
        return out;
    }

    /**
     * En la lava el cuerpo sale de la lista; en el suelo se marca como
     * {@code removed} y sigue en ella.
     *
     * @return si el cuerpo salió de la lista.
     */
    public boolean updateLocation(T body, BodyLocation ubicacion) {
        TrackedBody<T> b = find(body);
        // EN_EL_AIRE changes nothing.
        if (b == null || ubicacion == null) {
            return false;
        }
        if (ubicacion == BodyLocation.EN_LA_LAVA) {
            return bodies.remove(b);
        }
        if (ubicacion == BodyLocation.EN_EL_SUELO) {
            // Removed entries still count toward capacity, still tick down and still expire.
            b.removed = true;
        }
        return false;
    }

    /** Saca un cuerpo de la lista. @return si estaba. */
    public boolean remove(T body) {
        TrackedBody<T> b = find(body);
        return b != null && bodies.remove(b);
    }

    /**
     * Descuenta un tic a cada cuerpo y saca los que agotaron su ventana.
     * @return los cuerpos sacados.
     */
    public List<T> tickAndExpire() {
        List<T> expulsados = new ArrayList<>();
        Iterator<TrackedBody<T>> it = bodies.iterator();
        while (it.hasNext()) {
            TrackedBody<T> b = it.next();
            // The decrement comes before the test, so a duration of 1 expires on the first tick.
            b.remaining--;
            if (b.remaining <= 0) {
                expulsados.add(b.body);
                it.remove();
            }
        }
        return expulsados;
    }

    /** Vacía la lista y devuelve todos los cuerpos. */
    public List<T> drain() {
        List<T> out = snapshot();
        bodies.clear();
        return out;
    }

    public static int atMostOne(int n) {
        return Math.min(n, 1);
    }

    public boolean contains(T body) {
        return find(body) != null;
    }

    /** Todos los cuerpos de la lista, incluidos los {@code removed}. */
    public List<T> snapshot() {
        List<T> out = new ArrayList<>(bodies.size());
        for (TrackedBody<T> b : bodies) {
            out.add(b.body);
        }
        return out;
    }

    public int size() {
        return bodies.size();
    }

    public boolean isEmpty() {
        return bodies.isEmpty();
    }

    private TrackedBody<T> find(T body) {
        for (TrackedBody<T> b : bodies) {
            // Identity comparison, which add, remove, contains and updateLocation all rely on.
            if (b.body == body) {
                return b;
            }
        }
        return null;
    }

    /**
     * Baja {@code bounds[1]} al mínimo con {@code minX}.
     * @return si los valores dados difieren de los guardados o {@code minX} supera {@code bounds[1]}.
     */
    public static boolean updateBounds(double[] bounds, double minY, double minX, double maxX) {
        boolean cambio = minY != bounds[0] || maxX != bounds[2] || minX > bounds[1];
        bounds[1] = Math.min(bounds[1], minX);
        return cambio;
    }

    /** Cuerpo con los tics que le quedan. */
    static final class TrackedBody<T> {
        final T body;
        int remaining;
        /** Quedó en el suelo: sigue en la lista pero no cuenta como activo. */
        boolean removed;

        TrackedBody(T body, int remaining) {
            this.body = body;
            this.remaining = remaining;
        }
    }

    public enum BodyLocation {
        EN_EL_AIRE,
        EN_EL_SUELO,
        EN_LA_LAVA
    }
}
