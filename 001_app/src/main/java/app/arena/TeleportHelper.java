package app.arena;

/**
 * Elige un pie seguro para reubicar una pose. Puro: trabaja sobre un
 * {@link BlockAccess}, no sobre el level vivo.
 */
public final class TeleportHelper {

  private TeleportHelper() {}

  /** Cuántos bloques baja como máximo buscando apoyo. */
  public static final int MAX_DROP = 8;

  public interface BlockAccess {
    boolean isSolid(int x, int y, int z);

    /** Se puede ocupar el bloque (pies o cabeza). */
    boolean isPassable(int x, int y, int z);
  }

  /**
   * Devuelve el {@link Scenario.Pose2} con la misma yaw/pitch y la Y corregida para
   * quedar apoyado con dos bloques libres encima, o {@code null} si no hay ningún
   * apoyo seguro dentro de {@link #MAX_DROP}.
   */
  public static Scenario.Pose2 findSafeSpot(Scenario.Pose2 from, BlockAccess access) {
    // floor maps negative coordinates to the block that contains them, so -0.5 gives block -1.
    int bx = (int) Math.floor(from.x());
    int bz = (int) Math.floor(from.z());
    int feetY = (int) Math.floor(from.y());
    // At most MAX_DROP + 1 levels are checked, from the feet block down to 8 below it.
    for (int y = feetY; y >= feetY - MAX_DROP; y--) {
      // The first solid block ends the search. It is accepted only with two passable blocks above
      // it, and lower ground is never tried.
      if (access.isSolid(bx, y, bz)) {
        if (access.isPassable(bx, y + 1, bz) && access.isPassable(bx, y + 2, bz)) {
          // The fractional X/Z and the rotation are kept. Only Y snaps to one above the support.
          return new Scenario.Pose2(from.x(), y + 1, from.z(), from.yaw(), from.pitch());
        }
        return null;
      }
      // A block that is neither solid nor passable stops the fall and the search.
      if (!access.isPassable(bx, y, bz)) {
        return null;
      }
    }
    return null;
  }

  /**
   * Lo mismo que {@link #findSafeSpot} y, si esa columna no tiene apoyo, prueba la
   * pose de regreso del escenario y, como último recurso, el centro del escenario
   * a 1 bloque del piso.
   */
  public static Scenario.Pose2 findSafeSpotOrNext(
      Scenario.Pose2 from, Scenario scenario, BlockAccess access) {
    Scenario.Pose2 spot = findSafeSpot(from, access);
    if (spot != null) {
      return spot;
    }
    spot = findSafeSpot(scenario.returnPose(), access);
    if (spot != null) {
      return spot;
    }
    // This fallback is not checked against any block, so this method never returns null.
    return new Scenario.Pose2(
        scenario.centerX(),
        scenario.floorY() + 1,
        scenario.centerZ(),
        scenario.returnPose().yaw(),
        scenario.returnPose().pitch());
  }
}
