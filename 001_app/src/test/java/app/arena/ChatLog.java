/*
 * Copies standard output into a shared buffer while still passing it through, so tests can read
 * the chat and title lines the game prints. install must run before the output of interest is
 * printed. mark records the buffer length, and printed and lines decode only the bytes after it.
 */
package app.arena;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** What the game printed for the person (chat, titles), kept so a test can read it; marks split it in parts. */
final class ChatLog {
    private static final ByteArrayOutputStream kept = new ByteArrayOutputStream();
    private static int mark;

    private ChatLog() {
    }

    static void install() {
        PrintStream original = System.out;
        // Each write goes to the previous stream first, then into the buffer under its lock.
        // Because mark and printed take the same lock, they never see half of a write call.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                synchronized (kept) {
                    kept.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                synchronized (kept) {
                    kept.write(b, off, len);
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Later calls of {@link #lines} see only what is printed from now on. */
    static void mark() {
        synchronized (kept) {
            // The mark is a byte offset, used by printed as the starting point for decoding; with
            // nothing printed since, printed returns an empty string.
            mark = kept.size();
        }
    }

    /** Everything printed since the last mark. */
    static String printed() {
        synchronized (kept) {
            byte[] all = kept.toByteArray();
            return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
        }
    }

    /** Lines printed since the last mark that start with {@code start} (e.g. "[chat] Jugador: "), without it. */
    static List<String> lines(String start) {
        return Arrays.stream(printed().split("\n")).filter(l -> l.startsWith(start))
                .map(l -> l.substring(start.length())).toList();
    }
}
