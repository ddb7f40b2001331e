package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Gobernador de capacidad: decide cuántos slots están activos
 * y cuándo encoger o recrecer. Puro cálculo, sin acceso al mundo.
 *
 * <ul>
 *   <li>Encoge tras un plazo de inactividad, sin bajar del tope
 *       pedido ni de un slot; puede aplazarse mientras haya una
 *       ronda en curso.</li>
 *   <li>Recrece de a un slot, sin superar la capacidad.</li>
 * </ul>
 */
public final class CapacityGovernor {

    /** Tamaño mínimo de slots activos. */
    public static final int MIN_SIZE = 1;

    private final int capacity;
    private int currentSize;
    private int idleTicks;
    private int deferredTicks;
    private boolean shrinkDeferred;

    /** Define la cantidad máxima y arranca con toda ya activa. */
    public CapacityGovernor(final int capacity) {
        this.capacity = capacity;
        // Construction starts with every slot active.
        this.currentSize = capacity;
    }

    /** Slots actualmente activados. */
    public int getSize() {
        return currentSize;
    }

    /** Capacidad máxima. */
    public int getCapacity() {
        return capacity;
    }

    /** Ticks contados desde el último plan de encogimiento. */
    public int getIdleTicks() {
        return idleTicks;
    }

    /** Planifica los slots a retirar, sin ronda en curso. */
    public List<Integer> planShrink(final int idleSeconds, final int step, final int ceiling) {
        return planShrink(idleSeconds, step, ceiling, false);
    }

    /**
     * Planifica los slots a retirar: cuenta un tick y, cumplido el
     * plazo, devuelve los índices retirados de mayor a menor. Devuelve
     * una lista vacía si aún no toca, si no hay nada que retirar o si
     * el encogimiento queda aplazado.
     */
    public List<Integer> planShrink(final int idleSeconds, final int step, final int ceiling,
                                     final boolean roundInProgress) {
        this.idleTicks++;
        // The deadline is idleSeconds × 20 ticks. idleSeconds ≤ 0 counts as 1, giving 20 ticks.
        // While waiting, the deferred flag is cleared on each call.
        if (this.idleTicks < Math.max(1, idleSeconds) * 20) {
            this.shrinkDeferred = false;
            return List.of();
        }
        // The floor is clamped to [1, capacity]: ceiling 0 gives 1, and a ceiling above capacity
        // gives capacity.
        final int floor = Math.max(1,
                Math.min(this.capacity, ceiling));
        // Deferral applies only when a shrink would actually happen. idleTicks is kept, so once
        // canSpawnMore refuses, the shrink happens on that call.
        if (this.currentSize > floor && ArenaRules.canSpawnMore(
                roundInProgress, this.deferredTicks)) {
            this.deferredTicks++;
            this.shrinkDeferred = true;
            return List.of();
        }
        this.deferredTicks = 0;
        this.shrinkDeferred = false;
        // The idle count restarts even when nothing is retired below.
        this.idleTicks = 0;
        if (this.currentSize <= floor) {
            return List.of();
        }
        final int old = this.currentSize;
        // step ≤ 0 counts as 1. Example: size 10, step 4, floor 8 gives size 8 and returns [9, 8].
        this.currentSize = Math.max(floor, old - Math.max(1, step));
        final List<Integer> retired = new ArrayList<>();
        for (int slot = old - 1; slot >= this.currentSize; slot--) {
            retired.add(slot);
        }
        return retired;
    }

    /**
     * Segundos que faltan para encoger con las condiciones actuales,
     * sin mutar el contador. -1 indica que ya no corresponde encoger.
     */
    public int ticksUntilShrink(final int idleSeconds, final int ceiling) {
        final int floor = Math.max(1,
                Math.min(this.capacity, ceiling));
        if (this.currentSize <= floor) {
            return -1;
        }
        // This rounds up to whole seconds. Example: idleSeconds 2, idleTicks 5 gives (40 - 5 + 19)
        // / 20 = 2. It is 0 once the deadline has passed.
        return Math.max(0, (Math.max(1, idleSeconds) * 20 - this.idleTicks + 19) / 20);
    }

    /** Indica si el último encogimiento quedó aplazado. */
    public boolean isShrinkDeferred() {
        return this.shrinkDeferred;
    }

    /** Retira exactamente el último slot activo sin volver a consumir el retardo. */
    public int shrinkOne(final int ceiling) {
        final int floor = Math.max(1,
                Math.min(this.capacity, ceiling));
        if (this.currentSize <= floor) {
            return -1;
        }
        // The returned new size equals the index of the slot just retired.
        this.currentSize--;
        clearCounters();
        return this.currentSize;
    }

    /**
     * Pide encender el siguiente. Devuelve el índice a recrear o -1 si
     * ya están todos.
     */
    public int growOne() {
        if (this.currentSize >= this.capacity) {
            return -1;
        }
        // The old size is the index of the slot being re-enabled.
        final int slotIndex = this.currentSize;
        this.currentSize++;
        clearCounters();
        return slotIndex;
    }

    private void clearCounters() {
        this.idleTicks = 0;
        this.deferredTicks = 0;
        this.shrinkDeferred = false;
    }

    /** Vuelve al estado inicial con todos los slots activos. */
    public void reset() {
        this.currentSize = this.capacity;
        this.idleTicks = 0;
        this.deferredTicks = 0;
        this.shrinkDeferred = false;
    }

    /**
     * Reinicia los contadores de inactividad y de aplazamiento sin
     * tocar el tamaño.
     */
    public void clearDeferral() {
        this.idleTicks = 0;
        this.deferredTicks = 0;
        this.shrinkDeferred = false;
    }

    /**
     * Aplica un estado guardado, acotando el tamaño a la capacidad y
     * los ticks a valores no negativos.
     */
    public void setState(final int size, final int elapsedIdleTicks) {
        // size is clamped to [1, capacity]. The deferral counters are left as they were.
        this.currentSize = Math.max(1, Math.min(this.capacity, size));
        this.idleTicks = Math.max(0, elapsedIdleTicks);
    }

}
