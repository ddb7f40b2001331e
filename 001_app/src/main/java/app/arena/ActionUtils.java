package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;

/**
 * Helpers compartidos de las acciones globales de partida de arena: resolver al
 * jugador objetivo, armar offsets de anillo y spawnear mobs y rayos.
 */
final class ActionUtils {

  private ActionUtils() {}

  /** El jugador actual de la partida; lanza excepción si no hay ninguno. */
  static ServerPlayer requirePlayer(MinecraftServer server, String action) {
    ServerPlayer player = PlayerContext.current(server).getPlayer();
    if (player == null) {
      throw new IllegalStateException("No hay jugador listo para " + action);
    }
    return player;
  }

  /**
   * {@code count} posiciones equidistantes sobre un anillo de radio {@code radius}
   * (en X/Z, relativas al jugador).
   */
  static List<double[]> ringOffsets(int count, double radius) {
    // A count below 1 or a radius of 0 or less is rejected before any list is built.
    if (count < 1 || radius <= 0.0) {
      throw new IllegalArgumentException("Anillo imposible: " + count + " de radio " + radius);
    }
    List<double[]> offsets = new ArrayList<>(count);
    for (int k = 0; k < count; k++) {
      // Angle k/count of a full turn starts on +X. Example: count 4 and radius 3 give (3,0),
      // (0,3), (-3,0), (0,-3), up to rounding.
      double angle = 2.0 * Math.PI * k / count;
      offsets.add(new double[] {Math.cos(angle) * radius, Math.sin(angle) * radius});
    }
    return offsets;
  }

  /**
   * Crea un mob desplazado del jugador con un giro al azar, le aplica
   * {@code config} y lo agrega al mundo bajo el flag de {@link SummonTracker}.
   */
  static <T extends Mob> void spawnMob(
      EntityType<T> type,
      ServerPlayer player,
      double dx,
      double dy,
      double dz,
      Consumer<T> config) {
    ServerLevel level = player.m_284548_();
    T mob = type.m_20615_(level);
    if (mob == null) {
      throw new IllegalStateException("Minecraft no creo " + type);
    }
    // Yaw comes from the level's random source scaled by 360, and pitch is always 0.
    mob.m_7678_(
        player.m_20185_() + dx,
        player.m_20186_() + dy,
        player.m_20189_() + dz,
        level.f_46441_.m_188501_() * 360.0f,
        0.0f);
    // config runs after positioning and before the mob is added, so settings such as the creeper
    // charge are in place when it spawns.
    config.accept(mob);
    mob.m_146915_(true);
    mob.m_21530_();
    // Only the add to the level runs under the summon flag.
    SummonTracker.withSummonFlag(() -> level.m_7967_(mob));
  }

  /** Un rayo en el punto; no hace nada si no se pudo crear. */
  static void strikeLightning(ServerLevel level, double x, double y, double z) {
    LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
    // A bolt that cannot be created is dropped silently, unlike spawnMob, which throws.
    if (bolt == null) {
      return;
    }
    bolt.m_6027_(x, y, z);
    level.m_7967_(bolt);
  }
}
