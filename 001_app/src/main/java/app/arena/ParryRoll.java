/*
 * Decides a parry from whether the defender faces the hit and from a roll; a defender with their
 * back turned always takes a GOLPE.
 */
package app.arena;

/** Parada sin escudo de quien ve venir el golpe (Bills). */
final class ParryRoll {

    private ParryRoll() {
    }

    /** De frente, la mitad de las tiradas paran; de espaldas el golpe entra. */
    static AttackOutcome roll(boolean facing, double roll) {
        // The comparison is strict, so a roll equal to PARRY_SIN_ESCUDO does not parry.
        return facing && roll < AttackOutcome.PARRY_SIN_ESCUDO ? AttackOutcome.PARRY : AttackOutcome.GOLPE;
    }
}
