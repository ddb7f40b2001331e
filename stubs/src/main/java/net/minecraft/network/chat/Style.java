// Stand-in for the host's net.minecraft.network.chat.Style: only what the mods call.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** Colour, formats and font of a piece of text; immutable, each change gives a new style. */
public final class Style {
    /** No colour, no format, the default font. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);
    public static final Style EMPTY = f_131099_;

    /**
     * There are only a colour, five format flags and a font. Unlike Minecraft's Style there are no
     * click or hover events and no insertion text, so equals and applyTo never see them.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    public TextColor getColor() {
        return color;
    }

    /** Whether the text is bold. */
    public boolean m_131154_() {
        return bold == Boolean.TRUE;
    }

    public ResourceLocation getFont() {
        return font;
    }

    /** The same style with this colour. */
    public Style m_131148_(TextColor newColor) {
        return new Style(newColor, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    /** The same style with this font. */
    public Style m_131150_(ResourceLocation newFont) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, newFont);
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated, font);
    }

    /** The same style with a chat colour or format applied (RESET clears it). */
    public Style applyFormat(ChatFormatting formatting) {
        switch (formatting) {
            case BOLD:
                return withBold(true);
            case ITALIC:
                return withItalic(true);
            case UNDERLINE:
                return new Style(color, bold, italic, true, strikethrough, obfuscated, font);
            case STRIKETHROUGH:
                return new Style(color, bold, italic, underlined, true, obfuscated, font);
            case OBFUSCATED:
                return new Style(color, bold, italic, underlined, strikethrough, true, font);
            case RESET:
                return f_131099_;
            default:
                return m_131148_(TextColor.fromLegacyFormat(formatting));
        }
    }

    /** This style with the unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                font != null ? font : parent.font);
    }

    void writeJson(com.google.gson.JsonObject json) {
        if (color != null) json.addProperty("color", color.serialize());
        if (bold != null) json.addProperty("bold", bold);
        if (italic != null) json.addProperty("italic", italic);
        if (underlined != null) json.addProperty("underlined", underlined);
        if (strikethrough != null) json.addProperty("strikethrough", strikethrough);
        if (obfuscated != null) json.addProperty("obfuscated", obfuscated);
        if (font != null) json.addProperty("font", font.toString());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && Objects.equals(color, style.color) && Objects.equals(bold, style.bold)
                && Objects.equals(italic, style.italic) && Objects.equals(underlined, style.underlined)
                && Objects.equals(strikethrough, style.strikethrough) && Objects.equals(obfuscated, style.obfuscated)
                && Objects.equals(font, style.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    @Override
    public String toString() {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        writeJson(json);
        return "Style" + json;
    }
}
