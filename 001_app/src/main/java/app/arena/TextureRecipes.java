package app.arena;

import static app.arena.ModelDefinition.concatCuboids;
import static app.arena.ModelDefinition.cuboid;
import static app.arena.ModelDefinition.cuboidUv;
import static app.arena.ModelDefinition.headCuboids;
import static app.arena.ModelDefinition.modelOf;
import static app.arena.ModelDefinition.singleBox;
import static app.arena.ModelDefinition.texture;

import app.arena.ModelDefinition.Cuboid;
import app.arena.ModelDefinition.Model;
import app.arena.ModelDefinition.TextureRef;
import app.arena.ModelDefinition.Transform;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Los modelos de todo lo de la plantilla (las cabezas, las armas, las armaduras y los items), ya
 * armados, para que {@link ShadowRenderer} los pinte en la foto.
 */
public final class TextureRecipes {

    /** Tinte de la armadura de cuero. */
    public static final int LEATHER_COLOR = 0xFFA06540;

    /** Tinte de la pocion de fuerza. */
    public static final int POTION_COLOR = 0xFF932423;

    /**
     * Only static members; never instantiated.
     */
    private TextureRecipes() {}

    /** Id de cada mob a la llave de la receta de su cara. */
    private static final Map<String, String> entityFaces = Map.ofEntries(
            // zombis
            Map.entry("minecraft:zombie", "cara-zombi"),
            Map.entry("minecraft:husk", "cara-husk"),
            Map.entry("minecraft:drowned", "cara-ahogado"),
            Map.entry("minecraft:zombie_villager", "cara-aldeano-zombi"),
            // piglins
            Map.entry("minecraft:piglin", "cara-piglin"),
            Map.entry("minecraft:piglin_brute", "cara-piglin-bruto"),
            Map.entry("minecraft:zombified_piglin", "cara-piglin-zombi"),
            // esqueletos
            Map.entry("minecraft:skeleton", "cara-esqueleto"),
            Map.entry("minecraft:stray", "cara-stray"),
            Map.entry("minecraft:wither_skeleton", "cara-esqueleto-wither"),
            // el resto, a cubos
            Map.entry("minecraft:creeper", "cara-creeper"),
            Map.entry("minecraft:iron_golem", "cara-golem"),
            Map.entry("minecraft:warden", "cara-warden"),
            Map.entry("minecraft:enderman", "cara-enderman"),
            // la cara del jugador es Steve (la wide), nunca la de alex
            Map.entry("minecraft:player", "cara-steve")
    );

    /** La llave de la receta de la cara de un mob, o null si no tiene. */
    public static String faceKeyFor(String entityId) {
        // Map.ofEntries rejects duplicate ids when the class loads, and its get throws
        // NullPointerException for a null id instead of returning null. Every value in entityFaces
        // must also be a key put in buildRecipes, or the face key leads to no model.
        return entityFaces.get(entityId);
    }

    /** Todas las recetas, ya armadas, por llave. */
    public static final Map<String, Model> recipes = buildRecipes();

