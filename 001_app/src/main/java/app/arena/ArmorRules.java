package app.arena;

/**
 * Pure rules for passive armour: an armored piece takes reduced damage, and a strong blow under
 * {@link #BREAK_RATIO} of the current health breaks the armour instead of wounding.
 */
public final class ArmorRules {

    /** Fraction of current health under which a blow breaks the armour instead of wounding. */
    public static final double BREAK_RATIO = 0.30;

    /** Block duration in ticks. */
    public static final int BLOCK_TICKS = 160;

    /** Damage scale applied to armored pieces. */
    public static final double DAMAGE_SCALE = 0.80;

    private ArmorRules() {}

    /**
     * Whether a blow BREAKS the armour instead of wounding: only for a strong piece whose armour is not already broken
     * and whose cooldown is over, when the damage is positive and under {@link #BREAK_RATIO} of the current health.
     */
    public static boolean shouldBreak(boolean strong, int cooldown, float finalDamage, float currentHealth, boolean alreadyBroken) {
        // Only light blows break armour: with health 20, damage below 6 breaks it and 6 or more
        // wounds. A piece at zero health never breaks armour.
        return strong && !alreadyBroken && cooldown <= 0 && currentHealth > 0 && finalDamage > 0 && finalDamage < currentHealth * BREAK_RATIO;
    }

    /** Damage actually applied: reduced (but at least 1) when the piece is armored, intact otherwise. */
    public static int reduceDamage(int rawDamage, boolean armored) {
        // Rounds to nearest: 10 gives 8 and 3 gives 2. Because of the floor of 1, raw damage of 0
        // or less still deals 1 when armored.
        return armored ? Math.max(1, (int) Math.round(rawDamage * DAMAGE_SCALE)) : rawDamage;
    }
}
