package app.arena;

/**
 * Miniestados de objetos que cambian en combate: tablas de equipo por nivel y la regla que combina un equipo con
 * los contadores de una pieza. Es logica PURA para que cada regla sea verificable por separado.
 */
public final class TierTable {
    /** Nivel maximo. */
    public static final int MAX_TIER = 3;

    private TierTable() {}

    /** Miniestado como vector de campos. */
    public record Stats(int armadura, int arma, int bonus, boolean champan) {
        /** Todo a cero. */
        public static final Stats NONE = new Stats(0, 0, 0, false);
    }

    /** Equipo: armadura, arma, bonus y champan. */
    public record Loadout(ArmorTier armor, WeaponTier weapon, int bonus, boolean champan) {
        public static final Loadout NONE = new Loadout(ArmorTier.NINGUNA, WeaponTier.NINGUNA, 0, false);
    }

    /** Equipo de mejora para los niveles 1-3; cualquier otro da {@link Loadout#NONE}. */
    public static Loadout upgradedLoadout(int tier) {
        return switch (tier) {
            case 1 -> new Loadout(ArmorTier.HIERRO, WeaponTier.DIAMANTE, 0, false);
            case 2 -> new Loadout(ArmorTier.DIAMANTE, WeaponTier.NETHERITA, 1, false);
            case 3 -> new Loadout(ArmorTier.NETHERITA, WeaponTier.RAYO, 3, true);
            // Levels outside 1-3, including 0 and negatives, fall back to NONE. Only tier 3
            // carries champan.
            default -> Loadout.NONE;
        };
    }

    /** Equipo base para los niveles 1-3; cualquier otro da {@link Loadout#NONE}. */
    public static Loadout baseLoadout(int level) {
        return switch (level) {
            case 1 -> new Loadout(ArmorTier.CUERO, WeaponTier.MADERA, 0, false);
            case 2 -> new Loadout(ArmorTier.MALLA, WeaponTier.HIERRO, 0, false);
            case 3 -> new Loadout(ArmorTier.HIERRO, WeaponTier.HIERRO, 1, false);
            default -> Loadout.NONE;
        };
    }

    /** Resultado de combinar: que se rompe, cuanto bonus se gana, si hay champan y los contadores nuevos. */
    public record Outcome(
            boolean armorBreak, boolean weaponBreak, int bonusGain, boolean champanified, Stats merged
    ) {
        public boolean anyEffect() { return armorBreak || weaponBreak || bonusGain > 0 || champanified; }
    }

    /**
     * Combina el equipo {@code loadout} con los niveles actuales de armadura y arma y con los contadores
     * {@code stats}; la champan solo cuenta si {@code blocked}.
     */
    public static Outcome combine(Loadout loadout, ArmorTier armorTier, WeaponTier weaponTier, Stats stats, boolean blocked) {
        // Se rompe si el equipo supera tanto el contador como el nivel actual.
        boolean armadurasRotas = loadout.armor().getLevel() > stats.armadura() && armorTier.getLevel() < loadout.armor().getLevel();
        // The weapon follows the same rule as armour: it breaks only if the loadout tier exceeds
        // both the counter and the current tier. Loadout tier 3 with counter 1 and current tier 2
        // breaks; with current tier 3 it does not.
        boolean armaRota = loadout.weapon().getNivel() > stats.arma() && weaponTier.getNivel() < loadout.weapon().getNivel();
        // Only the difference is gained: a loadout bonus of 3 over a counter of 1 gains 2, and a
        // counter at or above the loadout gains 0.
        int nuevoBonus = Math.max(0, loadout.bonus() - stats.bonus());
        // Champan triggers at most once per set of counters. Without blocked it is neither
        // triggered nor recorded, so a later blocked combine can still trigger it.
        boolean champan = loadout.champan() && !stats.champan() && blocked;
        // Counters only rise, as a field-wise max. Combining the same loadout again with the same
        // blocked flag therefore gives an Outcome whose anyEffect is false.
        Stats nuevos = new Stats(
                Math.max(stats.armadura(), loadout.armor().getLevel()),
                Math.max(stats.arma(), loadout.weapon().getNivel()),
                Math.max(stats.bonus(), loadout.bonus()),
                stats.champan() || champan
        );
        return new Outcome(armadurasRotas, armaRota, nuevoBonus, champan, nuevos);
    }

}
