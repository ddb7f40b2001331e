/*
 * Strikes twelve lightning bolts on a ring of radius 3 around the current player, at the player's
 * height, then sends the action message.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Anillo de doce rayos alrededor del actor. */
public final class RingLightningAction implements GlobalAction {
    public static final String ID = "anillo-de-rayos";
    static final int RAY_COUNT = 12;
    static final double RADIUS = 3.0;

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
        // Levels below 1 become 1; the second value is the ray count, 12.
        return new PartProgress(Math.max(1, request.level()), RAY_COUNT, false);
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        // The twelve points are 30 degrees apart; for index 3 the angle is π/2, so that bolt lands
        // about 3 blocks along +z from the player.
        for (double[] point : ActionHelper.ringPoints(RAY_COUNT, RADIUS)) {
            ActionHelper.strikeLightning(
                    player.m_284548_(), player.m_20185_() + point[0], player.m_20186_(), player.m_20189_() + point[1]);
        }
        ActionMessages.sendAction(
                player, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }
}
