package app.arena;

/**
 * Elige el golpe de un mob segun su arma, siempre igual para la misma
 * semilla.
 */
public final class ComboPicker {

    /** Porcentaje de veces que un mob armado usa el combo de cuerpo. */
    public static final int ELITE_CHANCE = 25;

    private static final String WITHER_SKELETON = "wither_skeleton";

    private ComboPicker() {
    }

    public enum WeaponType { ESPADA, HACHA, DAGA, CUERPO }

    public record Combo(String animation, int hits, boolean fromFallback) {}

    record Step(String animation, int hits) {}

    private static final Step[] SWORD_COMBO = {
        new Step("epicfight:biped/combat/sword_auto1", 3),
        new Step("epicfight:biped/combat/sword_auto2", 5),
        new Step("epicfight:biped/combat/sword_auto3", 4),
    };

    private static final Step[] AXE_COMBO = {
        new Step("epicfight:biped/combat/axe_auto1", 4),
        new Step("epicfight:biped/combat/axe_auto2", 4),
    };

    private static final Step[] DAGGER_COMBO = {
        new Step("epicfight:biped/combat/dagger_auto1", 3),
        new Step("epicfight:biped/combat/dagger_auto2", 3),
        new Step("epicfight:biped/combat/dagger_auto3", 4),
    };

    private static final Step[] WITHER_SWORD_COMBO = {
        new Step("epicfight:wither_skeleton/sword_attack1", 7),
        new Step("epicfight:wither_skeleton/sword_attack2", 7),
        new Step("epicfight:wither_skeleton/sword_attack3", 7),
    };

    // Combo de cuerpo: el de zombie, tambien para todo mob sin arma.
    private static final Step[] ZOMBIE_COMBO = {
        new Step("epicfight:zombie/attack1", 7),
        new Step("epicfight:zombie/attack2", 7),
        new Step("epicfight:zombie/attack3", 7),
    };

    /** Mismo mob, arma y semilla dan siempre el mismo golpe. Sin arma
     *  cuenta como CUERPO. */
    public static Combo pick(String mobType, WeaponType weaponType, long layoutSeed) {
        // A null weapon becomes CUERPO before hashing, so null and CUERPO always pick the same.
        WeaponType weapon = weaponType != null ? weaponType : WeaponType.CUERPO;
        // This is a pure function of its inputs with no shared Random. Changing only the seed, the
        // mob or the weapon changes the pick.
        long mixed = mix(layoutSeed ^ hashName(mobType) ^ hashWeapon(weapon));
        // CUERPO is always elite. For armed mobs, floorMod keeps the value in 0..99 even when
        // mixed is negative, and 0..24 is elite, so 37 is not.
        boolean elite = weapon == WeaponType.CUERPO || Math.floorMod(mixed, 100) < ELITE_CHANCE;
        Step[] pool = elite ? ZOMBIE_COMBO : comboFor(mobType, weapon);
        // The value is mixed again with an added constant so the step choice doesn't follow the
        // elite roll. floorMod keeps the index within 0..pool.length-1.
        Step step = pool[(int) Math.floorMod(mix(mixed + 0x9e3779b97f4a7c15L), (long) pool.length)];
        // fromFallback is true exactly when ZOMBIE_COMBO was taken as the elite pool rather than
        // by weapon.
        return new Combo(step.animation(), step.hits(), elite);
    }

    /** Mezcla un numero de layout con salt y el nombre del type del mob. */
    public static long combine(long layoutNumber, long salt, String mobType, long extra) {
        // mobType must not be null. Its hash fills the high 32 bits.
        return layoutNumber ^ salt ^ ((long) mobType.hashCode() << 32) ^ extra;
    }

    private static Step[] comboFor(String mobType, WeaponType weapon) {
        // El esqueleto del wither tiene su combo de espada; con hacha usa
        // el comun.
        if (WITHER_SKELETON.equals(mobType) && weapon == WeaponType.ESPADA) return WITHER_SWORD_COMBO;
        if (WITHER_SKELETON.equals(mobType) && weapon == WeaponType.HACHA) return AXE_COMBO;
        return switch (weapon) {
            case HACHA -> AXE_COMBO;
            case DAGA -> DAGGER_COMBO;
            case ESPADA -> SWORD_COMBO;
            case CUERPO -> ZOMBIE_COMBO;
        };
    }

    private static long hashName(String value) {
        // Null and blank names add nothing to the hash, so they all share the same picks.
        if (value == null || value.isBlank()) return 0L;
        return Integer.toUnsignedLong(value.hashCode()) * 0xd6e8feb86659fd93L;
    }

    private static long hashWeapon(WeaponType weapon) {
        // Adding 1 to the ordinal keeps the first constant from contributing zero. Reordering
        // WeaponType changes every pick.
        return (weapon.ordinal() + 1L) * 0xa0761d6478bd642fL;
    }

    private static long mix(long value) {
        long x = value;
        x = (x ^ (x >>> 30)) * 0xbf58476d1ce4e5b9L;
        x = (x ^ (x >>> 27)) * 0x94d049bb133111ebL;
        return x ^ (x >>> 31);
    }

}
