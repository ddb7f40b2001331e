/*
 * Turns shield and block flags plus random rolls into an attack outcome, reclassifies or filters
 * an outcome, and maps outcomes to ArenaAttacks.ResponseKind effects.
 */
package app.arena;

public enum AttackOutcome {
    GOLPE,
    BLOQUEO,
    PARRY,
    ESQUIVA;

    public static final double EVITA_SIN_ESCUDO = 0.125;
    public static final double PARRY_SIN_ESCUDO = 0.5;
    public static final double EVITA_HEROBRINE = 0.25;
    public static final double PARRY_DE_HEROBRINE = 0.25;
    public static final double ESQUIVA_DE_BILLS = 0.20;

    /**
     * Both checks use 0.25: shielded with dodge 0.1 and parry 0.3 gives ESQUIVA, and parry 0.2
     * gives PARRY; BLOQUEO is never returned.
     */
    public static AttackOutcome classify(boolean shielded, double dodgeRoll, double parryRoll) {
        if (!shielded || dodgeRoll >= PARRY_DE_HEROBRINE) return GOLPE;
        return parryRoll < PARRY_DE_HEROBRINE ? PARRY : ESQUIVA;
    }

    /**
     * PARRY becomes ESQUIVA when cycleRoll is below 0.20, e.g. 0.15; other outcomes pass through.
     */
    public static AttackOutcome downgradeParry(AttackOutcome raw, double cycleRoll) {
        return raw == PARRY && cycleRoll < ESQUIVA_DE_BILLS ? ESQUIVA : raw;
    }

    public boolean isDefended() {
        return this != GOLPE;
    }

    public ArenaAttacks.ResponseKind toEffect() {
        return switch (this) {
            case PARRY -> ArenaAttacks.ResponseKind.PARRY;
            case BLOQUEO -> ArenaAttacks.ResponseKind.BLOQUEO;
            case ESQUIVA -> ArenaAttacks.ResponseKind.ESQUIVA;
            // GOLPE has no response effect, so callers get null.
            case GOLPE -> null;
        };
    }

    public boolean isParry() {
        return this == PARRY;
    }

    public static AttackOutcome resolve(boolean block, boolean shielded, double dodgeRoll, double parryRoll) {
        if (block) {
            if (!CombatMath3.isEngaged(true, shielded, dodgeRoll)) return GOLPE;
            return CombatMath3.isLowHealth(parryRoll) ? PARRY : BLOQUEO;
        }
        // Without block, a hit is avoided only when shielded with dodge below 0.125; then parry
        // below 0.5 is PARRY, e.g. dodge 0.1 with parry 0.6 gives ESQUIVA.
        if (!shielded || dodgeRoll >= EVITA_SIN_ESCUDO) return GOLPE;
        return parryRoll < PARRY_SIN_ESCUDO ? PARRY : ESQUIVA;
    }

    /**
     * Drops any defense when unshielded; BLOQUEO survives only when block is set.
     */
    public AttackOutcome filterFor(boolean block, boolean shielded) {
        if (this == GOLPE) return GOLPE;
        if (!shielded) return GOLPE;
        if (this == BLOQUEO && !block) return GOLPE;
        return this;
    }
}
