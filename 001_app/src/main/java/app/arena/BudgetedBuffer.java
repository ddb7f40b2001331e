package app.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;

/**
 * Buffer de coordenadas con su carga, acotado por cantidad de
 * entradas y por peso total.
 *
 * <p>Cada coordenada entra una sola vez. Al llegar a cualquiera de
 * los dos techos, el buffer queda marcado como desbordado.</p>
 *
 * @param <T> la carga de cada entrada
 */
public final class BudgetedBuffer<T> {

    /**
     * Techo de entradas.
     */
    public static final int MAX_ENTRIES = 50_000;

    /**
     * Techo de peso total.
     */
    public static final long MAX_WEIGHT =
        16L * 1024 * 1024;

    /** Una entrada: la coordenada y su carga. */
    public record Entry<T>(
        int x, int y, int z, T payload
    ) {
    }

    /** Cómo terminó un intento de añadir. */
    public enum Outcome {
        /** Entró. */
        ANOTADA,
        /** La coordenada ya estaba. */
        YA_ESTABA,
        /** Se alcanzó un techo. */
        LLENO
    }

    private final ToLongFunction<T> weigher;
    private final int maxEntries;
    private final long maxWeight;

    private final List<Entry<T>> entries = new ArrayList<>();
    private final Set<Long> keys = new HashSet<>();
    private long totalWeight;
    /** Si se alcanzó algún techo desde que el buffer quedó vacío. */
    private boolean overflowed;

    public BudgetedBuffer(
        final ToLongFunction<T> weigher
    ) {
        // Defaults are 50,000 entries and a weight of 16 * 1024 * 1024 = 16,777,216.
        this(weigher, MAX_ENTRIES, MAX_WEIGHT);
    }

    BudgetedBuffer(
        final ToLongFunction<T> weigher,
        final int maxEntries,
        final long maxWeight
    ) {
        this.weigher = weigher;
        this.maxEntries = maxEntries;
        this.maxWeight = maxWeight;
    }

    /**
     * Reconstruye un buffer añadiendo cada entrada vía {@link #add},
     * y lo marca desbordado si el snapshot ya lo estaba.
     */
    public static <T> BudgetedBuffer<T> fromEntries(
        final List<Entry<T>> snapshot,
        final boolean overflowed,
        final ToLongFunction<T> weigher
    ) {
        return fromEntries(
            snapshot, overflowed, weigher, MAX_ENTRIES, MAX_WEIGHT
        );
    }

    static <T> BudgetedBuffer<T> fromEntries(
        final List<Entry<T>> snapshot,
        final boolean overflowed,
        final ToLongFunction<T> weigher,
        final int maxEntries,
        final long maxWeight
    ) {
        final BudgetedBuffer<T> buffer =
            new BudgetedBuffer<>(weigher, maxEntries, maxWeight);
        for (final Entry<T> entry : snapshot) {
            buffer.add(
                entry.x(), entry.y(), entry.z(),
                entry::payload
            );
        }
        // Entries past the limits are dropped and set the overflow mark. The snapshot's own mark
        // is ORed in and never cleared here.
        buffer.overflowed |= overflowed;
        return buffer;
    }

    /**
     * Añade la coordenada con su carga, que se pide solo si hace falta.
     *
     * @param x       la coordenada a añadir
     * @param y       la coordenada a añadir
     * @param z       la coordenada a añadir
     * @param onceful la fuente de la carga
     *
     * @return qué pasó: entró, ya estaba, o lleno
     */
    public Outcome add(
        final int x, final int y, final int z,
        final Supplier<T> onceful
    ) {
        final long key = packKey(x, y, z);
        // Duplicates are checked first, so a known coordinate gets YA_ESTABA even when the buffer
        // is full, and the overflow mark is not set.
        if (this.keys.contains(key)) {
            return Outcome.YA_ESTABA;
        }
        // The entry limit is checked before the supplier runs, so no payload is built once the
        // count is at the limit.
        if (this.entries.size() >= this.maxEntries) {
            return markFull();
        }
        // La carga se pide una vez; si excede el peso no se guarda.
        final T payload = onceful.get();
        // Negative weights count as 0. A payload that exceeds the weight limit is built and then
        // discarded, while a lighter one later may still fit.
        final long weight =
            Math.max(0, this.weigher.applyAsLong(payload));
        if (this.totalWeight + weight > this.maxWeight) {
            return markFull();
        }
        this.keys.add(key);
        this.entries.add(new Entry<>(x, y, z, payload));
        this.totalWeight += weight;
        return Outcome.ANOTADA;
    }

