package oneblock;

/**
 * What a rule applies to.
 */
public enum Target {
	/**
	 * Returned by Rule.getTarget.
	 */
	ACTOR,

	MUNDO
}
