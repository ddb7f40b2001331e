package oneblock;

import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

/**
 * Entrada de comando: clave, objetivo, la fábrica del estado inicial y la acción.
 */
public record CommandEntry(
        String key,
        Target trigger,
        Function<Action.Request, PartProgress> factory,
        Handler action
) implements ServerHandler {

    @FunctionalInterface
    public interface Handler {
        void run(MinecraftServer server, Action.Request request);
    }

    /** Estado inicial a partir de la petición (nivel mínimo 1). */
    public static PartProgress initialState(Action.Request request) {
        // Levels below 1 become 1; progress starts at 0 and false.
        return new PartProgress(Math.max(1, request.level()), 0, false);
    }

    /** Pasa el dato de la petición a la config y luego da el estado inicial. */
    public static Function<Action.Request, PartProgress> withNotification(
            ActionConfig config, String legacyName, String key) {
        return request -> {
            // The config is read from the payload on every resolve, before the initial state is
            // built.
            config.readIntParam(legacyName, key, request.payload());
            return initialState(request);
        };
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Target getTarget() {
        return trigger;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        return factory.apply(request);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        action.run(server, request);
    }
}
