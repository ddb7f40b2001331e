/*
 * Tracks one tip's display window. The clock starts at the first tick where canShow is true and
 * keeps running even if canShow later turns false. The window ends for good after 12 seconds,
 * until reset. For example, first shown at 1000 ms, the tip is visible through 12999 and hidden
 * from 13000.
 */
package oneblock;

/**
 * Cuanto queda a la vista un consejo: desde la primera vez que se puede mostrar despues de
 * {@link #reset()}, durante {@link #SHOW_MILLIS}.
 */
final class TipTimer {
    static final long SHOW_MILLIS = 12_000;

    private long shownSince = -1;
    private boolean done;

    void reset() {
        shownSince = -1;
        done = false;
    }

    /** true si el consejo se ve ahora; {@code canShow} dice si hoy se puede dibujar. */
    boolean tick(long now, boolean canShow) {
        if (done || !canShow) {
            return false;
        }
        if (shownSince < 0) {
            shownSince = now;
        }
        if (now - shownSince >= SHOW_MILLIS) {
            done = true;
            return false;
        }
        return true;
    }
}
