package app.arena;

import java.util.Map;

/**
 * Texturas de las estatuas por tipo de mob vanilla.
 */
public final class StatueTextures {

    private StatueTextures() {
    }

    // id vanilla -> textura del mob.
    private static final Map<String, String> TEXTURES = Map.of(
        "minecraft:zombie", "minecraft:textures/entity/zombie/zombie.png",
        "minecraft:husk", "minecraft:textures/entity/zombie/husk.png",
        "minecraft:drowned", "minecraft:textures/entity/zombie/drowned.png",
        "minecraft:zombie_villager", "minecraft:textures/entity/zombie_villager/zombie_villager.png",
        "minecraft:piglin_brute", "minecraft:textures/entity/piglin/piglin_brute.png",
        "minecraft:piglin", "minecraft:textures/entity/piglin/piglin.png",
        "minecraft:zombified_piglin", "minecraft:textures/entity/piglin/zombified_piglin.png",
        "minecraft:skeleton", "minecraft:textures/entity/skeleton/skeleton.png",
        "minecraft:stray", "minecraft:textures/entity/skeleton/stray.png",
        "minecraft:wither_skeleton", "minecraft:textures/entity/skeleton/wither_skeleton.png");

    // Capa exterior del drowned.
    public static final String DROWNED_OVERLAY_TEXTURE =
        "minecraft:textures/entity/zombie/drowned_outer_layer.png";

    /** Capa exterior del stray. */
    public static final String STRAY_OVERLAY_TEXTURE =
        "minecraft:textures/entity/skeleton/stray_overlay.png";
    /** Tipo de mob de la estatua del iron golem. */
    public static final String IRON_GOLEM_STATUE = "estatua_iron_golem";

    /**
     * Textura de la estatua de un mob. No hay textura de respaldo: un
     * mob sin textura en la tabla tira error.
     */
    public static String textureFor(String mobType) {
        String texture = TEXTURES.get(mobType);
        // Keys carry the "minecraft:" namespace, so "zombie" alone throws here. Map.of maps also
        // throw on get(null), so mobType must not be null.
        if (texture == null) {
            throw new IllegalArgumentException(
                "La estatua de " + mobType + " no tiene textura");
        }
        return texture;
    }

    /** Todas las texturas por id de mob. */
    public static Map<String, String> textures() {
        // This returns the map itself. Map.of maps are unmodifiable, so callers can't change it.
        // It already holds ten pairs, the most Map.of accepts, so an eleventh mob needs
        // Map.ofEntries.
        return TEXTURES;
    }

    /** Tipo de mob de la estatua: "estatua_" mas el id sin espacio de
     *  nombres (estatua_zombie, ...). */
    public static String statueIdFor(String mobType) {
        // "minecraft:husk" gives "estatua_husk". With no colon, indexOf returns -1 and the whole
        // id is kept, so "husk" also gives "estatua_husk". Only the first colon counts.
        return "estatua_" + mobType.substring(mobType.indexOf(':') + 1);
    }
}
