/*
 * Builds relative iron golem texture paths from an armor tier. The epic-model flag wins over any
 * tier and returns the low texture. HIERRO and NINGUNA give null, so callers must handle having no
 * armor texture. DEFAULT_TEXTURE alone carries the minecraft namespace.
 */
package app.arena;

public final class GolemTextures {

    private GolemTextures() {
    }

    public static final String TEXTURE_DIR = "textures/entity/iron_golem/";
    public static final String DEFAULT_TEXTURE = "minecraft:" + TEXTURE_DIR + "iron_golem.png";

    public static String getArmorTexture(final boolean usesEpicModel, final ArmorTier tier) {
        if (usesEpicModel) {
            return TEXTURE_DIR + "iron_golem_low.png";
        }
        final String fileName = switch (tier) {
            case CUERO -> "iron_golem_leather.png";
            case MALLA -> "iron_golem_chainmail.png";
            case DIAMANTE -> "iron_golem_diamond.png";
            case NETHERITA -> "iron_golem_netherite.png";
            case HIERRO, NINGUNA -> null;
        };
        return fileName == null ? null : TEXTURE_DIR + fileName;
    }
}
