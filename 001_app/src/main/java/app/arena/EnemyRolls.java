/*
 * Makes the per-opponent combat rolls. A tactic is fixed by hashing the opponent's key, and
 * reactions, counterattacks and waits are rolled from that tactic with a caller-supplied random
 * source. Callers get the tactic once with tacticFor and then pass it, along with their dice, to
 * react, counterPlan and the cooldown helpers. Wait times are built from prep and recover ticks
 * plus CombatRules.PAUSE_TICKS.
 */
package app.arena;

import java.util.random.RandomGenerator;

/** Tiradas propias de cada rival: su tactica, fija por su clave, y la postura al recibir. */
public final class EnemyRolls {

    private EnemyRolls() {
    }

    /** Como encara el combate. */
    public enum Tactic { AGRESIVO, PACIENTE, DEFENSIVO }

    /** Como recibe un golpe. */
    public enum Stance { DEFENDER, INTERCEPTAR, RETROCEDER }

    /** La tactica de una pieza: siempre la misma para la misma clave. */
    public static Tactic tacticFor(String key) {
        Tactic[] all = Tactic.values();
        // floorMod keeps a negative hashCode in the range 0 to 2, so a given key always maps to
        // the same tactic. A null key gives PACIENTE.
        return key == null ? Tactic.PACIENTE : all[Math.floorMod(key.hashCode(), all.length)];
    }

    /** Factor de 0 a 1 (sin llegar a 1). */
    public static double randomSpeed(RandomGenerator dice) {
        return dice.nextDouble();
    }

    /** Contraataque tras una parada: cuantos golpes, si van apurados y la espera antes del primero. */
    public record Counter(int strikes, boolean rushed, int delay) {
    }

    /** Como recibe un golpe quien esta libre: los agresivos interceptan, los defensivos retroceden. */
    public static Stance react(Tactic tactic, boolean free, boolean inRange, RandomGenerator dice) {
        // A piece that is not free defends without rolling, so no value is drawn from the dice.
        if (!free) return Stance.DEFENDER;
        double roll = dice.nextDouble();
        return switch (tactic) {
            case AGRESIVO -> inRange && roll < 0.35 ? Stance.INTERCEPTAR : Stance.DEFENDER;
            // For PACIENTE in range, a roll under 0.15 intercepts and a roll from 0.15 up to 0.30
            // retreats. Out of range, rolls under 0.30 retreat, and the rest defend.
            case PACIENTE -> inRange && roll < 0.15 ? Stance.INTERCEPTAR
                    : roll < 0.30 ? Stance.RETROCEDER : Stance.DEFENDER;
            // DEFENSIVO ignores range: 40 percent retreat and the rest defend.
            case DEFENSIVO -> roll < 0.40 ? Stance.RETROCEDER : Stance.DEFENDER;
        };
    }

    /** El contraataque que se gana quien para: de uno a tres golpes, apurados si es agresivo. */
    public static Counter counterPlan(Tactic tactic, RandomGenerator dice) {
        // nextInt(2) gives 0 or 1, so strikes are 1 to 2, or 2 to 3 for AGRESIVO.
        int strikes = 1 + dice.nextInt(2) + (tactic == Tactic.AGRESIVO ? 1 : 0);
        // AGRESIVO is always rushed and skips the second roll. The other tactics are rushed with
        // probability FEINT_CHANCE.
        boolean rushed = tactic == Tactic.AGRESIVO || dice.nextDouble() < CombatRules.FEINT_CHANCE;
        return new Counter(strikes, rushed, CombatRules.PAUSE_TICKS);
    }

    /** Preparacion apurada: entre el 60 y el 80 % de la normal, al menos un tick. */
    public static int hurry(int windup, RandomGenerator dice) {
        // Windup 20 gives 20 times 60 to 80, over 100, which is 12 to 16 ticks. Windup 1 rounds
        // down to 0 and is raised to 1.
        return Math.max(1, windup * (60 + dice.nextInt(21)) / 100);
    }

    /** Espera entre golpes de un mismo combo: el golpe entero y hasta dos ticks mas. */
    public static int cooldown(int prep, int recover, RandomGenerator dice) {
        // The random part is 0, 1 or 2 ticks.
        return prep + recover + dice.nextInt(3);
    }

    /** Espera al cerrar un combo: el golpe entero y una pausa que alarga la paciencia. */
    public static int cooldownAfterCombo(int prep, int recover, Tactic tactic, RandomGenerator dice) {
        int pause = switch (tactic) {
            case AGRESIVO -> CombatRules.PAUSE_TICKS;
            case PACIENTE -> CombatRules.PAUSE_TICKS * 2;
            case DEFENSIVO -> CombatRules.PAUSE_TICKS * 3;
        };
        // The random extra runs from 0 up to the pause itself. For DEFENSIVO with prep 5 and
        // recover 5 the wait is 10 plus three pauses, plus 0 to three more pauses.
        return prep + recover + pause + dice.nextInt(pause + 1);
    }
}
