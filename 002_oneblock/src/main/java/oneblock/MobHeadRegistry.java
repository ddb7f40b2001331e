/*
 * Builds two lookups: entity type ids to face keys, and face or icon keys to CubeModel part
 * models. Heads are made from textured cubes. Items are single flat boxes or tinted layer pairs.
 * Every face key in FACE_BY_ENTITY has an entry in MODELS. MODELS is filled once, in insertion
 * order, when the class initialises, and cannot be changed afterwards.
 */
package oneblock;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobHeadRegistry {

    /**
     * ARGB tint passed to cubeAtUv for the base layer of the leather chestplate. Its overlay layer
     * gets 0xFFFFFFFF.
     */
    public static final int LEATHER_COLOR = 0xFFA06540;
    /**
     * ARGB tint for the potion overlay layer. The bottle layer above it is passed 0xFFFFFFFF.
     */
    public static final int POTION_COLOR = 0xFF932423;

    private MobHeadRegistry() {
    }

    /**
     * Holds fifteen entries. Map.ofEntries rejects duplicate keys when the class loads and yields
     * a map that cannot be modified.
     */
    private static final Map<String, String> FACE_BY_ENTITY = Map.ofEntries(
            Map.entry("minecraft:zombie", "cara-zombi"),
            Map.entry("minecraft:husk", "cara-husk"),
            Map.entry("minecraft:drowned", "cara-ahogado"),
            Map.entry("minecraft:zombie_villager", "cara-aldeano-zombi"),
            Map.entry("minecraft:piglin", "cara-piglin"),
            Map.entry("minecraft:piglin_brute", "cara-piglin-bruto"),
            Map.entry("minecraft:zombified_piglin", "cara-piglin-zombi"),
            Map.entry("minecraft:skeleton", "cara-esqueleto"),
            Map.entry("minecraft:stray", "cara-stray"),
            Map.entry("minecraft:wither_skeleton", "cara-esqueleto-wither"),
            Map.entry("minecraft:creeper", "cara-creeper"),
            Map.entry("minecraft:iron_golem", "cara-golem"),
            Map.entry("minecraft:warden", "cara-warden"),
            Map.entry("minecraft:enderman", "cara-enderman"),
            Map.entry("minecraft:player", "cara-steve")
    );

    /**
     * Unmapped ids return null. A null id throws NullPointerException, as maps from Map.ofEntries
     * do.
     */
    public static String faceFor(String entityId) {
        return FACE_BY_ENTITY.get(entityId);
    }

    /**
     * Keys are either face keys from FACE_BY_ENTITY or icon names such as "espada-hierro",
     * "peto-oro" or "totem".
     */
    public static final Map<String, CubeModel.PartModel> MODELS = buildModels();

    private static Map<String, CubeModel.PartModel> buildModels() {
        final Map<String, CubeModel.PartModel> models = new LinkedHashMap<>();

        // A single headWithOverlay call with 0.0f as its last argument covers both the zombie and
        // husk heads.
        models.put("cara-zombi", CubeModel.partOf(CubeModel.headWithOverlay(CubeModel.textureRef("entity/zombie/zombie.png", 64, 64), 0.0f)));
        models.put("cara-husk", CubeModel.partOf(CubeModel.headWithOverlay(CubeModel.textureRef("entity/zombie/husk.png", 64, 64), 0.0f)));
        // Drowned and stray heads concatenate two headWithOverlay lists: the base texture at 0.0f,
        // then the outer-layer texture at 0.25f.
        models.put("cara-ahogado", CubeModel.partOf(CubeModel.concat(
                CubeModel.headWithOverlay(CubeModel.textureRef("entity/zombie/drowned.png", 64, 64), 0.0f),
                CubeModel.headWithOverlay(CubeModel.textureRef("entity/zombie/drowned_outer_layer.png", 64, 64), 0.25f))));
        // Skeleton-family textures are declared 64x32, while the zombie, drowned and player ones
        // are declared 64x64.
        models.put("cara-esqueleto", CubeModel.partOf(CubeModel.headWithOverlay(CubeModel.textureRef("entity/skeleton/skeleton.png", 64, 32), 0.0f)));
        models.put("cara-stray", CubeModel.partOf(CubeModel.concat(
                CubeModel.headWithOverlay(CubeModel.textureRef("entity/skeleton/stray.png", 64, 32), 0.0f),
                CubeModel.headWithOverlay(CubeModel.textureRef("entity/skeleton/stray_overlay.png", 64, 32), 0.25f))));
        models.put("cara-esqueleto-wither", CubeModel.partOf(CubeModel.headWithOverlay(CubeModel.textureRef("entity/skeleton/wither_skeleton.png", 64, 32), 0.0f)));
        models.put("cara-steve", CubeModel.partOf(CubeModel.headWithOverlay(CubeModel.textureRef("entity/player/wide/steve.png", 64, 64), 0.0f)));

        final CubeModel.TextureRef villagerTexture = CubeModel.textureRef("entity/zombie_villager/zombie_villager.png", 64, 64);
        // Three cubes on one texture. The third repeats the first's six position and size numbers,
        // but with texture origin 32,0 and a last argument of 0.5f.
        models.put("cara-aldeano-zombi", CubeModel.partOf(List.of(
                CubeModel.cube(villagerTexture, 0, 0, -4, -10, -4, 8, 10, 8, 0.0f),
                CubeModel.cube(villagerTexture, 24, 0, -1, -3, -6, 2, 4, 2, 0.0f),
                CubeModel.cube(villagerTexture, 32, 0, -4, -10, -4, 8, 10, 8, 0.5f))));

        // The three piglin variants share the geometry from buildHeadParts and differ only in
        // texture.
        models.put("cara-piglin", CubeModel.partOf(buildHeadParts(CubeModel.textureRef("entity/piglin/piglin.png", 64, 64))));
        models.put("cara-piglin-bruto", CubeModel.partOf(buildHeadParts(CubeModel.textureRef("entity/piglin/piglin_brute.png", 64, 64))));
        models.put("cara-piglin-zombi", CubeModel.partOf(buildHeadParts(CubeModel.textureRef("entity/piglin/zombified_piglin.png", 64, 64))));

        // The creeper head is one 8x8x8 cube with no overlay layer.
        models.put("cara-creeper", CubeModel.partOf(List.of(
                CubeModel.cube(CubeModel.textureRef("entity/creeper/creeper.png", 64, 32), 0, 0, -4, -8, -4, 8, 8, 8, 0.0f))));

        final CubeModel.TextureRef golemTexture = CubeModel.textureRef("entity/iron_golem/iron_golem.png", 128, 128);
        // The golem texture is declared 128x128. Both of its cubes use fractional z values, -5.5f
        // and -7.5f.
        models.put("cara-golem", CubeModel.partOf(List.of(
                CubeModel.cube(golemTexture, 0, 0, -4, -12, -5.5f, 8, 10, 8, 0.0f),
                CubeModel.cube(golemTexture, 24, 0, -1, -5, -7.5f, 2, 4, 2, 0.0f))));

        // Two cubes with identical numbers, one from the base warden texture and one from the
        // bioluminescent layer texture.
        models.put("cara-warden", CubeModel.partOf(List.of(
                CubeModel.cube(CubeModel.textureRef("entity/warden/warden.png", 128, 128), 0, 32, -8, -16, -5, 16, 16, 10, 0.0f),
                CubeModel.cube(CubeModel.textureRef("entity/warden/warden_bioluminescent_layer.png", 128, 128), 0, 32, -8, -16, -5, 16, 16, 10, 0.0f))));

        final CubeModel.TextureRef endermanTexture = CubeModel.textureRef("entity/enderman/enderman.png", 64, 32);
        // All three cubes pass -0.5f as their last argument. The eyes texture cube sits between
        // two base-texture cubes at origins 0,0 and 0,16.
        models.put("cara-enderman", CubeModel.partOf(List.of(
                CubeModel.cube(endermanTexture, 0, 0, -4, -8, -4, 8, 8, 8, -0.5f),
                CubeModel.cube(CubeModel.textureRef("entity/enderman/enderman_eyes.png", 64, 32), 0, 0, -4, -8, -4, 8, 8, 8, -0.5f),
                CubeModel.cube(endermanTexture, 0, 16, -4, -8, -4, 8, 8, 8, -0.5f))));

        // Each row pairs a key suffix with a texture name. For example, {"hierro", "iron"} yields
        // key "espada-hierro" and texture "item/iron_sword.png".
        final String[][] flat = {
                {"madera", "wooden"}, {"piedra", "stone"}, {"hierro", "iron"},
                {"oro", "golden"}, {"diamante", "diamond"}, {"netherita", "netherite"}
        };
        for (String[] f : flat) {
            models.put("espada-" + f[0], CubeModel.singleBox(CubeModel.textureRef("item/" + f[1] + "_sword.png", 16, 16)));
        }
        models.put("sin-espada", CubeModel.singleBox(CubeModel.textureRef("item/empty_slot_sword.png", 16, 16)));

        // Leather is kept out of the petos table because it needs two layers, the first tinted
        // with LEATHER_COLOR.
        models.put("peto-cuero", CubeModel.partOf(List.of(
                CubeModel.cubeAtUv(CubeModel.textureRef("item/leather_chestplate.png", 16, 16), 0, 0, 16, 16, LEATHER_COLOR),
                CubeModel.cubeAtUv(CubeModel.textureRef("item/leather_chestplate_overlay.png", 16, 16), 0, 0, 16, 16, 0xFFFFFFFF))));
        // Each row yields key "peto-" + first value and texture "item/" + second value +
        // "_chestplate.png".
        final String[][] petos = {
                {"malla", "chainmail"}, {"hierro", "iron"}, {"oro", "golden"},
                {"diamante", "diamond"}, {"netherita", "netherite"}
        };
        for (String[] p : petos) {
            models.put("peto-" + p[0], CubeModel.singleBox(CubeModel.textureRef("item/" + p[1] + "_chestplate.png", 16, 16)));
        }
        models.put("sin-peto", CubeModel.singleBox(CubeModel.textureRef("item/empty_armor_slot_chestplate.png", 16, 16)));

        models.put("casco-de-oro", CubeModel.singleBox(CubeModel.textureRef("item/golden_helmet.png", 16, 16)));
        models.put("totem", CubeModel.singleBox(CubeModel.textureRef("item/totem_of_undying.png", 16, 16)));
        models.put("tnt", CubeModel.singleBox(CubeModel.textureRef("block/tnt_side.png", 16, 16)));
        models.put("estrella", CubeModel.singleBox(CubeModel.textureRef("item/nether_star.png", 16, 16)));
        models.put("puerta", CubeModel.singleBox(CubeModel.textureRef("item/oak_door.png", 16, 16)));
        models.put("barrera", CubeModel.singleBox(CubeModel.textureRef("item/barrier.png", 16, 16)));
        models.put("manzana-dorada", CubeModel.singleBox(CubeModel.textureRef("item/golden_apple.png", 16, 16)));

        models.put("pocion-de-fuerza", CubeModel.partOf(List.of(
                CubeModel.cubeAtUv(CubeModel.textureRef("item/potion_overlay.png", 16, 16), 0, 0, 16, 16, POTION_COLOR),
                CubeModel.cubeAtUv(CubeModel.textureRef("item/potion.png", 16, 16), 0, 0, 16, 16, 0xFFFFFFFF))));

        // The heart is the 9x9 region at 52,0 of the 256x256 "gui/icons.png" sheet, not a whole
        // 16x16 item texture.
        models.put("corazon", CubeModel.partOf(List.of(
                CubeModel.cubeAtUv(CubeModel.textureRef("gui/icons.png", 256, 256), 52, 0, 9, 9, 0xFFFFFFFF))));

        // The shield is a single 12x22x1 cube from the 64x64 shield base texture.
        models.put("escudo", CubeModel.partOf(List.of(
                CubeModel.cube(CubeModel.textureRef("entity/shield_base_nopattern.png", 64, 64), 0, 0, -6, -11, -2, 12, 22, 1, 0.0f))));

        return Collections.unmodifiableMap(models);
    }

    /**
     * Returns six cubes on one texture. The last two use cubeWithUv with one UvRect each, and
     * those rects differ only in the sign of their first and last values.
     */
    private static List<CubeModel.CubeBox> buildHeadParts(CubeModel.TextureRef texture) {
        return List.of(
                CubeModel.cube(texture, 0, 0, -5, -8, -4, 10, 8, 8, 0.0f),
                CubeModel.cube(texture, 31, 1, -2, -4, -5, 4, 4, 1, 0.0f),
                CubeModel.cube(texture, 2, 4, 2, -2, -5, 1, 2, 1, 0.0f),
                CubeModel.cube(texture, 2, 0, -3, -2, -5, 1, 2, 1, 0.0f),
                CubeModel.cubeWithUv(texture, 51, 6, 0, 0, -2, 1, 5, 4, new CubeModel.UvRect[]{
                        new CubeModel.UvRect(4.5f, -6.0f, 0.0f, 0.0f, 0.0f, -0.5235988f)}),
                CubeModel.cubeWithUv(texture, 39, 6, -1, 0, -2, 1, 5, 4, new CubeModel.UvRect[]{
                        new CubeModel.UvRect(-4.5f, -6.0f, 0.0f, 0.0f, 0.0f, 0.5235988f)})
        );
    }
}
