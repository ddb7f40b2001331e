package app.arena;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Noche: acción de MUNDO ({@link SettingScope#MUNDO}). Al aplicarse lleva el reloj
 * a la medianoche del día actual; al terminar lo corre a la mañana siguiente.
 *
 * La hora se calcula desde el inicio del día actual: se lee solo el reloj, nunca
 * jugadores ni entidades.
 */
public final class NightAction implements ServerLifecycleListener {

  public static final String NAME = "noche";

  /** 600 ticks (30 s). */
  public static final int COOLDOWN = 600;

  /** El ciclo completo del reloj de Minecraft. */
  private static final long DAY_LENGTH = 24000L;

  /** Medianoche dentro de cada día. */
  private static final long NIGHT_OFFSET = 18000L;

  /** Hora de la mañana dentro de cada día. */
  private static final long TIME_STEP = 1000L;

  @Override
  public String getText() {
    return NAME;
  }

  @Override
  public SettingScope getStyle() {
    return SettingScope.MUNDO;
  }

  @Override
  public int getPriority() {
    // The cooldown of 600 also serves as the priority value.
    return COOLDOWN;
  }

  @Override
  public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage message) {
    long dayTime = server.m_129783_().m_46468_();
    // Example: dayTime 30500 has day start 24000, so the clock goes to 42000. Any hour of that day
    // lands on the same midnight, which can move the clock backwards.
    setDayTime(server, dayStart(dayTime) + NIGHT_OFFSET);
    ActionMessages.broadcastAction(
        server,
        ActionMessages.actionTranslationKey(NAME),
        ActionMessages.actionTextOf(message.entry()));
  }

  @Override
  public void onServerStarting(MinecraftServer server) {
    long dayTime = server.m_129783_().m_46468_();
    long morning = dayStart(dayTime) + TIME_STEP;
    // Ya pasó (estamos de noche o más allá): a la mañana del día que viene.
    if (morning <= dayTime) {
      // Example: at dayTime 42000 the morning 25000 has passed, so the clock goes to 49000. At
      // 24500 the morning 25000 is kept.
      morning += DAY_LENGTH;
    }
    setDayTime(server, morning);
    ActionMessages.broadcastAction(
        server, ActionMessages.actionTranslationKey(NAME) + ".fin");
  }

  /** El inicio del día (múltiplo de 24000, también con tiempos negativos). */
  private static long dayStart(long dayTime) {
    // floorMod keeps the remainder non-negative, so -500 gives -24000. A plain % would give 0.
    return dayTime - Math.floorMod(dayTime, DAY_LENGTH);
  }

  /** El tiempo es del mundo: lo mueve en cada dimensión cargada. */
  private static void setDayTime(MinecraftServer server, long dayTime) {
    // Every level gets the same value, so all loaded dimensions stay in step.
    for (ServerLevel level : server.m_129785_()) {
      level.m_8615_(dayTime);
    }
  }
}
