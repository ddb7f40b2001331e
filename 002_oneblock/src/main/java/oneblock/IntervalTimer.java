package oneblock;

/**
 * Contador de ticks que avisa cada tantos segundos (20 ticks por segundo).
 */
public final class IntervalTimer {
    private final int intervalTicks;
    private int counter;

    public IntervalTimer(int segundos) {
        if (segundos < 1) {
            throw new IllegalArgumentException("guardado_segundos tiene que ser 1 o mas: " + segundos);
        }
        // 20 ticks per second. For example, 5 seconds gives 100 ticks.
        this.intervalTicks = segundos * 20;
    }

    /** Llamar cada tick. Devuelve true cuando toca guardar (y se rearma). */
    public boolean tick() {
        // Incrementing first makes the first true arrive on exactly the intervalTicks-th call.
        counter++;
        if (counter < intervalTicks) {
            return false;
        }
        counter = 0;
        return true;
    }

    public void reset() {
        counter = 0;
    }
}
