/*
 * Provides random spike helpers: a chance that grows linearly with totalTabletas and is capped at
 * 0.5, plus two weighted size rolls.
 */
package app.arena;

import java.util.random.RandomGenerator;

public final class ScaleRandomizer {
    public static final int LOW_THRESHOLD = 60;
    public static final int HIGH_THRESHOLD = 180;
    public static final double MAX_CHANCE = 0.5;

    private ScaleRandomizer() {
    }

    /**
     * Example: 120 tablets gives 0.5 × 60 / 120 = 0.25. Values of 60 or below give 0, and values
     * of 180 or above give 0.5.
     */
    public static double chanceFor(int totalTabletas) {
        if (totalTabletas <= LOW_THRESHOLD) {
            return 0.0;
        }
        if (totalTabletas >= HIGH_THRESHOLD) {
            return 0.5;
        }
        return 0.5 * (double)(totalTabletas - LOW_THRESHOLD) / (double)(HIGH_THRESHOLD - LOW_THRESHOLD);
    }

    public static boolean roll(int totalTabletas, RandomGenerator random) {
        return random.nextDouble() < ScaleRandomizer.chanceFor(totalTabletas);
    }

    /**
     * The odds are 45% CHICO, 40% MEDIANO and 15% GRANDE.
     */
    public static SpikeSize randomSize(RandomGenerator random) {
        double dado = random.nextDouble();
        if (dado < 0.45) {
            return SpikeSize.CHICO;
        }
        if (dado < 0.85) {
            return SpikeSize.MEDIANO;
        }
        return SpikeSize.GRANDE;
    }

    /**
     * Rolls with 40/30/30 odds, then raises the result to piso when it is lower by ordinal. For
     * example, with a MEDIANO floor, a roll of 0.2 still returns MEDIANO.
     */
    public static SpikeSize upgradeSize(SpikeSize piso, RandomGenerator random) {
        double dado = random.nextDouble();
        SpikeSize tirado = dado < 0.4 ? SpikeSize.CHICO : (dado < 0.7 ? SpikeSize.MEDIANO : SpikeSize.GRANDE);
        return tirado.ordinal() < piso.ordinal() ? piso : tirado;
    }
}
