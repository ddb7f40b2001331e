/*
 * Strikes RING_SIZE lightning bolts evenly spaced on a ring around the current player at the
 * player's height, then messages the player.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Anillo de rayos: 12 rayos en un anillo alrededor del jugador.
 */
public final class LightningRingAction implements ServerLifecycleListener {

  public static final String NAME = "anillo-de-rayos";

  /**
   * Twelve bolts at radius 3 are 30 degrees apart: k=0 strikes at (+3, 0) and k=3 at (0, +3), with
   * neighbours about 1.55 blocks apart.
   */
  static final int RING_SIZE = 12;
  static final double RING_RADIUS = 3.0;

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
    return new TestPlan(Math.max(1, message.depth()), RING_SIZE, false);
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    ServerPlayer player = ActionUtils.requirePlayer(server, NAME);
    // Offsets are added to the player's X and Z, and the player's position is read again for every
    // bolt.
    for (double[] offset : ActionUtils.ringOffsets(RING_SIZE, RING_RADIUS)) {
      ActionUtils.strikeLightning(
          player.m_284548_(),
          player.m_20185_() + offset[0],
          player.m_20186_(),
          player.m_20189_() + offset[1]);
    }
    ActionMessages.sendAction(
        player, ActionMessages.actionTranslationKey(NAME),
        ActionMessages.actionTextOf(message.entry()));
  }
}
