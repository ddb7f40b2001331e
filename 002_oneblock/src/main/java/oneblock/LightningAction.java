/*
 * Lightning strikes at the player's position when the action is handled, and the player is then
 * sent the action's message, keyed by ID and by the request kind. The player comes from
 * ActionHelper.requirePlayer using ID. resolve reports progress from the request level, raised to
 * at least one.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single lightning strike on the player's position.
 */
public final class LightningAction implements GlobalAction {

    public static final String ID = "rayo";

    @Override public String getKey() { return ID; }
    @Override public Target getTarget() { return Target.ACTOR; }

    /** Never less than one, whatever the request's level. */
    @Override
    public PartProgress resolve(final Action.Request request) {
        // Math.max raises the level to at least one: a request level of 0 or -2 gives 1, and a
        // level of 4 stays 4. The other two arguments are always 1 and false.
        return new PartProgress(Math.max(1, request.level()), 1, false);
    }

    @Override
    public void handle(final MinecraftServer server, final Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);
        ActionHelper.strikeLightning(player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
        ActionMessages.sendAction(player, ActionMessages.actionKey(ID), ActionMessages.actionKeyFor(request.kind()));
    }
}
