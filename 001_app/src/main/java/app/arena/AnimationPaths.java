package app.arena;

/**
 * Rutas de animaciones de Epic Fight.
 */
public final class AnimationPaths {

    private AnimationPaths() {
    }

    /** Animacion base del escudo (modelo biped). */
    public static final String SHIELD_ANIMATION = "epicfight:biped/living/shield";

    /** Golpe recibido en guardia. */
    public static final String[] GUARD_HIT_ANIMATIONS = {
            "epicfight:biped/skill/guard_sword_hit",
            "epicfight:biped/combat/hit_shield"
    };

    /**
     * The order matters: pickCyclic walks these in sequence.
     */
    public static final String[] GUARD_HIT_ACTIVE_ANIMATIONS = {
            "epicfight:biped/skill/guard_sword_hit_active1",
            "epicfight:biped/skill/guard_sword_hit_active2",
            "epicfight:biped/skill/guard_sword_hit_active3"
    };

    public static final String[] GUARD_BREAK_ANIMATIONS = {
            "epicfight:biped/skill/guard_break1",
            "epicfight:biped/skill/guard_break2"
    };

    /** Reaccion a un hit corto. */
    public static final String HIT_SHORT = "epicfight:biped/combat/hit_short";
    /** Reaccion a un hit largo. */
    public static final String HIT_LONG = "epicfight:biped/combat/hit_long";
    /** Knockdown (derribo). */
    public static final String KNOCKDOWN = "epicfight:biped/combat/knockdown";

    /** Reacciones a hit del Enderman de Epic Fight. */
    public static final String ENDERMAN_HIT_SHORT = "epicfight:enderman/hit_short";
    public static final String ENDERMAN_HIT_LONG = "epicfight:enderman/hit_long";
    public static final String RAVAGER_GROGGY = "epicfight:ravager/groggy";

    /** Elige ciclicamente una animacion a partir de un contador y un desplazamiento. */
    public static String pickCyclic(String[] animations, int counter, int offset) {
        // floorMod keeps the index in [0, length) even when the sum is negative or overflows. For
        // example, -1 with length 3 gives 2. An empty array throws ArithmeticException.
        return animations[Math.floorMod(counter + offset, animations.length)];
    }
}
