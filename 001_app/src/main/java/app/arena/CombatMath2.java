/*
 * Computes knockback chances for arena mobs from the victim's received push, a block count, a
 * percentage scale and the resistance given by armor pieces.
 */
package app.arena;

public final class CombatMath2 {
    public static final double BASE_RATE = 0.40;
    public static final double CAP_FLOOR = 0.50;

    private CombatMath2() {
    }

    public static double scaledChance(MobForm victim, int armorPieces, int blocks, double scalePercent) {
        // Example: a base of 0.5 and a clamped rate of 0.3 give 0.5 * 0.7 = 0.35.
        return baseChance(victim, blocks, scalePercent) * (1.0D - clampedRate(victim, armorPieces));
    }

    public static double pairChance(MobForm pusher, MobForm victim, int armorPieces, int blocks, double scalePercent) {
        return scaledChance(victim, armorPieces, blocks, scalePercent) * pusher.getEmpujeQueDa();
    }

    public static double baseChance(MobForm victim, int blocks, double scalePercent) {
        double base = KnockbackMath.clampMinSpeed(BASE_RATE * victim.getEmpujeRecibido());
        // Ten blocks or fewer raises the base by 35%, eleven to sixteen by 15%, and more leaves it
        // unchanged.
        if (blocks <= 10) {
            base *= 1.35D;
        } else if (blocks <= 16) {
            base *= 1.15D;
        }
        return base * scalePercent;
    }

    public static double clampedRate(MobForm victim, int armorPieces) {
        double sum = victim.getResistenciaAlEmpuje() + ArmorTier.resistanceForPieces(armorPieces);
        // The resistance sum is capped at the larger of CAP_FLOOR and the victim's own resistance,
        // so armor alone cannot lift it past 0.5. A negative sum becomes 0.
        return Math.max(0.0D, Math.min(Math.max(CAP_FLOOR, victim.getResistenciaAlEmpuje()), sum));
    }

    public static double finalChance(MobForm victim, int blocks, double scalePercent) {
        double rate = baseChance(victim, blocks, scalePercent);
        // Only victims whose own resistance exceeds CAP_FLOOR are reduced here, and armor is not
        // considered.
        if (victim.getResistenciaAlEmpuje() > CAP_FLOOR) {
            rate *= 1.0D - victim.getResistenciaAlEmpuje();
        }
        return KnockbackMath.clampSpeed(rate);
    }
}
