package app.arena;

/**
 * Checks for timed purchases and for tick-based windows and gaps.
 */
public final class Cooldowns {
    /** Game ticks per second. */
    public static final float TICKS_PER_SECOND = 20.0f;

    /** Purchases of this many minutes or more never run out. */
    public static final int MAX_MINUTES = 10;

    /** A threshold ratio between 0 and 1. */
    public static final double TRIGGER_RATIO = 0.9;

    /** The least number of ticks between two grants. */
    public static final int MIN_GAP_TICKS = 10;

    /** The {@link #remainingSeconds} value for the unlimited tier. */
    public static final int NO_LIMIT = Integer.MAX_VALUE;

    /** How many ticks an earlier sighting of the condition still counts for. */
    public static final int WINDOW_TICKS = 25;

    private Cooldowns() {
    }

    /**
     * Whether a purchase is still running. A negative {@code elapsedSeconds} means it has not started.
     * Purchases of {@link #MAX_MINUTES} or more run without end.
     */
    public static boolean isActive(int elapsedSeconds, int purchaseMinutes) {
        if (elapsedSeconds < 0) {
            return false;
        }
        // The max keeps a negative purchase inactive. Example: 3 minutes stays active while
        // elapsed is below 180.
        return purchaseMinutes >= MAX_MINUTES || elapsedSeconds < Math.max(0, purchaseMinutes) * 60;
    }

    /** The seconds left of a running purchase, unlimited at the 10-minute tier, else 0. */
    public static int remainingSeconds(int elapsedSeconds, int purchaseMinutes) {
        if (!isActive(elapsedSeconds, purchaseMinutes)) {
            return 0;
        }
        // Example: 3 minutes with 100 elapsed leaves 80.
        return purchaseMinutes >= MAX_MINUTES ? NO_LIMIT : purchaseMinutes * 60 - elapsedSeconds;
    }

    /** Whether a pending purchase has started and already run out. */
    public static boolean isPendingExpired(boolean pendingBuyCooldown, int elapsedSeconds, int purchaseMinutes) {
        // A pending purchase that has not started never counts as expired.
        return pendingBuyCooldown && elapsedSeconds >= 0 && !isActive(elapsedSeconds, purchaseMinutes);
    }

    /** Whether {@code value} reaches {@code threshold}. */
    public static boolean isAtLeast(float threshold, float value) {
        return value >= threshold;
    }

    /** Whether the condition was seen recently enough at {@code nowTick} to still count. */
    public static boolean withinWindow(long nowTick, long lastSeenTick) {
        // Long.MIN_VALUE means never seen and is tested before the subtraction. The window is
        // inclusive: seen at 100 still counts at 125.
        return lastSeenTick != Long.MIN_VALUE && nowTick - lastSeenTick <= WINDOW_TICKS;
    }

    /** Whether enough ticks have passed since {@code lastGrantTick} to grant again at {@code nowTick}. */
    public static boolean cooldownElapsed(long nowTick, long lastGrantTick) {
        // Long.MIN_VALUE means never granted. A grant at 100 allows the next one from 110.
        return lastGrantTick == Long.MIN_VALUE || nowTick - lastGrantTick >= MIN_GAP_TICKS;
    }
}
