/*
 * A keyed, targeted rule; defaults: priority 0, PartProgress.DEFAULT.
 */
package oneblock;

public interface Rule {
	String getKey();

	Target getTarget();

	default int getPriority() {
		return 0;
	}

	default PartProgress resolve(final Action.Request request) {
		return PartProgress.DEFAULT;
	}
}
