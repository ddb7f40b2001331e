/*
 * Holds static thresholds for ring position, player count and mob spawning.
 */
package app.arena;

public final class ArenaRules {
	public static final double RING_MARGIN = 3.0;
	public static final int MIN_PLAYERS = 4;
	public static final int SPAWN_LIMIT = 600;

	private ArenaRules() {
	}

	public static boolean isInsideRing(double x, double z, int ringRadius) {
		return Math.hypot(x, z) >= ringRadius - RING_MARGIN;
	}

	public static boolean hasEnoughPlayers(int initial, int alive) {
		// Requires at least 4 players alive and at least a third of the starting count. With 15
		// initial players, 5 alive passes (15 >= 15) and 4 fails.
		return alive >= MIN_PLAYERS && alive * 3 >= initial;
	}

	public static boolean canSpawnMore(boolean roundActive, int totalMobs) {
		return roundActive && totalMobs < SPAWN_LIMIT;
	}
}
