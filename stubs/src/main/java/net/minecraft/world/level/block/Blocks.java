// Stand-in for the host's net.minecraft.world.level.block.Blocks: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

/** The game's own blocks that the mods name, each registered under its id in the block registry. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    /**
     * Water and lava are plain blocks here, with no level and no flow as in the game.
     */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().fluid("water").m_60978_(100.0F)));
    public static final Block f_49991_ = register("lava", new Block(Properties.m_284310_().fluid("lava").m_60978_(100.0F)));
    public static final Block f_49992_ = register("sand", new FallingBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50062_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152550_ = register("deepslate", new Block(Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    public static final Block f_50721_ = register("netherite_block", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50090_ = register("diamond_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F)));
    public static final Block f_50498_ = register("chain", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).shape(6.5, 0, 6.5, 9.5, 16, 9.5)));
    public static final Block f_50299_ = register("brown_wool", new Block(Properties.m_284310_().m_60978_(0.8F)));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F)));
    public static final Block f_50353_ = register("skeleton_skull", new Block(Properties.m_284310_().m_60978_(1.0F).shape(4, 0, 4, 12, 8, 12)));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60978_(0.2F)));
    public static final Block f_50301_ = register("nether_wart_block", new Block(Properties.m_284310_().m_60978_(1.0F)));
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_60913_(3.0F, 6.0F)));
    public static final Block f_50453_ = register("bone_block", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block f_50377_ = register("prismarine", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152588_ = register("pointed_dripstone", new PointedDripstoneBlock(Properties.m_284310_().m_60913_(1.5F, 3.0F).m_60955_().shape(5, 0, 5, 11, 16, 11)));
    public static final Block f_152496_ = register("dripstone_block", new Block(Properties.m_284310_().m_60913_(1.5F, 1.0F)));
    public static final Block f_152537_ = register("calcite", new Block(Properties.m_284310_().m_60978_(0.75F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F).shape(1, 0, 1, 15, 14, 15)));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50443_ = register("end_stone_bricks", new Block(Properties.m_284310_().m_60913_(3.0F, 9.0F)));
    public static final Block f_50210_ = register("purpur_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50322_ = register("anvil", new AnvilBlock(Properties.m_284310_().m_60913_(5.0F, 1200.0F).m_60955_()));
    public static final Block f_50737_ = register("lodestone", new Block(Properties.m_284310_().m_60978_(3.5F)));
    public static final Block f_50375_ = register("emerald_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F)));
    public static final Block f_50208_ = register("light_weighted_pressure_plate", new Block(Properties.m_284310_().m_60978_(0.5F).m_60910_().shape(1, 0, 1, 15, 1, 15)));
    public static final Block f_50129_ = register("clay", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block f_50130_ = register("sugar_cane", new Block(Properties.m_284310_().m_60910_().shape(2, 0, 2, 14, 16, 14)) {
        /** Stands on more cane, or on ground with water right beside that ground. */
        @Override
        public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
            BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_60713_(this)) {
                return true;
            }
            // Any non-air block without fluid serves as ground here, and only the water block
            // beside it counts, while the game asks for dirt or sand and also accepts frosted ice
            // or any water fluid beside it.
            if (below.m_60795_() || !below.m_60819_().m_76178_()) {
                return false;
            }
            for (Direction side : Direction.Plane.HORIZONTAL) {
                if (level.m_8055_(pos.m_7495_().m_121945_(side)).m_60713_(f_49990_)) {
                    return true;
                }
            }
            return false;
        }
    });
    public static final Block f_50257_ = register("end_portal", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60910_()));
    public static final Block f_50142_ = register("nether_portal", new Block(Properties.m_284310_().m_60913_(-1.0F, 0.0F).m_60910_()));
    public static final Block f_50183_ = register("iron_bars", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).shape(7, 0, 7, 9, 16, 9)));
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
    public static final Block f_50083_ = register("fire", new Block(Properties.m_284310_().m_60910_().m_60953_(state -> 15)));
    public static final Block f_50084_ = register("soul_fire", new Block(Properties.m_284310_().m_60910_().m_60953_(state -> 10)));

    /**
     * Other common blocks of the game, known only by id: the mods' data files (phases, scenarios)
     * name blocks by id, and an id the registry does not know would give air.
     */
    private static final String[] PLAIN_BY_ID = {
        "grass_block", "dirt", "coarse_dirt", "podzol", "cobblestone", "mossy_cobblestone", "granite", "diorite",
        "andesite", "oak_log", "birch_log", "spruce_log", "jungle_log", "acacia_log", "dark_oak_log",
        "oak_planks", "iron_ore", "copper_ore", "gold_ore", "deepslate_iron_ore", "deepslate_gold_ore",
        "sandstone", "red_sandstone", "terracotta", "ice", "packed_ice", "netherrack", "soul_sand", "soul_soil",
        "glowstone",
        "blackstone", "basalt", "magma_block", "nether_bricks", "end_stone", "crying_obsidian",
        "amethyst_block", "moss_block", "mud", "pumpkin", "melon", "hay_block", "bookshelf",
        "crafting_table", "tnt", "stone_bricks", "deepslate_bricks", "polished_andesite",
        "polished_blackstone", "polished_blackstone_bricks", "chiseled_polished_blackstone",
        "chiseled_stone_bricks", "coal_block", "redstone_block", "lapis_block", "tuff", "cobbled_deepslate",
        "chiseled_deepslate", "polished_deepslate", "deepslate_tiles",
        "cracked_stone_bricks", "mossy_stone_bricks", "smooth_stone",
        "cracked_polished_blackstone_bricks", "gilded_blackstone", "red_nether_bricks", "polished_basalt",
        "smooth_basalt", "crimson_nylium", "warped_nylium", "mycelium", "purpur_pillar", "raw_gold_block",
        "red_wool", "light_gray_wool", "carved_pumpkin", "spruce_planks", "barrel", "hopper",
        "dark_oak_stairs", "deepslate_brick_stairs", "deepslate_tile_stairs", "polished_andesite_stairs",
        "polished_blackstone_brick_stairs", "polished_blackstone_stairs", "polished_deepslate_stairs",
        "spruce_stairs", "stone_brick_stairs"
    };
    /** Ores and the least and most experience a break of each gives. */
    private static final Object[][] ORES_BY_ID = {
        {"coal_ore", 0, 2}, {"deepslate_coal_ore", 0, 2}, {"diamond_ore", 3, 7}, {"deepslate_diamond_ore", 3, 7},
        {"emerald_ore", 3, 7}, {"deepslate_emerald_ore", 3, 7}, {"lapis_ore", 2, 5}, {"nether_quartz_ore", 2, 5},
        {"redstone_ore", 1, 5}, {"deepslate_redstone_ore", 1, 5}, {"nether_gold_ore", 0, 1}
    };
    private static final String[] SLABS_BY_ID = {
        "dark_oak_slab", "deepslate_tile_slab", "polished_andesite_slab", "polished_blackstone_brick_slab",
        "polished_diorite_slab", "spruce_slab"
    };
    private static final String[] WALLS_BY_ID = {
        "deepslate_brick_wall", "polished_blackstone_brick_wall", "stone_brick_wall", "oak_fence"
    };
    /** Whole blocks that let light and sight through. */
    private static final String[] SEE_THROUGH_BY_ID = {
        "blue_stained_glass", "red_stained_glass", "beacon", "azalea", "flowering_azalea"
    };
    private static final String[] HEADS_BY_ID = {"zombie_head", "zombie_wall_head"};
    private static final String[] FALLING_BY_ID = {"gravel", "red_sand"};
    private static final String[] LEAVES_BY_ID = {
        "oak_leaves", "birch_leaves", "spruce_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves"
    };
    /** Small things with nothing to bump into: plants, torches, banners, cobwebs, a snow layer. */
    private static final String[] PLANTS_BY_ID = {
        "grass", "poppy", "dandelion", "oxeye_daisy", "cornflower", "lantern", "soul_lantern", "azure_bluet",
        "blue_orchid", "brown_mushroom", "red_mushroom", "crimson_fungus", "crimson_roots", "warped_roots",
        "nether_sprouts", "dead_bush", "fern", "tall_grass", "pink_petals", "vine", "wall_torch",
        "soul_wall_torch", "red_wall_banner", "cobweb", "snow"
    };

    static {
        for (String id : PLAIN_BY_ID) {
            // Every block named here gets the same strength pair, 1.5 and 6.0, and a full cube,
            // whatever it has in the game: stairs lose their shapes and states, barrels and
            // hoppers keep no block entity, and glowstone, magma blocks and crying obsidian give
            // no light.
            register(id, new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
        }
        for (Object[] ore : ORES_BY_ID) {
            // The deepslate ores get the same 3.0 strength as the others, where the game makes
            // them harder to break.
            register((String) ore[0], new DropExperienceBlock(Properties.m_284310_().m_60913_(3.0F, 3.0F), (int) ore[1], (int) ore[2]));
        }
        for (String id : FALLING_BY_ID) {
            register(id, new FallingBlock(Properties.m_284310_().m_60978_(0.6F)));
        }
        for (String id : LEAVES_BY_ID) {
            register(id, new LeavesBlock(Properties.m_284310_().m_60978_(0.2F).m_60955_()));
        }
        for (String id : PLANTS_BY_ID) {
            // Lanterns have no collision here, and neither lanterns nor torches give light, unlike
            // in the game; every entry shares one small fixed shape.
            register(id, new Block(Properties.m_284310_().m_60910_().shape(5, 0, 5, 11, 10, 11)));
        }
        for (String id : SLABS_BY_ID) {
            // One bottom-half shape and no type property, so there are no top or double slabs as
            // in the game.
            register(id, new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F).shape(0, 0, 0, 16, 8, 16)));
        }
        for (String id : WALLS_BY_ID) {
            // A fixed post shape; the game's walls and fences join their neighbours.
            register(id, new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F).shape(4, 0, 4, 12, 16, 12)));
        }
        for (String id : SEE_THROUGH_BY_ID) {
            // The beacon here keeps no block entity and gives no light, unlike in the game.
            register(id, new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_()));
        }
        for (String id : HEADS_BY_ID) {
            register(id, new Block(Properties.m_284310_().m_60978_(1.0F).shape(4, 0, 4, 12, 8, 12)));
        }
        register("light", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60910_().m_60953_(state -> 15)));
        register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60955_()));
        register("cactus", new Block(Properties.m_284310_().m_60978_(0.4F).shape(1, 0, 1, 15, 16, 15)));
        register("chorus_plant", new Block(Properties.m_284310_().m_60978_(0.4F).shape(3, 0, 3, 13, 16, 13)));
        register("enchanting_table", new Block(Properties.m_284310_().m_60913_(5.0F, 1200.0F).shape(0, 0, 0, 16, 12, 16)));
        register("dragon_egg", new FallingBlock(Properties.m_284310_().m_60913_(3.0F, 9.0F).shape(1, 0, 1, 15, 16, 15)));
    }

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    /** Loads the class, so that every block above is in the block registry. */
    public static void bootstrap() {
    }
}
