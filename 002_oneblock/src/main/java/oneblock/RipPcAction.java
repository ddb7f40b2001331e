/*
 * Three mobs are spawned around the player when the action is handled, and the player is then sent
 * the action message for ID and the request kind. resolve gives progress from the request level,
 * with SPAWN_LEVEL and true as the fixed other values.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Spawns a Wither above the player, a Warden beside them and an Ender Dragon
 * high overhead.
 */
public final class RipPcAction implements GlobalAction {

    public static final String ID = "rip-pc";

    /**
     * This value is only used here as the fixed second argument of resolve's PartProgress.
     */
    static final int SPAWN_LEVEL = 3;

    @Override public String getKey() { return ID; }
    @Override public Target getTarget() { return Target.ACTOR; }

    @Override
    public PartProgress resolve(final Action.Request request) {
        // Like the request level, it is raised to at least one: a level of 0 becomes 1, and 5
        // stays 5.
        return new PartProgress(Math.max(1, request.level()), SPAWN_LEVEL, true);
    }

    @Override
    public void handle(final MinecraftServer server, final Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        // The offsets are added to the player's position: five blocks straight up. The empty
        // consumer leaves the spawned mob unchanged.
        ActionHelper.spawnMobNear(EntityType.f_20496_, player, 0.0, 5.0, 0.0, e -> { });
        // This one is two blocks along both x and z at the player's height, so it sits diagonally
        // beside them.
        ActionHelper.spawnMobNear(EntityType.f_217015_, player, 2.0, 0.0, 2.0, e -> { });
        // This one is twelve blocks straight above, well over the first.
        ActionHelper.spawnMobNear(EntityType.f_20565_, player, 0.0, 12.0, 0.0, e -> { });

        ActionMessages.sendAction(player, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }
}
