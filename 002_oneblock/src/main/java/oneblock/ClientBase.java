package oneblock;

import java.text.NumberFormat;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Base de una parte del cliente que se pinta con el contexto de su pantalla.
 */
abstract class ClientBase {

  protected final ShopScreen context;

  ClientBase(ShopScreen context) {
    this.context = context;
  }

  /** Se pinta con el renderer y el tick parcial. */
  abstract void apply(PanelRenderer stack, double partialTick);

  /**
   * These lifecycle hooks do nothing by default.
   */
  void onOpen() {}

  void onPress() {}

  void tick() {}

  /** Por defecto ignora el mensaje. */
  void onMessage(String message) {}

  final ShopCatalog getPlayerData() {
    return context.getStore().getAnimation();
  }

  final int getSlotCount() {
    return context.getStore().getBudget();
  }

  /** El texto traducido como string. */
  static String translate(String key, Object... args) {
    return Lang.translate(key, args).getString();
  }

  /** El texto traducido con una cantidad, como string. */
  static String translateCount(String key, int count, Object... args) {
    return Lang.translate(key, count, args).getString();
  }

  /** Manda el texto tal cual al chat como el jugador. */
  static void sendChatMessage(String message) {
    Minecraft.m_91087_().f_91074_.f_108617_.m_246623_(message);
  }

  /** Un numero con el formato del idioma del juego, con menos decimales cuanto mayor es. */
  static String formatNumber(double value) {
    // With no options object the locale falls back to es_es. The underscore becomes a hyphen
    // because forLanguageTag expects "es-es".
    NumberFormat locale = NumberFormat.getNumberInstance(Locale.forLanguageTag((Minecraft.m_91087_().f_91066_ == null ? "es_es" : Minecraft.m_91087_().f_91066_.f_92075_).replace('_', '-')));
    // 1234.7 shows as 1235, 12.345 as 12.3 and 1.2345 as 1.23, using the locale's separators.
    // Negative values always get two decimals.
    locale.setMaximumFractionDigits(value >= 100 ? 0 : value >= 10 ? 1 : 2);
    return locale.format(value);
  }
}
