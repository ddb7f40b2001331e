package oneblock;

/**
 * Efecto visual del Gólem clon: latido muy leve, amortiguado mientras camina.
 * Cálculo puro, sin clases de Minecraft.
 *
 * <p>El latido es una oscilación muy pequeña alrededor de la escala base. Se conserva el
 * volumen (sube una cosa, baja la otra) para que no se "estire".
 */
public final class GolemSway {

    /** Ticks por ciclo de latido. */
    public static final double TICKS_PER_CYCLE = 60.0;
    /** Amplitud del latido (2%). */
    public static final double BOB_AMPLITUDE = 0.02;
    /** Velocidad a partir de la cual no hay latido. */
    public static final double SPEED_CUTOFF = 0.15;

    private GolemSway() {
    }

    public record Scale(float scaleX, float scaleY) {
        public static final Scale IDENTITY = new Scale(1f, 1f);
    }

    /**
     * @param ageInTicks tiempo de animación.
     * @param speed      velocidad de la animación de andar.
     * @param alive      el golem sigue vivo.
     */
    public static Scale computeScale(double ageInTicks, double speed, boolean alive) {
        // A dead golem or a non-finite time gives no beat at all.
        if (!alive || !Double.isFinite(ageInTicks)) {
            return Scale.IDENTITY;
        }
        double damping = damping(speed);
        if (damping <= 0.0) {
            return Scale.IDENTITY;
        }

        // Oscilación con periodo de TICKS_PER_CYCLE ticks, atenuada al caminar.
        double bob = 1.0 + BOB_AMPLITUDE * damping
                * Math.sin(2.0 * Math.PI * (ageInTicks % TICKS_PER_CYCLE) / TICKS_PER_CYCLE);
        // X and Z both get 1/sqrt(bob), so X·Y·Z stays 1.
        return new Scale((float) (1.0 / Math.sqrt(bob)), (float) bob);
    }

    /**
     * 1.0 = quieto (latido completo), cae a 0 cuando la velocidad llega a 0.15. Una
     * velocidad no finita o no positiva cuenta como quieto.
     */
    private static double damping(double speed) {
        if (!Double.isFinite(speed) || speed <= 0.0) {
            return 1.0;
        }
        // Speed 0.075 gives 0.5, and any speed of 0.15 or more gives 0.
        return Math.max(0.0, 1.0 - speed / SPEED_CUTOFF);
    }
}
