/*
 * Counts ticks and reports true once every seconds * 20 calls, at 20 ticks per second; the count
 * restarts each time it fires.
 */
package app.arena;

public final class IntervalTimer {

    private final int intervalTicks;
    private int elapsedTicks;

    public IntervalTimer(final int seconds) {
        if (seconds < 1) {
            throw new IllegalArgumentException("guardado_segundos tiene que ser 1 o mas: " + seconds);
        }
        // For 5 seconds this gives 100 ticks, and the 100th call to tick returns true.
        this.intervalTicks = seconds * 20;
    }

    public boolean tick() {
        this.elapsedTicks++;
        if (this.elapsedTicks < this.intervalTicks) {
            return false;
        }
        this.elapsedTicks = 0;
        return true;
    }

    public void reset() {
        this.elapsedTicks = 0;
    }
}
