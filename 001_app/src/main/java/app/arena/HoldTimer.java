/*
 * Reports whether a player has wanted to defend for HOLD_TICKS; releasing clears the start, while
 * canDefendNow gates the result without resetting it.
 */
package app.arena;

import java.util.Map;

final class HoldTimer {

    static final long HOLD_TICKS = 40;

    private HoldTimer() {
    }

    static boolean updateHold(Map<Integer, Long> heldSince, int playerId,
                              boolean wantsToDefend, boolean canDefendNow, long gameTime) {
        if (!wantsToDefend) {
            heldSince.remove(playerId);
            return false;
        }
        long since = heldSince.computeIfAbsent(playerId, k -> gameTime);
        return canDefendNow && gameTime - since >= HOLD_TICKS;
    }
}
