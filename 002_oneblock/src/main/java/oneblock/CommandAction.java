package oneblock;

/**
 * An action can run either from a structured request or from a raw text argument.
 */
public interface CommandAction<T extends Rule> {

	void execute(T rule, Action.Request request);

	/**
	 * Variante que recibe el parámetro como texto.
	 */
	void execute(T rule, String argument);
}
