package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Tirada de recompensas de la arena: forma especial, arma, armadura y los tests de
 * ataque y de cura. Cada parte sale con su propia probabilidad y solo da algo por
 * encima de lo que ya se tiene.
 */
public final class RewardRoller {

    private RewardRoller() {}

    /** Una tirada. {@code special} null = no salió especial. */
    public record Reward(MobForm special, WeaponTier weapon, ArmorTier armor,
                         boolean attack, boolean heal) {

        /** ¿Se llevó algo? */
        public boolean hasAny() {
            // A null special and NINGUNA for weapon and armor each mean "nothing" for that part.
            return special != null
                    || weapon != WeaponTier.NINGUNA
                    || armor != ArmorTier.NINGUNA
                    || attack || heal;
        }

        public MobForm getSpecial() { return special; }
        public WeaponTier getWeapon() { return weapon; }
        public ArmorTier getArmor() { return armor; }
        public boolean hasAttackTest() { return attack; }
        public boolean hasHealTest() { return heal; }
    }

    // Probabilidad de cada parte de la tirada.
    public static final double SPECIAL_CHANCE = 0.18;
    /**
     * Each part is drawn independently, so several can land in the same roll.
     */
    public static final double RANK_CHANCE = 0.72;
    public static final double TIER_CHANCE = 0.72;
    public static final double RARE_CHANCE = 0.36;
    public static final double BONUS_CHANCE = 0.34;

    /**
     * @param noHeal si es true, el test de cura nunca sale (la tirada se hace igual).
     */
    public static Reward roll(RandomGenerator random, MobForm current, WeaponTier weaponNow, ArmorTier armorNow,
                               boolean noHeal) {
        // Especial: una forma que puede servir y con más nivel que la actual.
        MobForm special = null;
        // This draw is used up even when no form qualifies; special then stays null.
        if (random.nextDouble() < SPECIAL_CHANCE) {
            List<MobForm> up = new ArrayList<>();
            for (MobForm f : MobForm.values()) {
                // Strictly greater, so a form at the current level is never offered. At the
                // highest level the list is empty.
                if (f.canUpgrade() && f.tier() > current.tier()) {
                    up.add(f);
                }
            }
            if (!up.isEmpty()) {
                // Uniform choice among the qualifying forms.
                special = up.get(random.nextInt(up.size()));
            }
        }

        // Arma: un nivel de premio por encima del actual.
        WeaponTier rank = WeaponTier.NINGUNA;
        if (random.nextDouble() < RANK_CHANCE) {
            List<WeaponTier> up = new ArrayList<>();
            // Only DE_PREMIO tiers are candidates. A current tier above all of them leaves the
            // list empty.
            for (WeaponTier t : WeaponTier.DE_PREMIO) {
                if (t.getNivel() > weaponNow.getNivel()) {
                    up.add(t);
                }
            }
            if (!up.isEmpty()) {
                rank = up.get(random.nextInt(up.size()));
            }
        }

        // Armadura: igual que el arma.
        ArmorTier tier = ArmorTier.NINGUNA;
        if (random.nextDouble() < TIER_CHANCE) {
            List<ArmorTier> up = new ArrayList<>();
            for (ArmorTier t : ArmorTier.DE_PREMIO) {
                if (t.getLevel() > armorNow.getLevel()) {
                    up.add(t);
                }
            }
            if (!up.isEmpty()) {
                tier = up.get(random.nextInt(up.size()));
            }
        }

        // Tests: el de ataque y el de cura.
        boolean attack = random.nextDouble() < RARE_CHANCE;
        // The heal draw is taken even with noHeal, so noHeal does not change how many draws are
        // made.
        boolean heal = random.nextDouble() < BONUS_CHANCE && !noHeal;

        return new Reward(special, rank, tier, attack, heal);
    }
}
