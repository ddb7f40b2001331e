/*
 * Matching Totem stacks are cleared from the player's inventory through a call that also returns a
 * count. That count then chooses one of two messages. The player is looked up through
 * ActionHelper.requirePlayer using ID. The message is keyed by ID and by the request kind.
 */
package oneblock;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

/**
 * Removes every Totem of Undying from the player's inventory and reports how
 * many were taken.
 */
public final class RemoveTotemsAction implements GlobalAction {

    public static final String ID = "quitar-totems";

    @Override public String getKey() { return ID; }
    @Override public Target getTarget() { return Target.ACTOR; }

    @Override
    public void handle(final MinecraftServer server, final Action.Request request) {
        ServerPlayer player = ActionHelper.requirePlayer(server, ID);

        // The predicate matches stacks of the item. The call is given -1 and a container from the
        // player's menu, and the int it returns is the count used below.
        int removed = player.m_150109_()
            .m_36022_(stack -> stack.m_150930_(Items.f_42747_), -1, player.f_36095_.m_39730_());
        player.f_36095_.m_38946_();

        String phase = ActionMessages.actionKeyFor(request.kind());
        // With 3 totems removed, the base key is sent with 3 as an extra argument. With 0, the
        // ".ninguno" key is sent, with only the phase.
        if (removed > 0) {
            ActionMessages.sendAction(player, ActionMessages.actionKey(ID), phase, removed);
        } else {
            ActionMessages.sendAction(player, ActionMessages.actionKey(ID) + ".ninguno", phase);
        }
    }
}
