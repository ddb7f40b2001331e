/*
 * Splits incoming character chunks into lines at '\n' and passes each non-empty line to the
 * consumer. A partial line waits in the buffer for the next call. feed returns false once a line
 * would pass 65,536 chars, leaving the rest of the chunk unread.
 */
package app.arena;

import java.util.function.Consumer;

public final class LineSplitter {

    private final StringBuilder buffer = new StringBuilder();
    private final Consumer<String> lineConsumer;

    public LineSplitter(final Consumer<String> lineConsumer) {
        this.lineConsumer = lineConsumer;
    }

    public boolean feed(final char[] chars, final int off, final int len) {
        for (int i = off; i < off + len; i++) {
            final char c = chars[i];
            if (c == '\n') {
                // Empty lines are skipped, and any '\r' stays in the line.
                if (this.buffer.length() > 0) {
                    this.lineConsumer.accept(this.buffer.toString());
                }
                this.buffer.setLength(0);
            } else {
                if (this.buffer.length() >= 65_536) {
                    return false;
                }
                this.buffer.append(c);
            }
        }
        return true;
    }
}