    /**
     * LinkedHashMap keeps insertion order for iteration. Putting an existing key again silently
     * replaces the earlier model, so keys must stay unique across all the puts and loops below.
     */
    private static Map<String, Model> buildRecipes() {
        Map<String, Model> r = new LinkedHashMap<>();

        // las caras: la cabeza sin relieve y, si la textura trae una capa aparte, esa capa con 0.25
        // de relieve
        r.put("cara-zombi", modelOf(
                headCuboids(texture("entity/zombie/zombie.png", 64, 64), 0f)));
        r.put("cara-husk", modelOf(
                headCuboids(texture("entity/zombie/husk.png", 64, 64), 0f)));
        r.put("cara-ahogado",
                modelOf(concatCuboids(
                headCuboids(texture("entity/zombie/drowned.png", 64, 64), 0f),
                headCuboids(texture("entity/zombie/drowned_outer_layer.png", 64, 64), 0.25f))));
        r.put("cara-esqueleto", modelOf(
                headCuboids(texture("entity/skeleton/skeleton.png", 64, 32), 0f)));
        r.put("cara-stray",
                modelOf(concatCuboids(
                headCuboids(texture("entity/skeleton/stray.png", 64, 32), 0f),
                headCuboids(texture("entity/skeleton/stray_overlay.png", 64, 32), 0.25f))));
        r.put("cara-esqueleto-wither",
                modelOf(headCuboids(texture("entity/skeleton/wither_skeleton.png", 64, 32), 0f)));
        r.put("cara-steve", modelOf(
                headCuboids(texture("entity/player/wide/steve.png", 64, 64), 0f)));
        // el aldeano zombi va con cubos exactos: cabeza, nariz y capa de encima
        TextureRef vz = texture("entity/zombie_villager/zombie_villager.png", 64, 64);
        // The head spans y -10 to 0 and z -4 to 4. The 2x4x2 nose, at z -6 to -4, sits flush on
        // the front face and reaches one unit below the head. The top layer reuses the head box,
        // enlarged by 0.5.
        r.put("cara-aldeano-zombi", modelOf(List.of(
                cuboid(vz, 0, 0, -4f, -10f, -4f, 8, 10, 8, 0f),
                cuboid(vz, 24, 0, -1f, -3f, -6f, 2, 4, 2, 0f),    // nariz
                cuboid(vz, 32, 0, -4f, -10f, -4f, 8, 10, 8, 0.5f) // capa de encima
        )));
        r.put("cara-piglin", modelOf(
                buildHeadParts(texture("entity/piglin/piglin.png", 64, 64))));
        r.put("cara-piglin-bruto", modelOf(
                buildHeadParts(texture("entity/piglin/piglin_brute.png", 64, 64))));
        r.put("cara-piglin-zombi", modelOf(
                buildHeadParts(texture("entity/piglin/zombified_piglin.png", 64, 64))));

        // el creeper: nada mas la cabeza. La textura es de 64x32
        r.put("cara-creeper", modelOf(List.of(
                cuboid(texture("entity/creeper/creeper.png", 64, 32), 0, 0, -4f, -8f, -4f, 8, 8, 8, 0f)
        )));

        // golem de hierro: cabeza de 8x10x8 (uv 0,0) con 2x4 de nariz (uv 24,0)
        TextureRef ig = texture("entity/iron_golem/iron_golem.png", 128, 128);
        // The head spans z -5.5 to 2.5. The nose at z -7.5 with depth 2 ends at -5.5, flush with
        // the front face. Its y range of -5 to -1 overlaps the head's lower part (-12 to -2) and
        // reaches one unit below it.
        r.put("cara-golem", modelOf(List.of(
                cuboid(ig, 0, 0, -4f, -12f, -5.5f, 8, 10, 8, 0f),
                cuboid(ig, 24, 0, -1f, -5f, -7.5f, 2, 4, 2, 0f)
        )));

        // warden: cabeza 16x16x10 (uv 0,32) y su capa bioluminiscente con el mismo uv
        r.put("cara-warden", modelOf(List.of(
                cuboid(texture("entity/warden/warden.png", 128, 128), 0, 32, -8f, -16f, -5f, 16, 16, 10, 0f),
                cuboid(texture("entity/warden/warden_bioluminescent_layer.png", 128, 128), 0, 32, -8f, -16f, -5f, 16, 16, 10, 0f)
        )));

        // enderman: cabeza 8^3 (inset -0.5), con los ojos por encima y la capa de uv 0,16
        TextureRef ed = texture("entity/enderman/enderman.png", 64, 32);
        // All three boxes share the same position, size and -0.5 inset, so the layers coincide
        // exactly and only texture and uv differ.
        r.put("cara-enderman", modelOf(List.of(
                cuboid(ed, 0, 0, -4f, -8f, -4f, 8, 8, 8, -0.5f),
                cuboid(texture("entity/enderman/enderman_eyes.png", 64, 32), 0, 0, -4f, -8f, -4f, 8, 8, 8, -0.5f),
                cuboid(ed, 0, 16, -4f, -8f, -4f, 8, 8, 8, -0.5f)
        )));

        // The key uses the first name and the file uses the second. For example, {"oro", "golden"}
        // gives "espada-oro" from item/golden_sword.png.
        for (String[] m : new String[][] {{"madera", "wooden"}, {"piedra", "stone"}, {"hierro", "iron"},
                {"oro", "golden"}, {"diamante", "diamond"}, {"netherita", "netherite"}}) {
            r.put("espada-" + m[0], singleBox(texture("item/" + m[1] + "_sword.png", 16, 16)));
        }
        r.put("sin-espada", singleBox(texture("item/empty_slot_sword.png", 16, 16)));

        // peto de cuero = base tintada + overlay sin tinte encima
        r.put("peto-cuero", modelOf(List.of(
                cuboidUv(texture("item/leather_chestplate.png", 16, 16), 0, 0, 16, 16, LEATHER_COLOR),
                cuboidUv(texture("item/leather_chestplate_overlay.png", 16, 16), 0, 0, 16, 16, 0xFFFFFFFF)
        )));
        // Leather must stay out of this list. A "cuero" entry here would replace the two-layer
        // tinted peto-cuero with an untinted single box.
        for (String[] m : new String[][] {{"malla", "chainmail"}, {"hierro", "iron"}, {"oro", "golden"},
                {"diamante", "diamond"}, {"netherita", "netherite"}}) {
            r.put("peto-" + m[0], singleBox(texture("item/" + m[1] + "_chestplate.png", 16, 16)));
        }
        r.put("sin-peto", singleBox(texture("item/empty_armor_slot_chestplate.png", 16, 16)));

        r.put("casco-de-oro", singleBox(texture("item/golden_helmet.png", 16, 16)));
        r.put("totem", singleBox(texture("item/totem_of_undying.png", 16, 16)));
        r.put("tnt", singleBox(texture("block/tnt_side.png", 16, 16)));
        r.put("estrella", singleBox(texture("item/nether_star.png", 16, 16)));
        r.put("puerta", singleBox(texture("item/oak_door.png", 16, 16)));
        r.put("barrera", singleBox(texture("item/barrier.png", 16, 16)));
        r.put("manzana-dorada", singleBox(texture("item/golden_apple.png", 16, 16)));
        // poción de fuerza = overlay tintado + botella sin tinte encima
        r.put("pocion-de-fuerza", modelOf(List.of(
                cuboidUv(texture("item/potion_overlay.png", 16, 16), 0, 0, 16, 16, POTION_COLOR),
                cuboidUv(texture("item/potion.png", 16, 16), 0, 0, 16, 16, 0xFFFFFFFF)
        )));
        // corazón = sprite de 9x9 de icons.png
        r.put("corazon", modelOf(List.of(
                cuboidUv(texture("gui/icons.png", 256, 256), 52, 0, 9, 9, 0xFFFFFFFF)
        )));
        // escudo = la tabla sin patrón, de 12x22x1
        r.put("escudo", modelOf(List.of(
                cuboid(texture("entity/shield_base_nopattern.png", 64, 64), 0, 0, -6f, -11f, -2f, 12, 22, 1, 0f)
        )));
        // This is a read-only view. Writes through recipes throw UnsupportedOperationException.
        return Collections.unmodifiableMap(r);
    }

