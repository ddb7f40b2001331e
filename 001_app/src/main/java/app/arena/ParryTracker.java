package app.arena;

import java.util.HashMap;
import java.util.Map;

/**
 * Reaction rules of the arena for an incoming attack: none, parry or kick, with a per-attacker repeat window.
 */
final class ParryTracker {
    /** Attacker speed above which there is no reaction. */
    static final double MAX_SPEED = 1.6;
    static final int MAX_LEVEL = 3;
    static final double HEAVY_THRESHOLD = 2.2;
    static final double PARRY_REACH = 0.8;
    /** Ticks during which the same attacker gets no new reaction. */
    static final int REPEAT_WINDOW = 60;

    enum Reaction {
        /** No reaction. */
        NADA,
        /** The attack is parried. */
        PARRY,
        /** The attack is answered with a kick. */
        PATADA
    }

    private final Map<String, Long> lastAttack = new HashMap<>();

    /**
     * Resolves the reaction to an attacker: none for a levelled or too fast attacker, or for one that already got a
     * reaction within {@link #REPEAT_WINDOW} ticks; otherwise a parry when the gap is under a third, else a kick.
     */
    Reaction react(String attackerKey, int attackLevel, double attackerSpeed, double gap, long now) {
        // Rejected attacks return before the map is touched, so they never start or extend a
        // window.
        if (attackLevel > 0 || attackerSpeed > MAX_SPEED) return Reaction.NADA;
        Long last = lastAttack.get(attackerKey);
        // The window is exclusive: the same attacker can react again exactly REPEAT_WINDOW ticks
        // later.
        if (last != null && now - last < REPEAT_WINDOW) return Reaction.NADA;
        lastAttack.put(attackerKey, now);
        // A gap below 1/3 parries; a gap of 1/3 or more kicks.
        return gap < 0.3333333333333333 ? Reaction.PARRY : Reaction.PATADA;
    }

    /**
     * Clears every attacker's window at once.
     */
    void reset() { lastAttack.clear(); }
}
