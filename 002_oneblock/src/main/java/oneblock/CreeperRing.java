/*
 * The action is keyed anillo-de-creepers and aimed at the actor. handle requires the player,
 * spawns RING_COUNT creepers at ring points RADIUS blocks around them, passing each through
 * CreeperAction::markPowered, and then sends the action message for the request kind.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/** Anillo de creepers rodeando al jugador */
public final class CreeperRing implements GlobalAction {

    public static final String NAME = "anillo-de-creepers";

    static final int RING_COUNT = 10;

    /** Distancia de spawn, bloques. */
    static final double RADIUS = 4.0;

    @Override
    public String getKey() {
        return NAME;
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        // The level is raised to at least 1; for example, 0 or -2 becomes 1, against a total of
        // RING_COUNT.
        return new PartProgress(Math.max(1, request.level()), RING_COUNT, true);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {

        ServerPlayer player = ActionHelper.requirePlayer(server, NAME);
        for (double[] p : ActionHelper.ringPoints(RING_COUNT, RADIUS)) {
            // Each point gives x and z offsets, and the y offset is 0, at the player's height.
            ActionHelper.spawnMobNear(EntityType.f_20558_, player, p[0], 0.0, p[1], CreeperAction::markPowered);
        }

        ActionMessages.sendAction(player,
                ActionMessages.actionKey(NAME),
                ActionMessages.actionKeyFor(request.kind())
        );
    }


}
