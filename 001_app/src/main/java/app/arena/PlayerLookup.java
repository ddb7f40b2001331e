package app.arena;

import java.util.List;
import java.util.function.Predicate;

/**
 * Resolución del jugador sobre el que actúa una acción: pura, genérica sobre el tipo de
 * jugador. Con filtro se toma el primero que lo cumpla; sin filtro, solo si hay exactamente
 * uno.
 */
public final class PlayerLookup {
    private PlayerLookup() {
    }

    /** Resultado: el jugador a tocar, o null + motivo. */
    public record Lookup<J>(J player, String error) {
        public boolean isPresent() { return player != null; }
    }

    /**
     * @param alive los jugadores candidatos
     * @param byIid filtro del jugador pedido, o null si no se pidió ninguno
     * @param living si el jugador encontrado puede recibir la acción
     */
    public static <J> Lookup<J> resolveSingle(List<J> alive, Predicate<J> byIid, Predicate<J> living) {
        J player;
        // With no filter, the lookup needs exactly one candidate. With a filter, several matches
        // are not an error: the first one in list order is taken.
        if (byIid == null) {
            if (alive.isEmpty()) return new Lookup<>(null, "jugador-no-esta");
            if (alive.size() > 1) return new Lookup<>(null, "varios-jugadores");
            player = alive.get(0);
        } else {
            player = alive.stream().filter(byIid).findFirst().orElse(null);
            if (player == null) return new Lookup<>(null, "jugador-no-esta");
        }
        // The living test runs on both paths and fails with "jugador-muerto".
        if (!living.test(player)) {
            return new Lookup<>(null, "jugador-muerto");
        }
        return new Lookup<>(player, null);
    }

    /** Rechaza al jugador resuelto si cumple {@code dead}. */
    public static <J> Lookup<J> rejectIfDead(Lookup<J> lookup, Predicate<J> dead) {
        // An absent lookup passes through unchanged, keeping its own error.
        if (lookup.isPresent() && dead.test(lookup.player())) {
            return new Lookup<>(null, "jugador-muerto");
        }
        return lookup;
    }
}
