/*
 * Unchecked exception that carries a code string next to its message.
 */
package app.arena;

public final class PlacardException extends RuntimeException {
    private final String code;

    public PlacardException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
