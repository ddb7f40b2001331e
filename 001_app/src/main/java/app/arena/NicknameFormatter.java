package app.arena;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleans an untrusted nickname and substitutes it into message templates.
 */
public final class NicknameFormatter {

    /** Maximum nickname length in code points. */
    public static final int MAX_NAME_LENGTH = 24;

    static final String DEFAULT_NAME = "TikTok";

    private NicknameFormatter() {}

    /**
     * Keeps letters, digits, '_', '.' and '-', turns whitespace into single
     * spaces, drops everything else and caps the result at
     * {@link #MAX_NAME_LENGTH} code points. Null or an empty result gives
     * {@link #DEFAULT_NAME}.
     */
    public static String sanitizeNickname(String nickname) {
        if (nickname == null) return DEFAULT_NAME;
        StringBuilder out = new StringBuilder();
        nickname.codePoints()
                .forEach(cp -> {
                    // Letters and digits from any script count, so accented and non-Latin names
                    // survive.
                    boolean renderable = Character.isLetterOrDigit(cp)
                            || cp == '_' || cp == '.' || cp == '-';
                    if (renderable) {
                        out.appendCodePoint(cp);
                    } else if (Character.isWhitespace(cp) || Character.isSpaceChar(cp)) {
                        // Every whitespace or space character becomes a plain space, and runs are
                        // collapsed below, so "a \t b" becomes "a b".
                        out.append(' ');
                    }
                });
        String name = out.toString().replaceAll(" +", " ").strip();
        // Length is checked after collapsing and counted in code points, so a supplementary
        // character counts once.
        if (name.codePointCount(0, name.length()) > MAX_NAME_LENGTH) {
            // Cutting at a code point boundary keeps surrogate pairs whole, and strip drops a
            // space left at the cut.
            name = name.substring(0, name.offsetByCodePoints(0, MAX_NAME_LENGTH)).strip();
        }
        return name.isEmpty() ? DEFAULT_NAME : name;
    }

    /**
     * Replaces {@code {nickname}} in each template with the sanitized
     * nickname; templates without the placeholder are returned unchanged.
     */
    public static List<String> applyNickname(List<String> messages, String nickname) {
        // Null marks the name as not yet sanitized. If no template has the placeholder, it is
        // never computed.
        String clean = null;     // sanitized at most once
        List<String> out = new ArrayList<>(messages.size());
        for (String template : messages) {
            if (!template.contains("{nickname}")) {
                out.add(template);
                continue;
            }
            if (clean == null) clean = sanitizeNickname(nickname);
            // Every occurrence in the template is replaced. The output has one entry per template,
            // in the same order.
            out.add(template.replace("{nickname}", clean));
        }
        return out;
    }
}
