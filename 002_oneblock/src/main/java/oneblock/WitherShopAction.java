/*
 * Shop action that, when handled, spawns EntityType.f_20496_ five blocks above the buying player
 * and sends that player an action message keyed by the request kind.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Summons a Wither near the buyer, five blocks up.
 */
public final class WitherShopAction implements GlobalAction {
    public static final String ID = "wither";

    @Override
    public String getKey() {
        return ID;
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        // A level of 0 or below is raised to 1.
        return new PartProgress(Math.max(1, request.level()), 1, true);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        // The empty consumer leaves the spawned mob as spawned, with no extra setup.
        ActionHelper.spawnMobNear(EntityType.f_20496_, player, 0.0, 5.0, 0.0, wither -> {});
        ActionMessages.sendAction(player, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }
}
