package oneblock;

/**
 * Un solo dueño a la vez. Otro puede tomarlo cuando el claim anterior tiene más de
 * 2000 ms, o cuando el dueño lo suelta.
 */
public final class ClaimGuard {
    public static final long COOLDOWN_MS = 2000L;

    private Object owner;
    private long lastTime;

    public synchronized boolean canClaim(Object jugador, long currentTime) {
        // Owners are compared by identity. A claim goes stale only when strictly older than
        // COOLDOWN_MS; claimed at 1000, it is free to others from 3001.
        return owner == null || owner == jugador
                || currentTime - lastTime > COOLDOWN_MS;
    }

    public synchronized void claim(Object jugador, long currentTime) {
        if (!canClaim(jugador, currentTime)) {
            return;
        }
        // The owner re-claiming refreshes the timestamp and restarts the cooldown.
        owner = jugador;
        lastTime = currentTime;
    }

    public synchronized void release(Object jugador) {
        if (owner == jugador) {
            owner = null;
        }
    }
}
