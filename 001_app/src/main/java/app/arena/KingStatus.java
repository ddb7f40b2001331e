package app.arena;

/**
 * Equipo de los Reyes por nivel y lo que cada repaso de KingQueueManager debe reponerles.
 */
public final class KingStatus {
    private KingStatus() {
    }

    /**
     * Lo que se lleva dado a un Rey: veces que se repuso la armadura y el arma, nivel de equipo
     * por el que ya recibio su totem de premio, y si ya se le quito la armadura por llevar otra
     * cosa en la mano izquierda.
     */
    public record Stats(int armor, int weapon, int bonus, boolean stun) {
        public static final Stats NONE = new Stats(0, 0, 0, false);
    }

    /** Armadura y arma que debe llevar; NONE cuando no toca ninguna. */
    public record Loadout(ArmorTier armor, WeaponTier weapon) {
        public static final Loadout NONE = new Loadout(ArmorTier.NINGUNA, WeaponTier.NINGUNA);
    }

    public record Outcome(Stats merged, boolean armorBreak, boolean weaponBreak, int bonusGain, boolean stunned) {}

    private static final Loadout[] UPGRADED = {
            new Loadout(ArmorTier.HIERRO, WeaponTier.HIERRO),
            new Loadout(ArmorTier.DIAMANTE, WeaponTier.DIAMANTE),
            new Loadout(ArmorTier.NETHERITA, WeaponTier.NETHERITA)};
    private static final Loadout[] BASE = {
            new Loadout(ArmorTier.CUERO, WeaponTier.MADERA),
            new Loadout(ArmorTier.MALLA, WeaponTier.PIEDRA),
            new Loadout(ArmorTier.HIERRO, WeaponTier.HIERRO)};

    /** Equipo de un Rey de ese nivel (1 a 3). */
    public static Loadout upgradedLoadout(int level) {
        return pick(UPGRADED, level);
    }

    /** Equipo de los avatares sin nivel cuando el Rey mas alto tiene ese nivel; 0 = ninguno. */
    public static Loadout baseLoadout(int topLevel) {
        return pick(BASE, topLevel);
    }

    private static Loadout pick(Loadout[] table, int level) {
        if (level <= 0) return Loadout.NONE;
        return table[Math.min(level, table.length) - 1];
    }

    /**
     * Compara lo que lleva con lo que le toca: repone la armadura o el arma que esten por debajo,
     * da un totem la primera vez que recibe el equipo de cada nivel y, si lleva en la mano
     * izquierda algo que no es un escudo, le quita la armadura una sola vez.
     */
    public static Outcome outcome(Loadout loadout, ArmorTier armorNow, WeaponTier weaponNow,
                                  Stats before, boolean offhandFreeOrShield) {
        boolean armorBreak = armorNow.getLevel() < loadout.armor().getLevel();
        boolean weaponBreak = weaponNow.getNivel() < loadout.weapon().getNivel();
        int tier = loadout.armor().getLevel();
        int bonusGain = before.bonus() < tier ? 1 : 0;
        boolean stunned = !offhandFreeOrShield && !before.stun();
        Stats merged = new Stats(
                before.armor() + (armorBreak ? 1 : 0),
                before.weapon() + (weaponBreak ? 1 : 0),
                Math.max(before.bonus(), tier),
                !offhandFreeOrShield);
        return new Outcome(merged, armorBreak && !stunned, weaponBreak, bonusGain, stunned);
    }
}
