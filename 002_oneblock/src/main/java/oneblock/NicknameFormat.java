package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Los apodos de TikTok dentro de Minecraft: solo pasan letras, números, guion bajo, punto y
 * guion; los espacios se colapsan en uno y lo demás cae. Máximo 24 caracteres.
 */
public final class NicknameFormat {

    public static final int MAX_NICKNAME_LENGTH = 24;

    static final String DEFAULT_NICKNAME = "TikTok";

    private NicknameFormat() {
    }

    /**
     * Limpia un nick de TikTok: fuera símbolos, saltos y emojis, los espacios repetidos se colapsan en uno (máximo {@value MAX_NICKNAME_LENGTH} caracteres). Nunca queda vacío: si no queda nada se usa
     * un nombre por defecto.
     */
    public static String sanitizeNickname(String raw) {
        if (raw == null) {
            return DEFAULT_NICKNAME;
        }
        StringBuilder sb = new StringBuilder();
        raw.codePoints().forEach(cp -> {
            // isLetterOrDigit accepts letters and digits of any script, not only ASCII.
            if (Character.isLetterOrDigit(cp) || cp == '_' || cp == '.' || cp == '-') {
                sb.appendCodePoint(cp);
            } else if (Character.isWhitespace(cp) || Character.isSpaceChar(cp)) {
                sb.append(' '); // se deja al menos un espacio, el colapso va abajo
            }
            // Todo lo demás es símbolo, salto de línea o emoji: se va.
        });
        // Collapsing and stripping happen before the length check, so extra spaces never use up
        // the 24-character limit.
        String name = sb.toString().replaceAll(" +", " ").strip();
        // Se corta por punto de código y no por unidad char: ningún carácter queda partido.
        if (name.codePointCount(0, name.length()) > MAX_NICKNAME_LENGTH) {
            // strip runs again because the cut can end on a space. A 30-code-point nick keeps its
            // first 24.
            name = name.substring(0, name.offsetByCodePoints(0, MAX_NICKNAME_LENGTH)).strip();
        }
        return name.isEmpty() ? DEFAULT_NICKNAME : name;
    }

    /**
     * Sustituye el marcador {@code {nickname}} en cada línea por el apodo sanitizado. Las líneas sin el marcador pasan intactas. El apodo se sanitiza una sola vez por llamada.
     */
    public static List<String> fillNicknamePlaceholders(List<String> lines, String nickname) {
        // Sanitized lazily: when no line has the marker, sanitizeNickname is never called. lines
        // and its elements must be non-null.
        String nick = null;
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) {
            if (!line.contains("{nickname}")) {
                out.add(line);
                continue;
            }
            if (nick == null) {
                nick = sanitizeNickname(nickname);
            }
            out.add(line.replace("{nickname}", nick));
        }
        return out;
    }
}
