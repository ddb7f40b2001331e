package app.arena;

import java.util.Collection;
import java.util.List;
import java.util.random.RandomGenerator;

/** Constantes y formulas del plan de combate y de las tiradas del rival, sin Forge encima: solo dados y numeros. */
public final class CombatRules {
    private CombatRules() {}

    /** Multiplicador de danio, empujon y demora de un golpe. */
    public record MoveSpec(double damage, double knockback, int delay) {
        /**
         * Neutral spec with damage multiplier 1, no knockback and no delay, so unknown moves hit
         * as plain attacks.
         */
        static final MoveSpec EMPTY = new MoveSpec(1.0, 0.0, 0);
    }

    static final int SEQ_MIN = 2;
    static final int SEQ_MAX = 6;

    static final double HERO_SPECIAL_CHANCE = 0.1;
    static final double WARDEN_SPECIAL_CHANCE = 0.25;
    static final double GOLEM_SPECIAL_CHANCE = 0.18;
    static final double KICK_CHANCE = 0.4;
    static final int STRAFE_TICKS = 16;
    static final double THROW_CHANCE = 0.6;
    static final int PAUSE_TICKS = 6;
    static final int RETREAT_TICKS = 4;
    static final double STRAFE_CHANCE = 0.6;
    static final double BLOCK_CHANCE = 0.85;
    static final double FEINT_CHANCE = 0.3;
    static final double BACKSTAB_DAMAGE_SCALE = 0.5;
    static final double DODGE_CHANCE = 0.5;
    static final double HERO_SEQUENCE_CHANCE = 0.6;
    static final double WARDEN_SEQUENCE_CHANCE = 0.45;
    static final double GOLEM_SEQUENCE_CHANCE = 0.35;

    /**
     * El rival termina un ataque. {@code comboLeft} son los golpes que le quedaban. Con {@code water} abre
     * la guardia; si no, remata cuando le queda uno o ninguno, y si no sigue.
     */
    static ArenaAttacks.Phase pickDecision(boolean water, int comboLeft) {
        // Water takes priority over the count, so the guard opens even with hits left.
        if (water) return ArenaAttacks.Phase.ABRE;
        // Zero or negative counts also finish.
        return comboLeft <= 1 ? ArenaAttacks.Phase.REMATA : ArenaAttacks.Phase.SIGUE;
    }

    static int rollPercent(RandomGenerator dice) {
        // Uniform from 0 to 99 inclusive.
        return dice.nextInt(100);
    }

    /** Tirada que decide, segun la tactica, si toca un plan escrito. */
    static boolean rollStyleChance(EnemyRolls.Tactic tactic, RandomGenerator dice) {
        double chance = switch (tactic) {
            case AGRESIVO -> HERO_SEQUENCE_CHANCE;
            case PACIENTE -> WARDEN_SEQUENCE_CHANCE;
            case DEFENSIVO -> GOLEM_SEQUENCE_CHANCE;
        };
        // The comparison is strict, so a chance of 0.6 passes on draws in [0, 0.6).
        return dice.nextDouble() < chance;
    }

    /** El plan escrito, o {@code null} si no hay perfiles o la tirada no toca. */
    static ArenaAttacks.Sequence pickPlan(List<ArenaAttacks.Profile> pool, EnemyRolls.Tactic tactic, int maxHits, RandomGenerator dice) {
        return pickPlanWithNames(pool, tactic, maxHits, dice, List.of());
    }

    /** Variante que ademas evita abrir el plan con los golpes de {@code openers}. */
    static ArenaAttacks.Sequence pickPlanWithNames(List<ArenaAttacks.Profile> pool, EnemyRolls.Tactic tactic, int maxHits, RandomGenerator dice, Collection<String> openers) {
        // An empty pool returns before rolling, so no dice are drawn. Otherwise the draws go style
        // roll, then pool index, then the sequence, and seeded dice replay the same plan only in
        // that order.
        if (pool.isEmpty() || !rollStyleChance(tactic, dice)) return null;
        // At least SEQ_MIN hits, even when maxHits is zero or negative.
        int cap = Math.max(SEQ_MIN, maxHits);
        return ArenaAttacks.buildSequenceAvoiding(pool.get(dice.nextInt(pool.size())), cap, dice::nextInt, openers);
    }

    static ArenaAttacks.Profile pickStep(List<ArenaAttacks.Profile> pool, EnemyRolls.Tactic tactic, RandomGenerator dice) {
        // Same draw order as pickPlanWithNames, without the sequence draws.
        if (pool.isEmpty() || !rollStyleChance(tactic, dice)) return null;
        return pool.get(dice.nextInt(pool.size()));
    }

