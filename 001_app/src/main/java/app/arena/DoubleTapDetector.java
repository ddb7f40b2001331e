package app.arena;

/**
 * Stateful double-tap detector.
 */
public final class DoubleTapDetector {

    private static final long WINDOW_MS = 5000L;

    private String lastKey = "";
    private long expiresAt = 0;

    /**
     * Returns true on a second press for the same key within WINDOW_MS.
     * Consumes the prior key, so a third tap starts a new pair.
     */
    public boolean isDoubleTap(String key) {
        long now = System.currentTimeMillis();
        // A null key throws here. The window end is inclusive, and a press past it re-arms the
        // window for the new key.
        if (key.equals(this.lastKey) && now <= this.expiresAt) {
            this.lastKey = "";
            return true;
        }
        this.lastKey = key;
        this.expiresAt = now + WINDOW_MS;
        return false;
    }

    /**
     * Non-mutating check whether the next press of this key would count as
     * the second tap.
     */
    public boolean isArmedFor(String key) {
        return key.equals(this.lastKey) && System.currentTimeMillis() <= this.expiresAt;
    }
}
