/*
 * Lets one owner hold a claim at a time, with owners compared by reference. Another requester may
 * take over only after more than TIMEOUT_MS has passed. All methods synchronize on the instance.
 */
package app.arena;

public final class TimedClaim {

    public static final long TIMEOUT_MS = 2_000L;

    private Object owner;
    private long claimedAt;

    public synchronized boolean canClaim(final Object requester, final long now) {
        // Claimed at 1000, a new requester is refused at 3000 (the gap of 2000 is not greater) and
        // allowed at 3001.
        return this.owner == null || this.owner == requester || now - this.claimedAt > TIMEOUT_MS;
    }

    public synchronized void claim(final Object requester, final long now) {
        if (!canClaim(requester, now)) {
            return;
        }
        // A claim by the current owner refreshes the timestamp.
        this.owner = requester;
        this.claimedAt = now;
    }

    public synchronized void release(final Object requester) {
        if (this.owner == requester) {
            this.owner = null;
        }
    }
}
