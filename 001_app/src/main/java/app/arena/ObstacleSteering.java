package app.arena;

import java.util.List;

/**
 * Avance ante obstaculos cercanos al destino de un caminante en el plano XZ.
 */
public final class ObstacleSteering {

  /** Distancia horizontal maxima del destino a la caja del bloque. */
  public static final double RADIUS = 2.0;
  /** Semiangulo del cono hacia delante (grados). */
  public static final double ANGLE_DEG = 60.0;
  /** Factor de avance por eje. */
  public static final double SPEED_X = 0.6;
  public static final double SPEED_Z = 0.6;

  private ObstacleSteering() {
  }

  /**
   * Devuelve el avance (x, z) en la direccion origen→destino, escalado por
   * {@link #SPEED_X}/{@link #SPEED_Z}, si algun bloque queda a menos de
   * {@link #RADIUS} del destino y delante de el (dentro del cono de
   * {@link #ANGLE_DEG}) o sobre el.
   *
   * @param originX  posicion actual x.
   * @param originZ  posicion actual z.
   * @param targetX  destino x.
   * @param targetZ  destino z.
   * @param blocks   centros (x, z) de los bloques.
   * @return avance o {@code null} si ningun bloque afecta.
   */
  public static double[] steer(double originX, double originZ,
                               double targetX, double targetZ,
                               List<double[]> blocks) {
    final double dx = targetX - originX;
    final double dz = targetZ - originZ;
    final double traveled = Math.hypot(dx, dz);
    // A move shorter than 1e-4 has no usable direction, and dividing by it would blow up. An empty
    // block list also means no push.
    if (traveled < 1.0e-4 || blocks.isEmpty()) {
      return null;
    }
    final double ux = dx / traveled;
    final double uz = dz / traveled;
    final double cosHalf = Math.cos(Math.toRadians(ANGLE_DEG));

    for (double[] b : blocks) {
      // Distancia del destino a la caja 1x1 centrada en el bloque.
      double gapX = Math.max(Math.abs(targetX - b[0]) - 0.5, 0.0);
      double gapZ = Math.max(Math.abs(targetZ - b[1]) - 0.5, 0.0);
      if (Math.hypot(gapX, gapZ) > RADIUS) {
        continue;
      }
      double ox = b[0] - targetX;
      double oz = b[1] - targetZ;
      double d = Math.hypot(ox, oz);
      // A block centered on the target counts without the cone test. Otherwise the cosine between
      // the move direction and target→block must be at least cos 60° = 0.5.
      if (!(d < 1.0e-4) && !((ux * ox + uz * oz) / d >= cosHalf)) {
        continue; // fuera del cono
      }
      // The first matching block decides. The result is the unit direction times 0.6 per axis.
      return new double[] {ux * SPEED_X, uz * SPEED_Z};
    }
    return null;
  }
}
