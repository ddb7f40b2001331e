/*
 * Implements the curar effect: it takes the current player from PlayerContext, fails when none is
 * ready, sets that player's health to its maximum and then sends the action message keyed by the
 * request kind.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Efecto {@code curar}: la salud del jugador queda al máximo.
 */
public final class HealAction implements ServerHandler {

    public static final String ID = "curar";

    @Override
    public String getKey() {
        return ID;
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        PlayerContext.Result context = PlayerContext.current(server);
        ServerPlayer player = context.getPlayer();
        // Throwing instead of returning makes the action fail visibly when there is no player.
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para curar");
        }

        player.m_21153_(player.m_21233_());
        ActionMessages.sendAction(player,
                ActionMessages.actionKey(ID),
                ActionMessages.actionKeyFor(request.kind()));
    }
}
