package oneblock;

/** Interruptor con histéresis: cambia de estado solo si la entrada se sostiene un rato,
 *  y su nivel de 0 a 1 sube o baja de forma gradual. */
public final class EasedToggle {
    /** Tiempo que la entrada debe sostenerse para encender y para apagar. */
    static final double ON_THRESHOLD = 0.15, OFF_THRESHOLD = 0.60;
    /** Duración del recorrido completo de 0 a 1. */
    static final double STEP = 0.35;

    private double level;
    private boolean latched, lastInput;
    private double held;

    /** Avanza el tiempo y devuelve el nivel suavizado (0-1). */
    public double update(boolean input, double deltaFrames) {
        // held is the time the current input has been kept; a change restarts it at this frame's
        // delta.
        held = input == lastInput ? held + deltaFrames : deltaFrames;
        lastInput = input;
        // Turning on needs 0.15 held and turning off needs 0.60, so short drops are ignored longer
        // than short presses.
        if (input && !latched && held >= ON_THRESHOLD) latched = true;
        if (!input && latched && held >= OFF_THRESHOLD) latched = false;
        double toward = latched ? 1 : 0;
        // A full 0-to-1 sweep takes 0.35 of deltaFrames; at delta 0.1 each call moves about 0.286,
        // so it arrives in 4 calls.
        double speed = deltaFrames / STEP;
        level = toward > level ? Math.min(toward, level + speed) : Math.max(toward, level - speed);
        // For level in 0..1 the result stays in 0..1; 0.25 maps to 0.15625 and 0.5 maps to 0.5.
        return smoothstep(level);
    }

    public void reset() { level = 0; latched = false; held = 0; lastInput = false; }

    /** Para moverse con gracia. */
    static double smoothstep(double x) { return x * x * (3 - 2 * x); }
}