    /** Las piezas de la cabeza de un piglin. */
    private static List<Cuboid> buildHeadParts(TextureRef t) {
        // The head spans x -5 to 5 and z -4 to 4. The nose (z -5 to -4) and the two 1x2x1 pieces
        // at x 2 and x -3 sit flush on the front face. The ears are mirrored: offsets 4.5 and
        // -4.5, angles -π/6 and π/6 (30 degrees).
        return List.of(
                cuboid(t, 0, 0, -5f, -8f, -4f, 10, 8, 8, 0f),
                cuboid(t, 31, 1, -2f, -4f, -5f, 4, 4, 1, 0f),      // la nariz
                cuboid(t, 2, 4, 2f, -2f, -5f, 1, 2, 1, 0f),
                cuboid(t, 2, 0, -3f, -2f, -5f, 1, 2, 1, 0f),
                ModelDefinition.cuboidWithTransforms(t, 51, 6, 0f, 0f, -2f, 1, 5, 4, new Transform[] {new Transform(4.5f, -6f, 0f, 0f, 0f, -(float) (Math.PI / 6.0))}),   // oreja
                ModelDefinition.cuboidWithTransforms(t, 39, 6, -1f, 0f, -2f, 1, 5, 4, new Transform[] {new Transform(-4.5f, -6f, 0f, 0f, 0f, (float) (Math.PI / 6.0))})   // oreja
        );
    }

}