    private Outcome markFull() {
        this.overflowed = true;
        return Outcome.LLENO;
    }

    /**
     * Saca hasta {@code quantity} entradas (al menos una) desde el
     * final y escribe las que difieren de lo que hay en {@code access}.
     *
     * @param quantity cantidad de entradas a procesar
     *
     * @return la cantidad de bloques escritos
     */
    public int drain(
        final BlockGrid.BlockSampler<T> access, final int quantity
    ) {
        int relevance = 0;
        // A quantity of 0 or less still takes one entry. Entries come off the end, so the most
        // recently added go first.
        for (
            int iteration = 0;
            iteration < Math.max(1, quantity) && !this.entries.isEmpty();
            iteration++
        ) {
            final Entry<T> espejo = this.entries.remove(this.entries.size() - 1);
            this.keys.remove(
                packKey(
                    espejo.x(), espejo.y(), espejo.z()
                )
            );
            // The weigher must return the same weight it gave when the entry was added, or
            // totalWeight drifts.
            this.totalWeight -=
                Math.max(0, this.weigher.applyAsLong(espejo.payload()));
            final T leido = access.sample(espejo.x(), espejo.y(), espejo.z());
            // Entries that already match the world are removed without writing and are not
            // counted.
            if (access.sameBlock(espejo.payload(), leido)) {
                continue;
            }
            access.write(espejo.x(), espejo.y(), espejo.z(), espejo.payload());
            relevance++;
        }
        // The overflow mark survives partial drains and is cleared only once the buffer is empty.
        if (this.entries.isEmpty()) {
            // Vacío: se borra la marca de desborde.
            this.overflowed = false;
        }
        return relevance;
    }

    /** Quita una coordenada, si estaba. */
    public void remove(
        final int x, final int y, final int z
    ) {
        final long key = packKey(x, y, z);
        // The key set decides presence. The list is then scanned from the end, so the cost is
        // linear in size.
        if (!this.keys.remove(key)) {
            return;
        }
        for (
            int index = this.entries.size() - 1;
            index >= 0; index--
        ) {
            final Entry<T> entrada = this.entries.get(index);
            if (entrada.x() == x
                && entrada.y() == y
                && entrada.z() == z) {
                this.totalWeight -= Math.max(0,
                    this.weigher.applyAsLong(entrada.payload())
                );
                this.entries.remove(index);
                return;
            }
        }
    }

    /** Vacía el buffer y borra la marca de desborde. */
    public void clear() {
        this.entries.clear();
        this.keys.clear();
        this.totalWeight = 0;
        this.overflowed = false;
    }

    public int size() {
        return this.entries.size();
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    /** ¿Hubo que cortar por algún techo, incluido el peso? */
    public boolean isOverflowed() {
        return this.overflowed;
    }

    /** Copia inmutable de las entradas. */
    public List<Entry<T>> snapshot() {
        return List.copyOf(this.entries);
    }

    /**
     * Empaqueta la coordenada en un long: 26 bits de x, 26 de z y
     * 12 de y.
     */
    static long packKey(
        final int x, final int y, final int z
    ) {
        // x takes bits 38-63, z bits 12-37 and y bits 0-11. Values wrap: y = -64 packs as 4032,
        // and coordinates that differ by 4096 in y or by 2^26 in x or z share a key and count as
        // one.
        return ((x & ((1L << 26) - 1)) << (26 + 12))
            | ((z & ((1L << 26) - 1)) << 12)
            | (y & ((1L << 12) - 1));
    }

}
