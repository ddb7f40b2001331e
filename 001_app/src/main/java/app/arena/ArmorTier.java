/*
 * Defines the armor tiers, each with an id, a level used for ordering and extra chestplate
 * toughness, plus helpers that map ids to tiers, compare tiers by level and turn netherite piece
 * counts into resistance. The comparison helpers treat NINGUNA on the current side as CUERO, so
 * they never rank "no armor" below leather.
 */
package app.arena;

import java.util.List;

/**
 * Armor tiers of the arena, from none to netherite.
 */
public enum ArmorTier {

    NINGUNA("", 0, 0.0),
    CUERO("cuero", 1, 0.0),
    MALLA("malla", 2, 0.25),
    HIERRO("hierro", 3, 0.5),
    DIAMANTE("diamante", 4, 0.75),
    NETHERITA("netherita", 5, 1.0);

    /** Tiers that can be awarded as a prize: never "ninguna". */
    public static final List<ArmorTier> DE_PREMIO = List.of(CUERO, MALLA, HIERRO, DIAMANTE, NETHERITA);

    /** Damage resistance granted per worn piece of netherite armor. */
    public static final double RESISTENCIA_POR_PIEZA_DE_NETHERITA = 0.1;

    private final String id;
    /**
     * Comparisons use this level and not ordinal(), so declaration order matters only through
     * these numbers.
     */
    private final int nivel;
    private final double durezaDelPeto;

    ArmorTier(String id, int nivel, double durezaDelPeto) {
        this.id = id;
        this.nivel = nivel;
        this.durezaDelPeto = durezaDelPeto;
    }

    /** Contract identifier, e.g. "netherita". */
    public String getId() {
        return id;
    }

    /** Progression level of the tier (ninguna = 0, netherita = 5). */
    public int getLevel() {
        return nivel;
    }

    /** Extra armor toughness of this tier's chestplate (0.0 - 1.0). */
    public double getHardness() {
        return durezaDelPeto;
    }

    /** Looks a tier up by its id; blank ids mean ninguna. */
    public static ArmorTier fromId(String tierId) {
        // Blank ids return before the loop, so the loop never matches NINGUNA's empty id.
        if (tierId == null || tierId.isBlank()) {
            return NINGUNA;
        }
        for (ArmorTier tier : values()) {
            if (tier.id.equals(tierId)) {
                return tier;
            }
        }
        // Unknown ids fall back to leather.
        return CUERO;
    }

    /** Like fromId, but a result of ninguna becomes cuero. */
    public static ArmorTier fromIdOrLeather(String tierId) {
        ArmorTier tier = fromId(tierId);
        return tier == NINGUNA ? CUERO : tier;
    }

    /** The stronger of two tiers, ninguna counting as cuero for the first (ties keep the second). */
    public static ArmorTier higherOf(ArmorTier a, ArmorTier b) {
        ArmorTier pivote = a == NINGUNA ? CUERO : a;
        // Example: higherOf(NINGUNA, NINGUNA) gives CUERO because b's level 0 is below the pivot's
        // 1, and higherOf(HIERRO, HIERRO) returns b.
        return b.nivel >= pivote.nivel ? b : pivote;
    }

    /**
     * Whether `offered` would replace `current` without stepping back. Same
     * ninguna->cuero rule as higherOf.
     */
    public static boolean isAtLeast(ArmorTier current, ArmorTier offered) {
        ArmorTier pivote = current == NINGUNA ? CUERO : current;
        // isAtLeast(NINGUNA, CUERO) is true and isAtLeast(NINGUNA, NINGUNA) is false.
        return offered.nivel >= pivote.nivel;
    }

    /**
     * Damage resistance (0.0 - 0.4) for the given number of netherite pieces,
     * clamped to 0..4 pieces.
     */
    public static double resistanceForPieces(int netheritePieces) {
        // Example: 3 pieces give 0.1 × 3 ≈ 0.3, 7 is clamped to 4 for 0.4, and -2 is clamped to 0
        // for 0.0.
        return RESISTENCIA_POR_PIEZA_DE_NETHERITA * Math.max(0, Math.min(4, netheritePieces));
    }
}
