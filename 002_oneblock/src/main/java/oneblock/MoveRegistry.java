package oneblock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registro global de movimientos por id, con un máximo de
 * {@link #MAX_MOVES}. Registrar dos movimientos distintos con el mismo id
 * es un error.
 */
public final class MoveRegistry {

    private MoveRegistry() {
    }

    public static final int MAX_MOVES = 512;

    private static final Map<String, Move> REGISTRY = new ConcurrentHashMap<>();

    /** Registra (idempotente para la misma instancia; id repetido es error). */
    public static synchronized void register(Move move) {

        if (move == null) throw new IllegalArgumentException("movimiento nulo");

        // synchronized keeps the lookup, the cap check and the put together as one step, while
        // find and count read the map without the lock. A null id makes ConcurrentHashMap throw
        // NullPointerException.
        var existente = REGISTRY.get(move.getId());

        // This check runs before the cap check, so re-registering the stored instance succeeds
        // even when the registry is full.
        if (existente == move) return;

        if (existente != null) {

            throw new IllegalStateException("movimiento repetido: " + move.getId());
        }

        if (REGISTRY.size() >= MAX_MOVES) {

            throw new IllegalStateException("mas de " + MAX_MOVES + " movimientos");
        }

        REGISTRY.put(move.getId(), move);
    }

    public static Move find(String id) {

        return id == null ? null : REGISTRY.get(id);
    }

    public static int count() {

        return REGISTRY.size();
    }
}
