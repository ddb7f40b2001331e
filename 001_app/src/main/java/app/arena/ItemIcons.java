/*
 * Maps item ids to single-glyph strings for tooltips and holds the font id and colours that go
 * with them. Unknown ids and null both give an empty string, which TooltipBuilder tests to choose
 * a text fallback.
 */
package app.arena;

import java.util.Map;

public final class ItemIcons {
    private ItemIcons() {
    }

    /**
     * Font resource id kept next to the glyphs; nothing in this class reads it.
     */
    public static final String ICON_FONT = "showcase_arena:iconos";
    public static final String COUNT_ICON = "\uE001";
    public static final String HEART_ICON = "\u2764";
    public static final String LIGHTNING_SWORD_ICON = "\uE016";
    public static final String LEATHER_COLOR = "#A06540";

    /**
     * Sword and axe ids share one table, and the custom sword entry reuses LIGHTNING_SWORD_ICON,
     * so both lookups give the same glyph.
     */
    private static final Map<String, String> SWORD_ICONS = Map.ofEntries(
            Map.entry("minecraft:wooden_sword", "\uE010"),
            Map.entry("minecraft:stone_sword", "\uE011"),
            Map.entry("minecraft:iron_sword", "\uE012"),
            Map.entry("minecraft:diamond_sword", "\uE013"),
            Map.entry("minecraft:netherite_sword", "\uE014"),
            Map.entry("minecraft:golden_sword", "\uE015"),
            Map.entry("minecraft:wooden_axe", "\uE020"),
            Map.entry("minecraft:stone_axe", "\uE021"),
            Map.entry("minecraft:iron_axe", "\uE022"),
            Map.entry("minecraft:diamond_axe", "\uE023"),
            Map.entry("minecraft:netherite_axe", "\uE024"),
            Map.entry("minecraft:golden_axe", "\uE025"),
            Map.entry("panetonlive_arena:espada_de_rayos", LIGHTNING_SWORD_ICON)
    );

    private static final Map<String, String> ARMOR_ICONS = Map.of(
            "minecraft:leather_chestplate", "\uE030",
            "minecraft:chainmail_chestplate", "\uE031",
            "minecraft:iron_chestplate", "\uE032",
            "minecraft:golden_chestplate", "\uE033",
            "minecraft:diamond_chestplate", "\uE034",
            "minecraft:netherite_chestplate", "\uE035"
    );

    /**
     * Maps built by Map.of and Map.ofEntries throw NullPointerException on a null lookup key, so
     * null is turned into an empty string first.
     */
    public static String getSwordIcon(String itemId) {
        return itemId == null ? "" : SWORD_ICONS.getOrDefault(itemId, "");
    }

    public static String getArmorIcon(String itemId) {
        return itemId == null ? "" : ARMOR_ICONS.getOrDefault(itemId, "");
    }

    /**
     * Null, or any id other than the leather chestplate, yields white, because equals called on
     * the literal never throws.
     */
    public static String getArmorColor(String itemId) {
        return "minecraft:leather_chestplate".equals(itemId) ? LEATHER_COLOR : "white";
    }
}
