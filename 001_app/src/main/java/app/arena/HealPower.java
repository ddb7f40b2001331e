/*
 * Heals the player to full health, then sends the action message built from the entry under the
 * "curar" action translation key; if no player is ready it throws before changing anything.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * "curar" power: restores the player to full health and sends the action message.
 */
public final class HealPower implements ServerLifecycleListener {

    public static final String CURE_NAME = "curar";

    @Override
    public String getText() {
        return "curar";
    }

    @Override
    public SettingScope getStyle() {
        return SettingScope.ACTOR;
    }

    @Override
    public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage actionMessage) {
        ServerPlayer player = PlayerContext.current(server).getPlayer();
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para curar");
        }
        // Health is set straight to the player's maximum, so the result is the same whatever the
        // current amount is.
        player.m_21153_(player.m_21233_());
        ActionMessages.sendAction(player, ActionMessages.actionTranslationKey(CURE_NAME), ActionMessages.actionTextOf(actionMessage.entry()));
    }
}
