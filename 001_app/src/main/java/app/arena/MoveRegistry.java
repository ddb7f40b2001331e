/*
 * Maps each move name to one AnimationBuilder, up to MAX_MOVES entries. Registration is
 * synchronized so the duplicate check, size check and insert act together, while find and count
 * read the concurrent map without locking.
 */
package app.arena;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registro de movimientos por nombre. */
public final class MoveRegistry {

    public static final int MAX_MOVES = 512;

    private static final Map<String, AnimationBuilder> movesByName = new ConcurrentHashMap<>();

    private MoveRegistry() {
    }

    public static synchronized void register(AnimationBuilder move) {
        if (move == null) {
            throw new IllegalArgumentException("movimiento nulo");
        }
        AnimationBuilder existing = movesByName.get(move.getName());
        // Registering the same instance again does nothing; a different instance under a taken
        // name throws.
        if (existing == move) {
            return;
        }
        if (existing != null) {
            throw new IllegalStateException("movimiento repetido: " + move.getName());
        }
        if (movesByName.size() >= MAX_MOVES) {
            throw new IllegalStateException("mas de " + MAX_MOVES + " movimientos");
        }
        movesByName.put(move.getName(), move);
    }

    public static AnimationBuilder find(String name) {
        return name == null ? null : movesByName.get(name);
    }

    public static int count() {
        return movesByName.size();
    }
}
