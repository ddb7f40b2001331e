/*
 * Builds a tooltip as an ordered list of coloured text and glyph parts from a TooltipData
 * snapshot. It holds an optional count line, the owner-coloured name, then health, armor and
 * attack on one line. Glyphs come from ItemIcons, with text fallbacks when no glyph is known, and
 * owner colours are picked by hashing the owner name.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TooltipBuilder {
    private TooltipBuilder() {
    }

    public static final List<String> COLORS = List.of(
            "aqua", "green", "gold", "light_purple", "white", "gray");
    public static final String DEFAULT_COLOR = "yellow";

    public static String teamColor(String ownerName, boolean isPlayerBlock) {
        if (isPlayerBlock) {
            return DEFAULT_COLOR;
        }
        // String.valueOf turns a null name into "null", and floorMod keeps negative hash codes in
        // 0..5, so a given name always gets the same colour from COLORS.
        return COLORS.get(Math.floorMod(String.valueOf(ownerName).hashCode(), COLORS.size()));
    }

    public static List<TooltipPart> buildTooltip(TooltipData data) {
        List<TooltipPart> parts = new ArrayList<>();

        if (data.count() > 0) {
            parts.add(TooltipPart.glyph(ItemIcons.COUNT_ICON, "white"));
            parts.add(TooltipPart.plain(" x" + data.count(), "gold"));
            parts.add(TooltipPart.plain("\n", "white"));
        }

        String ownerColor = teamColor(data.ownerName(), data.isPlayerBlock());
        // Player blocks get their name in bold yellow.
        parts.add(data.isPlayerBlock()
                ? new TooltipPart(data.displayName(), ownerColor, false, true)
                : TooltipPart.plain(data.displayName(), ownerColor));
        parts.add(TooltipPart.plain("\n", "white"));

        parts.add(TooltipPart.plain(ItemIcons.HEART_ICON, "red"));
        // Negative health is shown as 0.
        parts.add(TooltipPart.plain(" " + Math.max(0, data.health()), "white"));

        // The armor section is left out at 0 or below; when no chestplate glyph is known, the
        // value is prefixed with the text DEF.
        if (data.armor() > 0) {
            parts.add(TooltipPart.plain("  ", "gray"));
            String armorIcon = ItemIcons.getArmorIcon(data.equippedArmorItemId());
            if (!armorIcon.isEmpty()) {
                parts.add(TooltipPart.glyph(armorIcon, ItemIcons.getArmorColor(data.equippedArmorItemId())));
                parts.add(TooltipPart.plain(" ", "gray"));
            } else {
                parts.add(TooltipPart.plain("DEF ", "gray"));
            }
            parts.add(TooltipPart.plain(Integer.toString(data.armor()), "gray"));
        }

        parts.add(TooltipPart.plain("  ", "dark_red"));
        // A legendary item always shows the lightning glyph, whatever its item id; when no glyph
        // is found, only the number is shown.
        String swordIcon = data.isLegendary() ? ItemIcons.LIGHTNING_SWORD_ICON : ItemIcons.getSwordIcon(data.iconItemId());
        if (!swordIcon.isEmpty()) {
            parts.add(TooltipPart.glyph(swordIcon, "white"));
            parts.add(TooltipPart.plain(" ", "dark_red"));
        }
        parts.add(TooltipPart.plain(formatNumber(data.attackDamage()), "dark_red"));

        return parts;
    }

    // Whole numbers are shown without decimals, others with one.
    public static String formatNumber(float value) {
        int rounded = Math.round(value);
        // Example: 6.96 rounds to 7 with a gap of 0.04 and prints as 7; 7.46 rounds to 7 with a
        // gap of 0.46 and prints as 7.5.
        if (Math.abs(value - rounded) < 0.05f) {
            return String.valueOf(rounded);
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    public record TooltipData(String ownerName, String displayName, boolean isPlayerBlock, int count, int health,
                              int armor, float attackDamage, String iconItemId, boolean isLegendary,
                              String equippedArmorItemId) {
    }

    /**
     * isIcon marks the parts made by glyph; isBold is set only for player block names.
     */
    public record TooltipPart(String text, String color, boolean isIcon, boolean isBold) {
        static TooltipPart plain(String text, String color) {
            return new TooltipPart(text, color, false, false);
        }

        static TooltipPart glyph(String icon, String color) {
            return new TooltipPart(icon, color, true, false);
        }
    }
}
