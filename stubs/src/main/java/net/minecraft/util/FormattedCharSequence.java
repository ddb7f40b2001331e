// Stand-in for the host's net.minecraft.util.FormattedCharSequence: only what the mods call.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** Styled characters handed one by one to a sink; the sink returns false to stop. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    /** The text with one style. */
    static FormattedCharSequence of(String text, Style style) {
        return sink -> {
            int index = 0;
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                // Positions here count code points from 0. The game passes each character's char
                // index, so the two differ after a surrogate pair.
                if (!sink.accept(index++, style, codePoint)) {
                    return false;
                }
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    /** The parts one after another. */
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The plain characters, without styles. */
    default String text() {
        StringBuilder out = new StringBuilder();
        accept((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
