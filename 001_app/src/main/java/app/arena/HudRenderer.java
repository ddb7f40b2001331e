/*
 * Builds the HUD's HTML fragments and cell lists from player rows: the reward catalog, the player
 * viewer list, the reward stack, icon markup and the six stat and icon cells. optionsFor filters
 * the fixed option lists by category, and findReward searches only those filtered lists.
 * renderRewardsFrom combines isRewardOwned, rewardTip and wrapIcon/iconMarkup for each option. All
 * visible text comes from a Translator by key and passes through TextSanitizer.sanitize before it
 * is appended. playerIconCells and playerStatCells return their six cells in the same order, so
 * callers can pair them by position.
 */
package app.arena;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class HudRenderer {
    private static final String TRANSLATION_PREFIX = "sampleshow_arena.hud.t.";
    private static final String FORM_PREFIX = "sampleshow_arena.forma.";
    private static final String FORM_SHORT_PREFIX = "sampleshow_arena.hud.t.form_short.";
    private static final String REWARD_PREFIX = "sampleshow_arena.hud.t.accion.";
    private static final String ARMOR_PREFIX = "sampleshow_arena.armadura.";
    private static final String WEAPON_PREFIX = "sampleshow_arena.arma.";

    /**
     * id is the unique key written into "dar:<id>" actions and matched by findReward; action may
     * be shared by several ids with different repeats; clearsAvatar is true only for the "sacar"
     * entry.
     */
    public record RewardOption(String id, String action, int repeats, String nameKey, String tipKey, boolean clearsAvatar) {
    }

    /**
     * Returned unfiltered for the ARMAS category.
     */
    public static final List<RewardOption> WEAPON_OPTIONS = List.of(
            reward("espada-hierro", "espada-hierro", 0, "sword_iron"),
            reward("espada-diamante", "espada-diamante", 0, "sword_diamond"),
            reward("espada-netherita", "espada-netherita", 0, "sword_netherite"),
            reward("espada-rayo", "espada-rayo", 0, "sword_lightning"),
            reward("mas-dano", "mas-dano", 1, "boost_damage")
    );

    /**
     * optionsFor(PROTECCION) drops every id containing "escudo", so "escudo" and "quitar-escudo"
     * are never offered or found by findReward, leaving eight entries.
     */
    public static final List<RewardOption> ARMOR_OPTIONS = List.of(
            reward("armadura-cuero", "armadura-cuero", 0, "armor_leather"),
            reward("armadura-malla", "armadura-malla", 0, "armor_chainmail"),
            reward("armadura-hierro", "armadura-hierro", 0, "armor_iron"),
            reward("armadura-diamante", "armadura-diamante", 0, "armor_diamond"),
            reward("armadura-netherita", "armadura-netherita", 0, "armor_netherite"),
            reward("escudo", "escudo", 0, "shield"),
            reward("totem", "totem", 1, "totem"),
            reward("quitar-escudo", "quitar-escudo", 0, "remove_shield"),
            reward("curar-4", "curar", 4, "heal_4"),
            reward("curar-10", "curar", 10, "heal_10")
    );

    /**
     * Entries with the "forma-" prefix are kept only while their MobForm can be spawned; "ser-rey"
     * and "sacar" are always kept.
     */
    public static final List<RewardOption> TRANSFORM_OPTIONS = List.of(
            reward("ser-rey", "ser-rey", 0, "king"),
            reward("forma-golem", "forma-golem", 0, "form_golem"),
            reward("forma-zombi", "forma-zombi", 0, "form_zombie"),
            reward("forma-warden", "forma-warden", 0, "form_warden"),
            reward("forma-mutante", "forma-mutante", 0, "form_mutant"),
            reward("forma-enderman", "forma-enderman", 0, "form_enderman"),
            reward("forma-devastador", "forma-devastador", 0, "form_ravager"),
            reward("forma-herobrine", "forma-herobrine", 0, "form_herobrine"),
            reward("forma-bills", "forma-bills", 0, "form_bills"),
            new RewardOption("sacar", "sacar", 0, REWARD_PREFIX + "remove_avatar", REWARD_PREFIX + "remove_avatar_tip", true)
    );

    /**
     * SHORT is the code-point limit for isLongName; LONG is the code-point limit for formLabel
     * before it tries the short translation.
     */
    public static final int NAME_LIMIT_SHORT = 9;
    public static final int NAME_LIMIT_LONG = 11;

    public enum RewardCategory {
        ARMAS, PROTECCION, TRANSFORMAR
    }

    private HudRenderer() {
    }

    /**
     * PROTECCION and TRANSFORMAR build a new unmodifiable list on every call. For TRANSFORMAR,
     * "forma-golem" passes "golem" to MobForm.fromId.
     */
    public static List<RewardOption> optionsFor(RewardCategory category) {
        return switch (category) {
            case ARMAS -> WEAPON_OPTIONS;
            case PROTECCION -> ARMOR_OPTIONS.stream().filter(option -> !option.id().contains("escudo")).toList();
            case TRANSFORMAR ->
                    TRANSFORM_OPTIONS.stream().filter(option -> !option.id().startsWith("forma-") || MobForm.fromId(option.id().substring("forma-".length())).canBeSpawned()).toList();
        };
    }

    /**
     * Walks the categories in enum order and returns the first option whose id matches. It returns
     * null for an unknown id and also for ids that the category filters remove, such as "escudo".
     */
    public static RewardOption findReward(String id) {
        for (RewardCategory category : RewardCategory.values()) {
            for (RewardOption option : optionsFor(category)) {
                if (option.id().equals(id)) {
                    return option;
                }
            }
        }

        return null;
    }

    /**
     * Name and tip keys come from nameKey. "heal_4" gives REWARD_PREFIX + "heal_4" and the same
     * plus "_tip". The action may repeat across ids, as "curar" does.
     */
    private static RewardOption reward(String id, String action, int repeats, String nameKey) {
        return new RewardOption(id, action, repeats, REWARD_PREFIX + nameKey, REWARD_PREFIX + nameKey + "_tip", false);
    }

    /**
     * Drops rows with an empty id, then sorts by name ignoring case. Because the sort is stable,
     * rows whose names compare equal keep their input order.
     */
    public static List<ArenaTools.PlayerRow> sortViewerRows(List<ArenaTools.PlayerRow> players) {
        return players.stream().filter(row -> !row.id().isEmpty()).sorted(Comparator.comparing(ArenaTools.PlayerRow::name, String.CASE_INSENSITIVE_ORDER)).toList();
    }

    /**
     * A blank or null search matches every row. Otherwise the query must be a substring of the
     * normalized id or name: "JOSE" becomes "jose", and "José" also normalizes to "jose", so they
     * match.
     */
    public static boolean matchesSearch(ArenaTools.PlayerRow player, String search) {
        String query = normalizeText(search);
        return query.isBlank() || normalizeText(player.id()).contains(query) || normalizeText(player.name()).contains(query);
    }

    /**
     * Returns "" for a null or empty list. A current value that is not in the list falls back to
     * the first option.
     */
    public static String pickOrFirst(List<String> options, String current) {
        if (options == null || options.isEmpty()) {
            return "";
        }

        return current != null && options.contains(current) ? current : options.get(0);
    }

    /**
     * Keeps a start index between 0 and count - margin. For count 10 and margin 3, maxStart is 7,
     * so 9 becomes 7 and -2 becomes 0. A margin below 1 is treated as 1, and a negative count as
     * 0.
     */
    public static int clampWithinMargin(int index, int count, int margin) {
        int safeCount = Math.max(0, count);
        int safeMargin = Math.max(1, margin);
        int maxStart = Math.max(0, safeCount - safeMargin);
        return Math.max(0, Math.min(maxStart, index));
    }

    private static String normalizeText(String value) {
        // Null becomes "". Otherwise the text is stripped and lowercased with the root locale,
        // then NFD splits accented letters into a base letter plus combining marks, which the
        // range U+0300–U+036F removes.
        String normalized = Normalizer.normalize((value == null ? "" : value.strip()).toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
        return normalized.replaceAll("[\\u0300-\\u036f]", "");
    }

    /**
     * formLabel treats a null or empty result, or one equal to the key itself, as a missing
     * translation.
     */
    public interface Translator {
        String de(String key, Object... values);
    }

    public static String renderViewer(List<ArenaTools.PlayerRow> players, String selectedId, Translator translator) {
        return renderViewerFrom(players, selectedId, translator, 0);
    }

    // startIndex desplaza la rotacion de pieles; cada fila suma uno.
    public static String renderViewerFrom(List<ArenaTools.PlayerRow> players, String selectedId, Translator translator, int startIndex) {
        // An empty list yields a single placeholder div instead of rows.
        if (players.isEmpty()) {
            return "<div class=\"viewer-empty\">" + TextSanitizer.sanitize(translator.de(TRANSLATION_PREFIX + "empty")) + "</div>";
        }

        StringBuilder builder = new StringBuilder();
        int index = 0;

        for (ArenaTools.PlayerRow player : players) {
            // Each row gets "selected" when its id equals selectedId. The meta text receives
            // charges as a format argument, and the icon index is startIndex plus the row
            // position, so consecutive rows start their skin rotation one step apart.
            builder.append("<div class=\"viewer-row")
                    .append(player.id().equals(selectedId) ? " selected" : "")
                    .append("\" data-action=\"viewer:").append(TextSanitizer.sanitize(player.id())).append("\">")
                    .append("<span class=\"viewer-name\">").append(TextSanitizer.sanitize(player.name())).append("</span>")
                    .append("<span class=\"viewer-meta\">")
                    .append(TextSanitizer.sanitize(translator.de(TRANSLATION_PREFIX + "row_meta", player.charges())))
                    .append("</span>")
                    .append(wrapIcon("row-ic", SkinModels.skinFor(player.formId()), startIndex + index++))
                    .append("</div>");
        }

        return builder.toString();
    }

    // Envuelve el icono en un div con la clase dada; vacio si no hay icono.
    static String wrapIcon(String cssClass, String basename, int symbolIndex) {
        String markup = iconMarkup(basename, symbolIndex);
        return markup.isEmpty() ? "" : "<div class=\"" + cssClass + "\">" + markup + "</div>";
    }

    // Para "pieles" se apilan todas las pieles, rotadas por symbolIndex, cada una con su clase dN.
    public static String iconMarkup(String basename, int symbolIndex) {
        // A null name yields "", which makes wrapIcon drop its wrapper div entirely.
        if (basename == null) {
            return "";
        }

        // Any name other than "pieles" is a single div with class ic-<name>.
        if (!basename.equals("pieles")) {
            return "<div class=\"ic ic-" + basename + "\"></div>";
        }

        StringBuilder skins = new StringBuilder();
        int count = SkinModels.SKIN_NAMES.size();

        // With three skin names and symbolIndex 4, slots 0, 1, 2 show names 1, 2, 0. floorMod
        // keeps negative indexes in range, so -1 at slot 0 gives name 2.
        for (int slot = 0; slot < count; slot++) {
            skins.append("<div class=\"ic piel d").append(slot).append(" ic-")
                    .append(SkinModels.SKIN_NAMES.get(Math.floorMod(symbolIndex + slot, count)))
                    .append("\"></div>");
        }

        return skins.toString();
    }

    // Iconos de las seis celdas: vida, forma, totem, escudo, espada y armadura.
    public static List<String> playerIconCells(ArenaTools.PlayerRow selected) {
        if (selected == null) {
            // Arrays.asList is used because List.of rejects null elements; the six nulls keep
            // positions aligned with playerStatCells.
            return Arrays.asList(null, null, null, null, null, null);
        }

        // The heart, totem and shield icons are fixed; only the form, sword and armor icons depend
        // on the player.
        return Arrays.asList(
                "corazon",
                SkinModels.skinFor(selected.formId()),
                "totem",
                "escudo",
                SkinModels.swordFor(selected.weapon()),
                SkinModels.armorFor(selected.armor())
        );
    }

    public static String renderRewards(List<RewardOption> options, ArenaTools.PlayerRow selected, String armedId, Translator translator) {
        return renderRewardsFrom(options, selected, armedId, translator, 0);
    }

    public static String renderRewardsFrom(List<RewardOption> options, ArenaTools.PlayerRow selected, String armedId, Translator translator, int startIndex) {
        // Without a selected player, every reward is marked "disabled" and none is marked
        // "current".
        boolean hasSelection = selected != null;
        StringBuilder builder = new StringBuilder("<div class=\"reward-stack\">");

        for (RewardOption option : options) {
            boolean current = hasSelection && isRewardOwned(option, selected);
            boolean armed = option.id().equals(armedId);
            builder.append("<div class=\"reward")
                    .append(hasSelection ? "" : " disabled")
                    .append(current ? " current" : "")
                    .append(armed ? " armed" : "")
                    .append("\" data-action=\"dar:")
                    .append(option.id()).append("\">")
                    .append("<span class=\"reward-name\">").append(TextSanitizer.sanitize(translator.de(option.nameKey()))).append("</span>")
                    .append("<span class=\"reward-tip\">")
                    .append(TextSanitizer.sanitize(armed ? translator.de(TRANSLATION_PREFIX + "confirm") : current ? rewardTip(option, selected, translator) : translator.de(option.tipKey())))
                    .append("</span>")
                    .append(wrapIcon("reward-ic", SkinModels.mapActionToItem(option.id()), startIndex))
                    .append("</div>");
        }

        return builder.append("</div>").toString();
    }

    /**
     * Maps each id to the matching player field. For example, "forma-golem" is owned when formId
     * is "golem". Ids without a case and without the "forma-" prefix ("curar-4", "curar-10",
     * "quitar-escudo", "sacar") are never owned.
     */
    static boolean isRewardOwned(RewardOption option, ArenaTools.PlayerRow selected) {
        String optionId = option.id();
        return switch (optionId) {
            case "espada-hierro" -> "hierro".equals(selected.weapon());
            case "espada-diamante" -> "diamante".equals(selected.weapon());
            case "espada-netherita" -> "netherita".equals(selected.weapon());
            case "espada-rayo" -> "rayo".equals(selected.weapon());
            case "mas-dano" -> selected.reach() > 0;
            case "armadura-cuero" -> "cuero".equals(selected.armor());
            case "armadura-malla" -> "malla".equals(selected.armor());
            case "armadura-hierro" -> "hierro".equals(selected.armor());
            case "armadura-diamante" -> "diamante".equals(selected.armor());
            case "armadura-netherita" -> "netherita".equals(selected.armor());
            case "escudo" -> selected.shield();
            case "totem" -> selected.charges() > 0;
            case "ser-rey" -> selected.level() > 0;
            default -> optionId.startsWith("forma-") && optionId.substring("forma-".length()).equals(selected.formId());
        };
    }

    /**
     * Counted rewards show their current number (reach, charges, level); all other owned rewards
     * show a generic text.
     */
    private static String rewardTip(RewardOption option, ArenaTools.PlayerRow selected, Translator translator) {
        return switch (option.id()) {
            case "mas-dano" -> translator.de(TRANSLATION_PREFIX + "current.damage", selected.reach());
            case "totem" -> translator.de(TRANSLATION_PREFIX + "current.totems", selected.charges());
            case "ser-rey" -> translator.de(TRANSLATION_PREFIX + "current.king", selected.level());
            case "escudo" -> translator.de(TRANSLATION_PREFIX + "current.active");
            default -> translator.de(TRANSLATION_PREFIX + "current.selected");
        };
    }

    public static boolean isLongName(String name) {
        // Counts code points, so a character made of a surrogate pair counts once. A 10-code-point
        // name is long; null is not.
        return name != null && name.codePointCount(0, name.length()) > NAME_LIMIT_SHORT;
    }

    public static List<String> playerStatCells(ArenaTools.PlayerRow selected, Translator translator) {
        // Returns six empty strings without a selection, matching the six null icon cells.
        if (selected == null) {
            return List.of("", "", "", "", "", "");
        }

        return List.of(
                selected.health() + "/" + selected.power(),
                selected.formId().isEmpty() ? "-" : formLabel(selected.formId(), translator),
                Integer.toString(selected.charges()),
                capitalize(translator.de(selected.shield() ? TRANSLATION_PREFIX + "stat.yes" : TRANSLATION_PREFIX + "stat.no")),
                selected.weapon().isEmpty() || selected.weapon().equals("ninguna") ? "-" : capitalize(translator.de(WEAPON_PREFIX + selected.weapon())),
                selected.armor().isEmpty() || selected.armor().equals("ninguna") ? "-" : capitalize(translator.de(ARMOR_PREFIX + selected.armor()))
        );
    }

    // Si la etiqueta pasa de NAME_LIMIT_LONG se usa la corta, cuando existe traduccion.
    static String formLabel(String form, Translator translator) {
        // A label of 14 code points exceeds 11, so the short key is tried. If the translator
        // returns the key itself or an empty result, the long label is kept.
        String label = capitalize(translator.de(FORM_PREFIX + form));
        if (label.codePointCount(0, label.length()) <= NAME_LIMIT_LONG) {
            return label;
        }

        String shortKey = FORM_SHORT_PREFIX + form;
        String shortened = translator.de(shortKey);
        return shortened == null || shortened.isEmpty() || shortened.equals(shortKey) ? label : capitalize(shortened);
    }

    static String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value == null ? "" : value;
        }

        // Uppercases only the first code point with the root locale. offsetByCodePoints keeps a
        // surrogate pair together.
        int first = value.offsetByCodePoints(0, 1);
        return value.substring(0, first).toUpperCase(Locale.ROOT) + value.substring(first);
    }
}
