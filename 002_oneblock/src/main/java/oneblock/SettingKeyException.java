/*
 * Unchecked exception that keeps the setting key beside its message.
 */
package oneblock;

public final class SettingKeyException extends RuntimeException {
	private final String key;

	public SettingKeyException(String key, String detail) {
		super(detail);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
