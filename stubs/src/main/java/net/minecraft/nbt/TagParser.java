// Stand-in for the host's net.minecraft.nbt.TagParser: only what the mods call.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads the text form of NBT (SNBT), as CompoundTag.toString writes it. */
public final class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses one compound; throws when the text is not one. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (peek() != '}') {
            skipWhitespace();
            String key = readString();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, readValue());
            skipWhitespace();
            if (peek() == ',') {
                pos++;
                skipWhitespace();
            } else if (peek() != '}') {
                throw error("Expected ',' or '}'");
            }
        }
        pos++;
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        char c = peek();
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readListOrArray();
        }
        if (c == '"' || c == '\'') {
            return StringTag.m_129297_(readQuoted());
        }
        String word = readUnquoted();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        return typed(word);
    }

    private Tag typed(String word) {
        try {
            if (FLOAT.matcher(word).matches()) {
                return FloatTag.valueOf(Float.parseFloat(word.substring(0, word.length() - 1)));
            }
            if (BYTE.matcher(word).matches()) {
                return ByteTag.valueOf(Byte.parseByte(word.substring(0, word.length() - 1)));
            }
            if (LONG.matcher(word).matches()) {
                return LongTag.valueOf(Long.parseLong(word.substring(0, word.length() - 1)));
            }
            if (SHORT.matcher(word).matches()) {
                return ShortTag.valueOf(Short.parseShort(word.substring(0, word.length() - 1)));
            }
            if (INT.matcher(word).matches()) {
                return IntTag.valueOf(Integer.parseInt(word));
            }
            if (DOUBLE.matcher(word).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(word.substring(0, word.length() - 1)));
            }
            if (DOUBLE_NO_SUFFIX.matcher(word).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(word));
            }
        } catch (NumberFormatException ignored) {
            // Out of range: kept as a string.
        }
        if ("true".equalsIgnoreCase(word)) {
            return ByteTag.valueOf(true);
        }
        if ("false".equalsIgnoreCase(word)) {
            return ByteTag.valueOf(false);
        }
        return StringTag.m_129297_(word);
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            List<Number> values = new ArrayList<>();
            skipWhitespace();
            while (peek() != ']') {
                Tag value = readValue();
                // Any numeric tag is accepted and converted to the array's element type here, so
                // [I;1b,2L,3.5f] parses to [I;1,2,3]; Minecraft requires each element to match the
                // array's type exactly (byte for B, int for I, long for L) and throws otherwise.
                if (!(value instanceof NumericTag number)) {
                    throw error("Expected a number in array");
                }
                values.add(number.getAsNumber());
                skipWhitespace();
                if (peek() == ',') {
                    pos++;
                    skipWhitespace();
                } else if (peek() != ']') {
                    throw error("Expected ',' or ']'");
                }
            }
            pos++;
            return kind == 'B' ? new ByteArrayTag(values) : kind == 'I' ? new IntArrayTag(values) : new LongArrayTag(values);
        }
        ListTag list = new ListTag();
        skipWhitespace();
        while (peek() != ']') {
            Tag value = readValue();
            try {
                list.add(value);
            } catch (UnsupportedOperationException e) {
                throw error("Can't mix types in a list");
            }
            skipWhitespace();
            if (peek() == ',') {
                pos++;
                skipWhitespace();
            } else if (peek() != ']') {
                throw error("Expected ',' or ']'");
            }
        }
        pos++;
        return list;
    }

    private String readString() throws CommandSyntaxException {
        char c = peek();
        return c == '"' || c == '\'' ? readQuoted() : readUnquoted();
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            // Any character after a backslash is taken literally here; Minecraft's string reader
            // only accepts an escaped backslash or the closing quote character and throws an
            // invalid escape error for anything else.
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                out.append(text.charAt(pos++));
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }
}
