package app.arena;

/**
 * Suaviza un conmutador de tipo "mantener para encender/apagar".
 *
 * <p>Dos filtros, en orden:
 * <ol>
 *   <li><b>Debounce</b>: para encender, el input tiene que haberse mantenido
 *   {@value #ON_THRESHOLD}s seguidos; para apagar, tiene que haber estado cortado
 *   {@value #OFF_THRESHOLD}s seguidos.</li>
 *   <li><b>Rampa</b>: el nivel en [0,1] sube/baja en forma lineal a una velocidad fija
 *   ({@value #RATE}s de 0 a 1). La salida pasa por un smoothstep.</li>
 * </ol>
 * Una instancia por conmutador, con {@link #update} una vez por paso; devuelve el
 * nivel [0,1] a renderizar.
 */
public final class SmoothedToggle {

    /** Tiempo que el input tiene que mantenerse para ENCENDER el toggle (segundos). */
    static final double ON_THRESHOLD = 0.15;
    /** Tiempo que el input tiene que estar cortado para APAGAR el toggle (segundos). */
    static final double OFF_THRESHOLD = 0.6;
    /** Duracion de la rampa completa entre apagado y encendido (segundos). */
    static final double RATE = 0.35;

    private double level;
    private boolean active;
    private double held;
    private boolean lastInput;

    /** Avanza {@code dt} segundos y devuelve el nivel [0,1] a renderizar. */
    public double update(boolean input, double dt) {
        // Acumula cuanto lleva el input sostenerse en uno u otro lado; cambiar de
        // lado reinicia el conteo.
        held = input == lastInput ? held + dt : dt;
        lastInput = input;

        // El estado solo cambia con el input sostenido, no con un pulso aislado.
        if (input && !active && held >= ON_THRESHOLD) {
            active = true;
        }
        if (!input && active && held >= OFF_THRESHOLD) {
            active = false;
        }

        // Rampa lineal: sube si esta activo, baja si esta apagado.
        double step = dt / RATE;
        // The clamp keeps level in [0,1] even with a large dt.
        level = active ? Math.min(1, level + step) : Math.max(0, level - step);

        // Suaviza la salida con smoothstep.
        return smoothstep(level);
    }

    /** Apaga y limpia el conteo. */
    public void reset() {
        level = 0;
        active = false;
        held = 0;
        lastInput = false;
    }

    /** Suavizado de Hermite 3t²-2t³: t=0→0, t=1→1, pendientes planas en los extremos. */
    static double smoothstep(double t) {
        // For example t=0.25 gives 0.15625 and t=0.5 gives 0.5.
        return t * t * (3 - 2 * t);
    }
}
