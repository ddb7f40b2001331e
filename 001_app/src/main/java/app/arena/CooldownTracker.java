package app.arena;

import java.util.HashMap;
import java.util.Map;

/**
 * Recuerda por clave la última acción pedida durante una ventana de ticks.
 * Si hay demasiadas claves anotadas, se vacía todo.
 */
public final class CooldownTracker {
    /** 100 ticks = 5 segundos. */
    public static final long COOLDOWN_TICKS = 100L;
    public static final int MAX_ENTRIES = 64;

    record CooldownEntry(ArenaFight.Action power, long unlockTick) {}

    private final Map<String, CooldownEntry> byPlayer = new HashMap<>();

    /**
     * Anota la acción pedida para {@code key}. @return true si la misma acción
     * ya se había pedido para esa clave dentro de la ventana (y la olvida);
     * false si se anota de nuevo o si la acción fue NINGUNA (borra lo anotado).
     */
    public boolean register(String key, ArenaFight.Action action, long currentTick) {
        if (action == ArenaFight.Action.NINGUNA) {
            byPlayer.remove(key);
            return false;
        }

        CooldownEntry entry = byPlayer.get(key);
        // The window is inclusive. A key noted at tick 10 still matches at tick 110.
        if (entry != null && entry.power() == action && currentTick <= entry.unlockTick()) {
            // Removed so a third identical request starts a new window.
            byPlayer.remove(key);
            return true;
        }
        // All keys are cleared only when a new key arrives with 64 already stored. Existing keys
        // are updated without clearing.
        if (!byPlayer.containsKey(key) && byPlayer.size() >= MAX_ENTRIES) {
            byPlayer.clear();
        }
        byPlayer.put(key, new CooldownEntry(action, currentTick + COOLDOWN_TICKS));
        return false;
    }
}
