/*
 * Decides whether an upgrade, looked up by id, can rise one level with the given money. advance
 * checks for an unknown id first, then the maximum level, then the cost, and packs the outcome
 * into this record.
 */
package oneblock;

public record AdvanceResult(Status status, UpgradeConfig.Upgrade setting, int current, int next) {
	public static AdvanceResult advance(UpgradeConfig config, String id, int level, int money) {
		UpgradeConfig.Upgrade entry = config.findById(id).orElse(null);
		if (entry == null) {
			return new AdvanceResult(Status.DESCONOCIDA, null, level, 0);
		}
		if (level >= entry.maxLevel()) {
			return new AdvanceResult(Status.AL_MAXIMO, entry, level, 0);
		}
		// Negative levels are priced as level 0. next carries the cost: level 2, cost 50 and money
		// 40 stop as NO_ALCANZA with current 2 and next 50.
		int cost = config.costAt(entry, Math.max(0, level));
		if (cost > money) {
			return new AdvanceResult(Status.NO_ALCANZA, entry, level, cost);
		}
		return new AdvanceResult(Status.LISTA, entry, Math.max(0, level) + 1, cost);
	}

	public boolean isListed() {
		return status == Status.LISTA;
	}

	public Status getStatus() {
		return status;
	}

	public UpgradeConfig.Upgrade getSetting() {
		return setting;
	}

	public int getCurrent() {
		return current;
	}

	public int getNext() {
		return next;
	}

	public enum Status {
		LISTA,
		DESCONOCIDA,
		AL_MAXIMO,
		NO_ALCANZA
	}
}
