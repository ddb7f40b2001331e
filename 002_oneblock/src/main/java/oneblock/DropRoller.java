/*
 * Decides how many extra drops a break yields from two independent rolls, a base roll and a
 * percentage bonus roll. Each roll that passes adds 1 to 3 drops.
 */
package oneblock;

import java.util.random.RandomGenerator;

public final class DropRoller {

	public static final double BASE_CHANCE = 0.05;
	public static final double STEP_CHANCE = 0.02;
	private static final int MAX_LEVEL = 3;

	public static final int MIN_ROLLS = 1;
	public static final int MAX_ROLLS = 3;

	private DropRoller() {
	}

	/**
	 * {@code true} si {@code roll} (uniforme en [0,1)) cae bajo el umbral base del {@code level}
	 * dado.
	 */
	public static boolean passesBaseRoll(double roll, int level) {
		return roll < chanceForLevel(level);
	}

	static double chanceForLevel(int level) {
		// The level is clamped to 0..3, so level 0 gives 0.05, level 2 gives 0.09, and level 5
		// still gives 0.11.
		return BASE_CHANCE + STEP_CHANCE * Math.max(0, Math.min(MAX_LEVEL, level));
	}

	public static boolean passesBonusRoll(double roll, int level, int bonusPercent) {
		// For example, level 1 at 50 percent passes below 0.07 * 50 / 100 = 0.035. A percent of
		// zero or less never passes.
		return bonusPercent > 0 && roll < chanceForLevel(level) * bonusPercent / 100.0;
	}

	public static int rollBonusDrops(RandomGenerator random, int level, int bonusPercent) {
		int drops = 0;
		if (passesBaseRoll(random.nextDouble(), level)) {
			// The upper bound of nextInt is exclusive, so this adds 1 to 3 and the total ranges
			// from 0 to 6.
			drops += random.nextInt(MIN_ROLLS, MAX_ROLLS + 1);
		}
		if (passesBonusRoll(random.nextDouble(), level, bonusPercent)) {
			drops += random.nextInt(MIN_ROLLS, MAX_ROLLS + 1);
		}
		return drops;
	}
}
