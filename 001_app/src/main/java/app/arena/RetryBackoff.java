/*
 * Hands out growing retry delays from AppConstants.BACKOFF_MILLIS, with one lock shared by both
 * methods.
 */
package app.arena;

/** Espera progresiva entre reintentos. */
public final class RetryBackoff {
    private int attempts;

    public synchronized long nextDelay() {
        long delay = AppConstants.BACKOFF_MILLIS.get(Math.min(attempts, AppConstants.BACKOFF_MILLIS.size() - 1));
        // Successive calls give 1000, 2000, 5000, 10000, then 10000 again, because attempts stops
        // at 4 until reset.
        if (attempts < AppConstants.BACKOFF_MILLIS.size()) attempts++;
        return delay;
    }

    public synchronized void reset() {
        attempts = 0;
    }
}
