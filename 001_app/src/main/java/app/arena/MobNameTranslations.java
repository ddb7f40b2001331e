/*
 * Maps mob ids to the slugs used in this mod's armor texture paths. Only the ten listed ids
 * resolve; any other id, a null id, a null tier or NINGUNA gives null. For "minecraft:zombie", the
 * slug "zombi" yields ".../armaduras/zombi_" followed by the tier id and ".png".
 */
package app.arena;

import java.util.Map;

public final class MobNameTranslations {

    private MobNameTranslations() {
    }

    static final Map<String, String> TRANSLATIONS = Map.ofEntries(
        Map.entry("minecraft:zombie", "zombi"),
        Map.entry("minecraft:husk", "husk"),
        Map.entry("minecraft:drowned", "ahogado"),
        Map.entry("minecraft:zombie_villager", "aldeano_zombi"),
        Map.entry("minecraft:piglin", "piglin"),
        Map.entry("minecraft:piglin_brute", "piglin_bruto"),
        Map.entry("minecraft:zombified_piglin", "piglin_zombi"),
        Map.entry("minecraft:skeleton", "esqueleto"),
        Map.entry("minecraft:stray", "stray"),
        Map.entry("minecraft:wither_skeleton", "esqueleto_wither")
    );

    public static boolean hasTranslation(final String mobId) {
        // The null check is needed because maps built by Map.ofEntries throw on a null key lookup.
        return mobId != null && TRANSLATIONS.containsKey(mobId);
    }

    public static String getMobArmorTexture(final String mobId, final ArmorTier tier) {
        final String mobSlug = mobId == null ? null : TRANSLATIONS.get(mobId);
        if (mobSlug == null || tier == null || tier == ArmorTier.NINGUNA) {
            return null;
        }
        return "panetonlive_arena:textures/entity/armaduras/" + mobSlug + "_" + tier.getId() + ".png";
    }
}
