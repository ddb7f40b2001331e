/*
 * Spawns one charged creeper 3 blocks along +X from the current player and then sends that player
 * the action message; with no player, requirePlayer throws before anything spawns.
 */
package app.arena;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

/**
 * Creeper cargado: un creeper cargado a 3 bloques en X del jugador.
 */
public final class ChargedCreeperAction implements ServerLifecycleListener {

  public static final String NAME = "creeper-cargado";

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
    // Depth is floored at 1. The second argument is 1 here, where the ring actions pass their ring
    // size.
    return new TestPlan(Math.max(1, message.depth()), 1, true);
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    ServerPlayer player = ActionUtils.requirePlayer(server, NAME);
    // charge runs as spawnMob's config step, before the mob is added to the level.
    ActionUtils.spawnMob(EntityType.f_20558_, player, 3.0, 0.0, 0.0, ChargedCreeperAction::charge);
    ActionMessages.sendAction(
        player, ActionMessages.actionTranslationKey(NAME),
        ActionMessages.actionTextOf(message.entry()));
  }

  /** Marca el creeper como cargado a través de su NBT. */
  static void charge(Creeper creeper) {
    // The creeper is saved into a fresh tag, powered is set to true, and the tag is loaded back
    // into it.
    CompoundTag tag = creeper.m_20240_(new CompoundTag());
    tag.m_128379_("powered", true);
    creeper.m_20258_(tag);
  }
}
