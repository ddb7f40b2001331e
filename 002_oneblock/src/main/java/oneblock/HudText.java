package oneblock;

import java.util.ArrayList;
import java.util.List;

// Builds the segments of a floating label: an optional wave counter, the
// name, and the heart line with an optional bonus, using the pack font icons.
public final class HudText {
    private HudText() {
    }

    // Glyphs of the resource-pack font FONT.
    public static final String FONT = "panetonlive_plantilla:iconos";
    public static final String ICON_WAVE = "\uE001";
    public static final String ICON_HEART = "\u2764";
    public static final String ICON_BONUS = "\uE034";

    // Palette the default name colors are picked from.
    public static final List<String> COLORS = List.of(
            "aqua", "green", "gold", "light_purple", "white", "gray"
    );

    // Default color for a name, picked by its hash.
    public static String pickColor(String name) {
        // String.valueOf turns a null name into "null", giving it a fixed color. floorMod keeps
        // negative hash codes in range.
        int index = Math.floorMod(String.valueOf(name).hashCode(), COLORS.size());
        return COLORS.get(index);
    }

    // Layout: wave counter / name / health + bonus.
    public static List<TextSegment> buildLines(String name, String nick, String color, int wave, int health, int speedNivel) {
        List<TextSegment> lines = new ArrayList<>();

        if (wave > 0) {
            lines.add(TextSegment.icon(ICON_WAVE, "white"));
            lines.add(TextSegment.plain(" " + wave, "gold"));
            lines.add(TextSegment.newline());
        }

        lines.add(TextSegment.plain(nick, color == null ? pickColor(name) : color));
        lines.add(TextSegment.newline());

        lines.add(TextSegment.plain(ICON_HEART, "red"));
        lines.add(TextSegment.plain(" " + Math.max(0, health), "white"));
        if (speedNivel > 0) {
            lines.add(TextSegment.plain("  ", "gray"));
            lines.add(TextSegment.icon(ICON_BONUS, "white"));
            lines.add(TextSegment.plain(" " + speedNivel, "gray"));
        }

        return lines;
    }
}
