package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

/**
 * Quitar totems: saca todos los totems de inmortalidad del inventario del jugador
 * y avisa cuántos sacó. Si no tenía ninguno, avisa que no tenía ninguno.
 */
public final class RemoveTotemsAction implements ServerLifecycleListener {

  public static final String NAME = "quitar-totems";

  @Override
  public String getText() {
    return NAME;
  }

  @Override
  public SettingScope getStyle() {
    return SettingScope.ACTOR;
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    ServerPlayer player = ActionUtils.requirePlayer(server, NAME);
    int removed =
        player
            .m_150109_()
            .m_36022_(
                stack -> stack.m_150930_(Items.f_42747_), -1, player.f_36095_.m_39730_());
    // Envía al cliente los cambios del inventario.
    player.f_36095_.m_38946_();
    // The text is read once and used by both messages.
    String text = ActionMessages.actionTextOf(message.entry());
    // Only a positive count uses the plain key with the number, and zero uses the ".ninguno" key.
    if (removed > 0) {
      ActionMessages.sendAction(
          player, ActionMessages.actionTranslationKey(NAME), text, removed);
    } else {
      ActionMessages.sendAction(
          player, ActionMessages.actionTranslationKey(NAME) + ".ninguno", text);
    }
  }
}
