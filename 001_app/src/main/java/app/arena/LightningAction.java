/*
 * Strikes one lightning bolt at the current player's exact position and then messages that player.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Rayo sobre el jugador: un rayo donde está parado.
 */
public final class LightningAction implements ServerLifecycleListener {

  public static final String NAME = "rayo";

  @Override
  public String getText() {
    return NAME;
  }

  @Override
  public SettingScope getStyle() {
    return SettingScope.ACTOR;
  }

  @Override
  public TestPlan getOptions(BridgeMessage.ActionMessage message) {
    return new TestPlan(Math.max(1, message.depth()), 1, false);
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    ServerPlayer player = ActionUtils.requirePlayer(server, NAME);
    // If the bolt cannot be created, strikeLightning returns without striking, but the message
    // below is still sent.
    ActionUtils.strikeLightning(
        player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
    ActionMessages.sendAction(
        player, ActionMessages.actionTranslationKey(NAME),
        ActionMessages.actionTextOf(message.entry()));
  }
}
