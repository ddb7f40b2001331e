// Stand-in for the host's net.minecraft.network.chat.TextColor: only what the mods call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An RGB text colour, with the name of the chat colour it matches if any. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor() && formatting.getColor() == (rgb & 0xFFFFFF)) {
                return new TextColor(rgb, formatting.getName());
            }
        }
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    /** Parses "#RRGGBB" or a chat colour name; null when it is neither. */
    public static TextColor m_131268_(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("#")) {
            try {
                return fromRgb(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting formatting = ChatFormatting.getByName(text);
        return formatting == null ? null : fromLegacyFormat(formatting);
    }

    public int getValue() {
        return value;
    }

    /** The colour as written in JSON: its chat name or "#RRGGBB". */
    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
