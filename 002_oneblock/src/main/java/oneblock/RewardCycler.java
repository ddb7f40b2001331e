package oneblock;

/**
 * Steps through the values of {@code GameConstants.TIMER_STEPS}, staying on
 * the last one until reset.
 */
public final class RewardCycler {
    private int index;

    public synchronized long next() {
        // With steps [a, b, c], calls return a, b, c, c, c until reset.
        long value = GameConstants.TIMER_STEPS.get(Math.min(this.index, GameConstants.TIMER_STEPS.size() - 1));

        // The index stops at size, so it never grows past the list.
        if (this.index < GameConstants.TIMER_STEPS.size()) {
            this.index++;
        }

        return value;
    }

    public synchronized void reset() {
        this.index = 0;
    }
}
