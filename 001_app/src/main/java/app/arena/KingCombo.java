/*
 * Holds an immutable combo state, and each hit builds a new value from the previous one.
 */
package app.arena;

/** Golpes seguidos de un rey: se cuentan mientras no pasen WINDOW_TICKS entre uno y otro. */
record KingCombo(int hits, long lastTick) {

    static final int WINDOW_TICKS = 40;

    /** El combo tras un golpe en {@code tick}: sigue el anterior o empieza de nuevo. */
    static KingCombo next(KingCombo previous, long tick) {
        // A gap of exactly 40 ticks still continues the combo: after a hit at 100, a hit at 140
        // adds one, while a hit at 141 starts over at 1.
        if (previous == null || tick - previous.lastTick() > WINDOW_TICKS) {
            return new KingCombo(1, tick);
        }
        return new KingCombo(previous.hits() + 1, tick);
    }
}
