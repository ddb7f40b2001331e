package app.arena;

/**
 * Pure damage and stat math for the arena: base damage, armor reduction and a
 * few fixed stat values.
 */
public final class CombatMath {

    public static final double HEALTH_SCALE = 2.5;

    /** Share of the armor-reduced damage that forms the base of the final damage. */
    public static final double ARMOR_FACTOR = 0.40;

    /** Fraction of the armor value below which effective armor does not drop. */
    public static final float MIN_RATIO = 0.20f;

    /** Upper bound of effective armor. */
    public static final float MAX_ARMOR = 15f;

    /** Cap on the power used by {@link #toRangeBonus}. */
    public static final float MAX_HEALTH = 20f;

    /** Factor applied by {@link #halfOfPositive}. */
    public static final double HALF_FACTOR = 0.5D;

    /**
     * This class only holds static math and is never instantiated.
     */
    private CombatMath() {}

    /**
     * Raw strike power: the higher of the tier's and the form's base damage plus the
     * tier's extra damage, scaled by both multipliers.
     */
    public static float computeBaseDamage(WeaponTier tier, MobForm form) {
        // Tier base 5, form 4, extra 1, form multiplier 1.2 and tier multiplier 1.5 give 10.8,
        // then 40.5 after the 3.75 scale.
        double raw = (Math.max(tier.getDanoBase(), form.getDanoDeForma()) + tier.getDanoExtra())
                * form.getMultiplicadorDeDano()
                * tier.getMultiplicador();
        return Math.max(0f, (float) raw * 3.75f);
    }

    /** Power bonus capped at {@link #MAX_HEALTH}, times 2.5; non-finite or non-positive input gives 0. */
    public static float toRangeBonus(float powerBonus) {
        if (!Float.isFinite(powerBonus) || powerBonus <= 0f) return 0f;
        // A bonus of 30 is capped to 20, giving 50.
        float points = Math.min(MAX_HEALTH, powerBonus);
        return points * 2.5f;
    }

    /** Fixed default range value. */
    public static float defaultRange() { return 16.25f; }

    /** Half of the value clamped to zero or more; non-finite input gives 0. */
    public static double halfOfPositive(double value) {
        return Double.isFinite(value) ? Math.max(0D, value) * HALF_FACTOR : 0D;
    }

    /** Fixed default speed value. */
    public static float defaultSpeed() { return 9.0f; }

    /**
     * Damage after armor: scaled by {@code 1 - effectiveArmor / 25} and by {@code effectFactor}
     * clamped to [0, 1], then rounded. Non-positive damage gives 0.
     */
    public static float applyArmorReduction(float damage, double armor, double toughness,
                                            float effectFactor) {
        if (damage <= 0f) return 0f;
        // With effective armor at most 15 the factor never drops below 0.4. Damage 10, armor 10
        // and toughness 8 give armor 7.5, factor 0.7 and a result of 7.
        return Math.max(0f, Math.round(damage * (1f - effectiveArmor(damage, armor, toughness) / 25f)
                * clamp(effectFactor, 0f, 1f)));
    }

    /** The multiplier used by {@link #applyArmorReduction}, without rounding. */
    public static float armorMultiplier(float damage, double armor, double toughness,
                                        float effectFactor) {
        // Negative damage counts as 0 here.
        return (1f - effectiveArmor(Math.max(0f, damage), armor, toughness) / 25f)
                * clamp(effectFactor, 0f, 1f);
    }

    /** {@link #computeFinalDamage} with no penetration bonus. */
    public static float armorReductionNoBonus(float damage, double armor, double toughness,
                                              float effectFactor) {
        return computeFinalDamage(damage, /*armorPenetration=*/0, armor, toughness, effectFactor);
    }

    /**
     * Final damage: {@link #ARMOR_FACTOR} of the armor-reduced damage, plus the penetration bonus
     * scaled by the armor multiplier, rounded.
     */
    public static float computeFinalDamage(float armorCore, double armorPenetration,
                                           double armor, double toughness, float effectFactor) {
        float reduced = Math.max(0f, applyArmorReduction(armorCore, armor, toughness, effectFactor));
        float core = reduced * (float) ARMOR_FACTOR;
        // NaN, infinite or negative penetration counts as 0.
        double protection = Double.isFinite(armorPenetration) ? Math.max(0D, armorPenetration) : 0D;
        // Reduced damage 7 gives core 2.8 and a result of 3; penetration 5 at multiplier 0.7 would
        // make it round(6.3) = 6.
        if (protection == 0D) {
            return Math.round(core);
        }
        return Math.max(0f, Math.round(core + protection * armorMultiplier(armorCore, armor, toughness, effectFactor)));
    }

    /** Level 0 and up cut 20% per level counted from one, down to 0; a negative level gives 1. */
    public static float statusMultiplier(int level) {
        if (level < 0) return 1f;
        // Level 0 gives 0.8, level 1 gives 0.6, and level 4 and up give 0.
        return Math.max(0f, 1f - 0.2f * (level + 1));
    }

    /** Base damage of tier and form run through {@link #computeFinalDamage} with no armor. */
    public static float computeDamage(WeaponTier tier, MobForm form, double attackPower) {
        // With no armor the multiplier is 1, so base 40.5 rounds to 41, gives core 16.4, and
        // attack power 2 makes 18.
        return computeFinalDamage(computeBaseDamage(tier, form), attackPower, 0D, 0D, 1f);
    }

    /**
     * Effective armor: the armor value minus {@code damage / (2 + toughness / 4)}, clamped between
     * {@link #MIN_RATIO} of the armor (at most 15) and 15.
     */
    private static float effectiveArmor(float damage, double armor, double toughness) {
        float tough = (float) Math.max(0D, armor);
        float shrink = damage / (2f + (float) Math.max(0D, toughness) / 4f);
        // Armor 30 keeps at least 6 and at most 15; with armor 0 the result is always 0.
        return clamp(tough - shrink, Math.min(tough * MIN_RATIO, 15f), 15f);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
