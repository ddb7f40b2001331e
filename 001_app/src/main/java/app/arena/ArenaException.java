/*
 * Unchecked message-only exception built without suppression or a stack trace.
 */
package app.arena;

public final class ArenaException extends RuntimeException {

    public ArenaException(final String message) {
        super(message, null, false, false);
    }
}
