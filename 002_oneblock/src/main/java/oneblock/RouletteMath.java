package oneblock;

/** Cuentas de la tienda: ruleta, encantamientos y reparaciones. */
public final class RouletteMath {
    /** Probabilidad maxima de ganar un giro. */
    public static final double WIN_CAP = 0.90;
    /** Probabilidad minima de ganar un giro. */
    public static final double WIN_FLOOR = 0.001;

    /** Parte del valor apostado que cuenta frente al valor del premio. */
    public static final double WIN_RATE = 0.9;

    private RouletteMath() {
    }

    public static final double MAX_RATIO = 1;
    public static final double MIN_EDGE = 0.05;
    public static final double EDGE_STEP = 0.05;
    public static final int MAX_TABLE_SIZE = 64 * 9 * 4;

    /** Probabilidad de ganar, o -1 si la apuesta o el premio no sirven. */
    public static double winChance(double stake, double prize) {
        if (stake > 0.0 && prize >= 1.0) {
            return Math.max(WIN_FLOOR, Math.min(WIN_CAP, WIN_RATE * stake / prize));
        }
        return -1.0;
    }

    public static boolean wins(double roll, double stake, double prize) {
        double chance = winChance(stake, prize);
        return chance > 0.0 && roll < chance;
    }

    /** Probabilidad en tanto por ciento, truncada a un decimal. */
    public static double winPercent(double stake, double prize) {
        double chance = winChance(stake, prize);
        return chance < 0.0 ? 0.0 : Math.floor(chance * 1000.0 + 1e-09) / 10.0;
    }

    /** Monedas que cuesta girar por un premio de ese valor: al menos una. */
    public static int levelsFor(double prize) {
        // The offset keeps an exact product from rounding up one coin too many. A prize of 100
        // costs 5, not 6.
        return Math.max(1, (int) Math.ceil(prize * 0.05 - 1e-09));
    }

    /**
     * With 30 used of 100, the factor is 0.7. It never goes below 0.05, and a total of 0 or less
     * gives 1.0.
     */
    public static double wearFactor(int used, int total) {
        return total <= 0 ? 1.0 : Math.max(0.05, 1.0 - (double) Math.max(0, used) / total);
    }

    public static long totalCost(ShopCatalog.Rates rates, int count) {
        // The cast makes the multiplication happen in long, so large counts do not overflow int.
        return (long) rates.costPerUnit() * count;
    }

    public static long totalValue(ShopCatalog.Rates rates, int count) {
        return (long) rates.valuePerUnit() * count;
    }

    /** Suma el precio de cada nivel por encima del actual, hasta subir los pedidos. */
    public static long rangeValue(ShopCatalog.EnchantConfig config, String key, int currentLevel, int levels) {
        long total = 0L;
        for (int level = currentLevel + 1; level <= currentLevel + levels; level++) {
            total += config.costFor(key, level);
        }
        return total;
    }

    /** Precio de una reparacion, en dinero y en niveles. */
    public record RepairCost(int money, int levels) {
    }

    /** La mitad del precio del nivel, redondeada hacia arriba y topada en int. */
    public static int halfValue(ShopCatalog.EnchantConfig config, String key, int level) {
        long head = config.costFor(key, level);
        // A price of 7 gives 4 and a price of 8 gives 4. The result is capped at
        // Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, head / 2 + head % 2);
    }

    /** Escala el precio de reparar con el desgaste: al menos uno de cada. */
    public static RepairCost repairCost(ShopCatalog.EnchantConfig config, int damage, int maxDamage) {
        // Wear is damage / maxDamage, clamped to 0 through 1. With 25 of 100 damage, money 40
        // becomes 10, and 3 levels become 0.75, which rounds up to 1.
        double worn = maxDamage <= 0 ? 1.0 : Math.min(1.0, Math.max(0.0, (double) damage / maxDamage));
        return new RepairCost(Math.max(1, (int) Math.ceil(config.coins() * worn - 1e-09)),
                Math.max(1, (int) Math.ceil(config.levels() * worn - 1e-09)));
    }
}
