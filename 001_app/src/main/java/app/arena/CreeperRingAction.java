/*
 * Spawns RING_SIZE charged creepers evenly around the current player at the player's height,
 * reusing ChargedCreeperAction.charge, and then messages the player.
 */
package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

/**
 * Anillo de creepers: 10 creepers cargados en un anillo de radio 4 alrededor del
 * jugador.
 */
public final class CreeperRingAction implements ServerLifecycleListener {

  public static final String NAME = "anillo-de-creepers";

  /**
   * Ten creepers at radius 4 are 36 degrees apart: the first sits at (4, 0) and the second at
   * about (3.24, 2.35), so neighbours are about 2.47 blocks apart.
   */
  static final int RING_SIZE = 10;
  static final double RING_RADIUS = 4.0;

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
    return new TestPlan(Math.max(1, message.depth()), RING_SIZE, true);
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    ServerPlayer player = ActionUtils.requirePlayer(server, NAME);
    // Each offset is an X/Z pair relative to the player; dy is 0, so every creeper spawns at the
    // player's Y.
    for (double[] offset : ActionUtils.ringOffsets(RING_SIZE, RING_RADIUS)) {
      ActionUtils.spawnMob(
          EntityType.f_20558_, player, offset[0], 0.0, offset[1], ChargedCreeperAction::charge);
    }
    ActionMessages.sendAction(
        player, ActionMessages.actionTranslationKey(NAME),
        ActionMessages.actionTextOf(message.entry()));
  }
}
