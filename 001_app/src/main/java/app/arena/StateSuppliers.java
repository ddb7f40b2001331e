package app.arena;

import java.util.function.Supplier;

/**
 * Da el proveedor del destino de las señales.
 */
public final class StateSuppliers {
    private StateSuppliers() {
    }

    public static Supplier<SignalSink> arenaStateSupplier() {
        // The overlay is looked up on every get(), not captured once here.
        return ModEntry::getOverlay;
    }
}
