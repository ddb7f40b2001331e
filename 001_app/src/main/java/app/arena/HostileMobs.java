package app.arena;

import java.util.List;
import java.util.random.RandomGenerator;

/**
 * The roster of hostile mob type ids used for mob forms, with helpers to pick one at random
 * and to test membership.
 */
public final class HostileMobs {

	public static final String ZOMBIE = "minecraft:zombie";
	public static final String WITHER_SKELETON = "minecraft:wither_skeleton";

	/** Every hostile mob type in the roster. */
	public static final List<String> MOBS = List.of(
			ZOMBIE,
			"minecraft:husk",
			"minecraft:drowned",
			"minecraft:zombie_villager",
			"minecraft:piglin_brute",
			"minecraft:piglin",
			"minecraft:zombified_piglin",
			"minecraft:skeleton",
			"minecraft:stray",
			WITHER_SKELETON
	);

	/** {@link #MOBS} without the zombie villager; random picks come from this list. */
	public static final List<String> NON_VILLAGER_MOBS = MOBS.stream()
			.filter(mob -> !mob.equals("minecraft:zombie_villager")).toList();

	/** The piglin family. */
	private static final List<String> PIGLINS = List.of(
			"minecraft:piglin", "minecraft:piglin_brute", "minecraft:zombified_piglin");

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private HostileMobs() {}

	/** A uniformly random mob from {@link #NON_VILLAGER_MOBS}. */
	public static String randomMob(RandomGenerator RandomGenerator) {
		// nextInt(size) yields 0 to size - 1, so the index is always valid; with 9 entries each
		// mob has a 1 in 9 chance.
		return NON_VILLAGER_MOBS.get(RandomGenerator.nextInt(NON_VILLAGER_MOBS.size()));
	}

	/**
	 * Keeps id when the form is ZOMBI and id is in {@link #NON_VILLAGER_MOBS}; otherwise
	 * picks a random mob.
	 */
	public static String mobOrRandom(MobForm form, String id, RandomGenerator RandomGenerator) {
		// The form test runs first, so the roster is only checked for ZOMBI; a zombie villager id
		// is always replaced by a random pick.
		return form == MobForm.ZOMBI && NON_VILLAGER_MOBS.contains(id) ? id : randomMob(RandomGenerator);
	}

	/** True when type is in {@link #MOBS}. */
	public static boolean isMob(String type) {
		// Unlike random picks, this includes the zombie villager.
		return MOBS.contains(type);
	}

	/** True when type is one of the piglin family. */
	public static boolean isPiglin(String type) {
		return PIGLINS.contains(type);
	}
}
