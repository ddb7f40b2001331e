package app.arena;

/**
 * Ondulación de escala del gólem: estira y aplasta conservando el volumen, con un periodo
 * propio, y se atenúa hasta apagarse cuando las piernas se mueven.
 */
public final class HoverMath {

    private HoverMath() {
    }

    /** Amplitud relativa de la ondulación. */
    public static final double AMPLITUDE = 0.02d;

    /** Periodo en tics de la ondulación. */
    public static final double PERIOD = 60.0d;

    /** Velocidad de las piernas a la que la ondulación se apaga del todo. */
    public static final double RANGE = 0.15d;

    /** Escala horizontal ({@code squash}) y vertical ({@code stretch}); 1×1 es sin cambio. */
    public record HoverPose(float squash, float stretch) {
        public static final HoverPose IDENTITY = new HoverPose(1.0f, 1.0f);
    }

    /** Escalas para la edad en tics y la velocidad de las piernas; sin cambio si no está vivo. */
    public static HoverPose compute(double age, double proximidad, boolean vivo) {
        if (!vivo || !Double.isFinite(age)) return HoverPose.IDENTITY;
        double factor = proximidadFactor(proximidad);
        if (factor <= 0.0) return HoverPose.IDENTITY;
        // For example, at age 15 with factor 1, sin(π/2) = 1, so level is 1.02 and squash is
        // 1/√1.02 ≈ 0.990. The modulo keeps the sine argument small at large ages.
        double level = 1.0 + AMPLITUDE * factor
                * Math.sin(2.0 * Math.PI * (age % PERIOD) / PERIOD);
        return new HoverPose((float) (1.0 / Math.sqrt(level)), (float) level);
    }

    /** 1.0 quieto (o con valor no finito), bajando linealmente hasta 0.0 en {@link #RANGE}. */
    private static double proximidadFactor(double distancia) {
        // A negative or non-finite speed counts as standing still. A speed of 0.075 gives 0.5, and
        // 0.15 or more gives 0, which leaves the pose unchanged.
        if (!Double.isFinite(distancia) || distancia <= 0.0) return 1.0d;
        return Math.max(0.0d, 1.0d - distancia / RANGE);
    }
}
