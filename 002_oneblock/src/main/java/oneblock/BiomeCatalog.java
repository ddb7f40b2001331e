/*
 * Holds a fixed table of biome definitions, each tagged with a dimension, and picks one at random
 * for a requested dimension. Each entry names block ids: a base block, a filler block, an optional
 * feature (null where absent), flower and ore lists, and a water flag. Entries built without a
 * dimension go through the shorter record constructor and become OVERWORLD. randomBiome filters
 * the table by dimension and draws from what remains.
 */
package oneblock;

import java.util.List;
import java.util.random.RandomGenerator;

public final class BiomeCatalog {
  private BiomeCatalog() {}

  public enum Dimension {
    OVERWORLD,
    NETHER,
    END
  }

  public static final String DEFAULT_ID = "bioma";
  /**
   * Order and repeats are kept as written: repeated ids inside one list, such as the two coal_ore
   * and two iron_ore entries in minera or the two snow entries in nevada, are separate elements,
   * so that list's length counts them twice.
   */
  public static final List<Biome2> BIOMES = List.of(
      new Biome2(DEFAULT_ID, "bioma", "minecraft:dirt", null, List.of(), List.of(), false),

      new Biome2("pradera", "minecraft:grass_block", "minecraft:dirt", "minecraft:oak",
          List.of("minecraft:poppy", "minecraft:dandelion", "minecraft:grass"), List.of(), false),
      new Biome2("desierto", "minecraft:sand", "minecraft:sandstone", null,
          List.of("minecraft:cactus", "minecraft:dead_bush"), List.of(), false),
      new Biome2("nevada", "minecraft:snow_block", "minecraft:packed_ice", "minecraft:spruce",
          List.of("minecraft:snow", "minecraft:snow"), List.of(), false),
      new Biome2("minera", "minecraft:stone", "minecraft:cobblestone", null, List.of(),
          List.of("minecraft:coal_ore", "minecraft:coal_ore", "minecraft:iron_ore",
              "minecraft:iron_ore", "minecraft:copper_ore", "minecraft:gold_ore",
              "minecraft:lapis_ore", "minecraft:diamond_ore"), false),
      new Biome2("hongos", "minecraft:mycelium", "minecraft:dirt", "minecraft:huge_red_mushroom",
          List.of("minecraft:brown_mushroom", "minecraft:red_mushroom"), List.of(), false),
      new Biome2("lago", "minecraft:grass_block", "minecraft:dirt", null,
          List.of("minecraft:grass", "minecraft:blue_orchid"), List.of("minecraft:clay"), true),
      new Biome2("cerezos", "minecraft:grass_block", "minecraft:dirt", "minecraft:cherry",
          List.of("minecraft:pink_petals", "minecraft:pink_petals"), List.of(), false),

      new Biome2(Dimension.NETHER, "carmesi", "minecraft:crimson_nylium", "minecraft:netherrack",
          "minecraft:crimson_fungus_planted",
          List.of("minecraft:crimson_roots", "minecraft:crimson_fungus"),
          List.of("minecraft:nether_quartz_ore", "minecraft:nether_gold_ore"), false),
      new Biome2(Dimension.NETHER, "deforme", "minecraft:warped_nylium", "minecraft:netherrack",
          "minecraft:warped_fungus_planted",
          List.of("minecraft:warped_roots", "minecraft:nether_sprouts"),
          List.of("minecraft:nether_quartz_ore", "minecraft:nether_gold_ore"), false),
      new Biome2(Dimension.NETHER, "almas", "minecraft:soul_soil", "minecraft:soul_sand", null,
          List.of(), List.of("minecraft:bone_block", "minecraft:bone_block", "minecraft:glowstone"),
          false),
      new Biome2(Dimension.NETHER, "basalto", "minecraft:blackstone", "minecraft:basalt", null,
          List.of(), List.of("minecraft:gilded_blackstone", "minecraft:nether_gold_ore", "minecraft:magma_block"),
          false),
      new Biome2(Dimension.NETHER, "fortaleza", "minecraft:nether_bricks", "minecraft:nether_bricks", null,
          List.of(), List.of("minecraft:glowstone", "minecraft:nether_quartz_ore",
              "minecraft:red_nether_bricks"), false),

      new Biome2(Dimension.END, "coro", "minecraft:end_stone", "minecraft:end_stone", "minecraft:chorus_plant",
          List.of(), List.of(), false),
      new Biome2(Dimension.END, "purpura", "minecraft:purpur_block", "minecraft:end_stone", null,
          List.of(), List.of("minecraft:purpur_pillar", "minecraft:end_stone_bricks"), false),
      new Biome2(Dimension.END, "obsidiana", "minecraft:end_stone_bricks", "minecraft:obsidian", null,
          List.of(), List.of("minecraft:crying_obsidian", "minecraft:obsidian"), false));

  /**
   * Rebuilds the filtered list on every call. The table has 8 OVERWORLD, 5 NETHER and 3 END
   * entries, so available is never empty here; for NETHER, nextInt(5) returns an index from 0 to
   * 4. If a dimension ever had no entries, nextInt(0) would throw IllegalArgumentException.
   */
  public static Biome2 randomBiome(RandomGenerator random, Dimension dimension) {
    List<Biome2> available = BIOMES.stream()
        .filter(biome -> biome.dimension() == dimension)
        .toList();
    return available.get(random.nextInt(available.size()));
  }

  /**
   * Immutable holder; the lists passed in from the table come from List.of, so they cannot be
   * modified through the record.
   */
  public record Biome2(
      Dimension dimension,
      String name,
      String baseBlock,
      String fillerBlock,
      String feature,
      List<String> flowers,
      List<String> ores,
      boolean hasWater) {
    // Overworld biome.
    Biome2(
        String name,
        String baseBlock,
        String fillerBlock,
        String feature,
        List<String> flowers,
        List<String> ores,
        boolean hasWater) {
      this(Dimension.OVERWORLD, name, baseBlock, fillerBlock, feature,
          flowers, ores, hasWater);
    }

    /**
     * Returns the same field as the generated name() accessor.
     */
    public String getName() {
      return this.name;
    }
  }
}