    /**
     * Largo del combo segun la tactica: un dado de 10 repartido por los pesos; el primer peso da
     * {@link #SEQ_MIN} golpes, el siguiente uno mas, y asi.
     */
    static int rollComboLength(EnemyRolls.Tactic tactic, RandomGenerator dice) {
        int[] weights = switch (tactic) {
            case AGRESIVO -> AGGRESSIVE_STEPS;
            case PACIENTE -> PATIENT_STEPS;
            case DEFENSIVO -> DEFENSIVE_STEPS;
        };
        // Each table sums to 10, so the loop always returns. For AGRESIVO, rolls 0-2 give 2 hits,
        // 3-5 give 3, 6-7 give 4, 8 gives 5 and 9 gives 6 (SEQ_MAX).
        int roll = dice.nextInt(10);
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0) return SEQ_MIN + i;
        }
        // Reached only if a table sums to less than 10.
        return SEQ_MIN;
    }

    /**
     * Entry i is the weight, out of 10, of SEQ_MIN + i hits. A table longer than five would go
     * past SEQ_MAX.
     */
    static final int[] AGGRESSIVE_STEPS = {3, 3, 2, 1, 1};
    static final int[] PATIENT_STEPS = {5, 3, 1, 1};
    static final int[] DEFENSIVE_STEPS = {7, 2, 1};

    /** Tope de la memoria de golpes recientes. */
    static final int RECENT_WINDOW = 3;
    static final float HEAVY_WEIGHT = 150f, WEIGHT_STEP = 50f;
    static final int MIN_STEP = 1;

    /** Guarda un golpe por su nombre base en la memoria de recientes. */
    static void pushRecent(UnitState s, String name) {
        // A null name is ignored and leaves the memory untouched.
        if (name == null) return;
        // Stored by base name, so variants of one move count as the same entry. The oldest entries
        // are dropped first, keeping at most RECENT_WINDOW.
        s.recentMoves.addLast(ArenaMoves2.baseName(name));
        while (s.recentMoves.size() > RECENT_WINDOW) s.recentMoves.removeFirst();
    }

    /** Nada hasta 150; por encima, un paso por cada 50 de mas, con tope de uno. */
    static int weightPenalty(float weight) {
        if (weight <= HEAVY_WEIGHT) return 0;
        // Math.round rounds half up. 160 gives round(0.2) = 0, 175 gives round(0.5) = 1, and
        // MIN_STEP caps anything higher at 1.
        return Math.min(MIN_STEP, Math.round((weight - HEAVY_WEIGHT) / WEIGHT_STEP));
    }

    /** El golpe que toca del plan, o {@code null} si se acabo. */
    static ArenaAttacks.Attack nextStep(UnitState s) {
        if (s.sequence == null || s.sequenceStep >= s.sequence.attacks().size()) return null;
        // The post-increment advances the plan as it reads. Once past the end, every call returns
        // null.
        return s.sequence.attacks().get(s.sequenceStep++);
    }

    /** Tirada del golpe especial segun la tactica. */
    static boolean rollSpecial(EnemyRolls.Tactic tactic, RandomGenerator dice) {
        double chance = switch (tactic) {
            case AGRESIVO -> HERO_SPECIAL_CHANCE;
            case PACIENTE -> WARDEN_SPECIAL_CHANCE;
            case DEFENSIVO -> GOLEM_SPECIAL_CHANCE;
        };
        return dice.nextDouble() < chance;
    }

    static boolean rollKick(RandomGenerator dice) {
        return dice.nextDouble() < KICK_CHANCE;
    }

    /** Tope del dado de danio. */
    static final int MAX_DAMAGE_ROLL = 9;

    static int rollDamage(RandomGenerator dice) {
        // Rounded to the nearest whole number.
        return (int) Math.round(MAX_DAMAGE_ROLL * EnemyRolls.randomSpeed(dice));
    }

    static boolean rollThrow(RandomGenerator dice) {
        return dice.nextDouble() < THROW_CHANCE;
    }

    /** Si el golpe es la mano suelta. */
    static boolean isJab(String key) {
        // Compared after baseName, so variants of the jab also count.
        return "arena_punzada".equals(ArenaMoves2.baseName(key));
    }

    /** Lo que trae cada golpe segun su nombre base; los desconocidos y {@code null} dan {@link MoveSpec#EMPTY}. */
    public static MoveSpec specFor(String attack) {
        if (attack == null) return MoveSpec.EMPTY;
        // Keys are base names, so variants share their base's spec. Only the kicks and
        // arena_golem_de_abajo carry a delay.
        return switch (ArenaMoves2.baseName(attack)) {
            case "arena_punzada" -> new MoveSpec(0.55, 0.0, 0);
            case "arena_rodilla" -> new MoveSpec(0.7, 0.5, 0);
            case "arena_barrido_bajo" -> new MoveSpec(0.9, 0.3, 0);
            case "arena_al_cielo" -> new MoveSpec(1.0, 0.2, 0);
            case "arena_doble_giro" -> new MoveSpec(1.3, 0.7, 0);
            case "arena_patada" -> new MoveSpec(0.5, 0.9, 12);
            case "arena_pomo" -> new MoveSpec(0.6, 0.35, 0);
            case "arena_escudo_empujon" -> new MoveSpec(1.0, 0.7, 0);
            case "arena_herobrine_barrida" -> new MoveSpec(0.9, 0.45, 0);
            case "arena_bills_patada_giratoria" -> new MoveSpec(1.15, 0.5, 0);
            case "arena_golem_golpe" -> new MoveSpec(1.0, 0.6, 0);
            case "arena_herobrine_reves_giratorio" -> new MoveSpec(1.15, 0.5, 0);
            case "arena_herobrine_rodillazo" -> new MoveSpec(0.9, 0.45, 0);
            case "arena_golem_al_suelo" -> new MoveSpec(1.15, 0.9, 0);
            case "arena_bills_talonazo" -> new MoveSpec(1.15, 0.5, 0);
            case "arena_warden_rafaga" -> new MoveSpec(1.6, 0.6, 0);
            case "arena_golem_barrido", "arena_golem_barrido_izquierdo" -> new MoveSpec(1.0, 0.8, 0);
            case "arena_remate_salto", "arena_remate_giro" -> new MoveSpec(1.25, 0.6, 0);
            case "arena_golem_de_abajo" -> new MoveSpec(1.0, 0.5, 10);
            case "arena_estocada", "arena_estocada_alta" -> new MoveSpec(1.0, 0.25, 0);
            case "arena_estocada_baja" -> new MoveSpec(0.9, 0.2, 0);
            case "arena_vertical" -> new MoveSpec(1.0, 0.3, 0);
            case "arena_patada_alta" -> new MoveSpec(0.7, 0.7, 8);
            case "arena_patada_doble" -> new MoveSpec(0.8, 0.9, 12);
            case "arena_golem_trompo" -> new MoveSpec(1.1, 0.7, 0);
            case "arena_golem_trompo_doble" -> new MoveSpec(1.2, 0.8, 0);
            case "arena_golem_mazazo_derecho", "arena_golem_mazazo_izquierdo" -> new MoveSpec(0.9, 0.35, 0);
            case "arena_molino", "arena_salto_tajo" -> new MoveSpec(1.25, 0.6, 0);
            default -> MoveSpec.EMPTY;
        };
    }

    /** El empujon del golpe: entero de frente, a la mitad si es por la espalda. */
    static double scaledDamage(MoveSpec spec, boolean backstab) {
        // Knockback 0.6 from behind gives 0.3.
        return spec.knockback() * (backstab ? BACKSTAB_DAMAGE_SCALE : 1.0);
    }

    /**
     * Escala segun quien recibe: solo baja, nunca sube de 1. La referencia es el zombi; la resistencia al
     * empuje descuenta el resto.
     */
    static double difficultyFactor(MobForm mob) {
        // No mob means no scaling.
        if (mob == null) return 1.0;
        // A mob that takes half the zombie's knockback with resistance 0.2 gives 0.5 * 0.8 = 0.4.
        double byStrength = Math.min(1.0, mob.getEmpujeRecibido() / MobForm.ZOMBI.getEmpujeRecibido());
        double byResistance = 1.0 - mob.getResistenciaAlEmpuje();
        return byStrength * byResistance;
    }

    static double difficultyDamage(MoveSpec spec, boolean backstab, MobForm mob) {
        return scaledDamage(spec, backstab) * difficultyFactor(mob);
    }

    /** Parte de los golpes que cuenta, sobre la suma 1 + 2 + ... + {@code cap}; 0 si alguno no es positivo. */
    public static double comboBonus(int hits, int cap) {
        if (hits <= 0 || cap <= 0) return 0;
        // Hits above cap count as cap. 3 hits with cap 4 give 3 / 10 = 0.3, and 7 hits give 4 / 10
        // = 0.4.
        return (double) Math.min(hits, cap) / (cap * (cap + 1) / 2.0);
    }
}
