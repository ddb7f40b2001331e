/*
 * Intervals below SoundTuning.TICK_LIMIT always trigger; longer ones are refused within four units
 * of the last accepted trigger.
 */
package app.arena;

public final class ActionCooldown {

    private long lastTime;

    public ActionCooldown() {
        // Starts far in the past so the first call passes, and unlike Long.MIN_VALUE it leaves
        // room for now - lastTime without overflow.
        this.lastTime = Long.MIN_VALUE / 2;
    }

    public boolean tryTrigger(int interval, long now) {
        if (interval < SoundTuning.TICK_LIMIT) {
            lastTime = now;
            return true;
        }
        // Fixed gap of 4 ticks, independent of the interval
        if (now >= lastTime && (now - lastTime) < 4L) return false;
        lastTime = now;
        return true;
    }
}
