package oneblock;

import java.util.List;
import java.util.function.Predicate;

/**
 * Picks a single player from a list, or gives the key of the error.
 */
public final class PlayerLookup {
    private PlayerLookup() {
    }

    /** Result of resolving a player and the reason when it failed. */
    public record PlayerLookupResult<T>(T value, String error) {
        public boolean isPresent() {
            return value != null;
        }

        public T getValue() {
            return value;
        }

        public String getError() {
            return error;
        }
    }

    /**
     * Resolves one player from {@code players}.
     *
     * @param players source collection
     * @param explicitFilter optional filter; without it the list must hold exactly one entry
     * @param matchesActor test the chosen player must pass, otherwise {@code jugador-muerto}
     * @param <T> candidate type
     * @return either a success value or the error reason
     */
    public static <T> PlayerLookupResult<T> findPlayer(List<T> players, Predicate<T> explicitFilter, Predicate<T> matchesActor) {
        T result;
        if (explicitFilter != null) {
            // Pick the first entry matching the filter.
            result = players.stream().filter(explicitFilter).findFirst().orElse(null);

            if (result == null) {
                return new PlayerLookupResult<>(null, "jugador-no-esta");
            }
        } else {
            // Without a filter, only a list of exactly one entry resolves.
            if (players.isEmpty()) {
                return new PlayerLookupResult<>(null, "jugador-no-esta");
            }

            if (players.size() > 1) {
                return new PlayerLookupResult<>(null, "varios-jugadores");
            }

            result = players.get(0);
        }

        // The actor test runs on both paths, and failing it reports jugador-muerto.
        if (!matchesActor.test(result)) {
            return new PlayerLookupResult<>(null, "jugador-muerto");
        }

        return new PlayerLookupResult<>(result, null);
    }

    /**
     * Fails with {@code jugador-muerto} when a successful candidate matches
     * {@code requirement}.
     *
     * @param result lookup result to evaluate
     * @param requirement condition that turns a successful result into an error
     * @param <T> candidate type
     * @return the original result, or a player-dead error if the condition matches
     */
    public static <T> PlayerLookupResult<T> failIfMatches(PlayerLookupResult<T> result, Predicate<T> requirement) {
        // Failed results are returned unchanged and keep their own error key.
        if (result.isPresent() && requirement.test(result.getValue())) {
            return new PlayerLookupResult<>(null, "jugador-muerto");
        }

        return result;
    }
}
