// Stand-in for the host's net.minecraft.world.item.Items: only what the mods call.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The game's own items that the mods name. Each is a distinct item with its id; where the callers
 * show what the item is (armor tiers, sword and pickaxe ladders, the totem) the id says so,
 * elsewhere the id is the field's own name.
 */
public final class Items {

    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();
    /** Blocks of the game that have no item. */
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "fire", "soul_fire");

    /**
     * These items take their field name as their id (for example minecraft:f_41829_), which none
     * of the game's items has.
     */
    public static final Item f_41829_ = register("f_41829_");
    public static final Item f_41852_ = register("air");
    public static final Item f_41926_ = register("f_41926_");
    public static final Item f_42007_ = register("f_42007_");
    public static final Item f_42009_ = register("f_42009_");
    public static final Item f_42065_ = register("f_42065_");
    public static final Item f_42101_ = register("f_42101_");
    /** The dragon egg: the egg button of the biome menu and the egg left at the end of a won game. */
    public static final Item f_42104_ = register("dragon_egg", blockItem("dragon_egg"));
    public static final Item f_42127_ = register("f_42127_");
    public static final Item f_42183_ = register("f_42183_");
    public static final Item f_42191_ = register("f_42191_");
    public static final Item f_42263_ = register("f_42263_");
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42385_ = register("iron_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.IRON.getUses())));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42390_ = register("diamond_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.DIAMOND.getUses())));
    /**
     * This sword burns in fire and lava here; the game's netherite tools and ingot resist fire.
     */
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties()));
    public static final Item f_42395_ = register("netherite_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.NETHERITE.getUses())));
    public static final Item f_42407_ = register("f_42407_");
    public static final Item f_42408_ = register("leather_chestplate", armor("leather", "chestplate"));
    public static final Item f_42411_ = register("bow", new Item(new Item.Properties().durability(384)));
    public static final Item f_42412_ = register("f_42412_");
    /** Diamond: the roulette's first bet and the fake lucky prize's tempting pile. */
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42416_ = register("f_42416_");
    public static final Item f_42420_ = register("wooden_sword", new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
    public static final Item f_42422_ = register("wooden_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.WOOD.getUses())));
    public static final Item f_42425_ = register("stone_sword", new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
    public static final Item f_42427_ = register("stone_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.STONE.getUses())));
    public static final Item f_42432_ = register("golden_pickaxe", new DiggerItem(new Item.Properties().durability(Tiers.GOLD.getUses())));
    public static final Item f_42465_ = register("chainmail_chestplate", armor("chainmail", "chestplate"));
    public static final Item f_42468_ = register("f_42468_");
    public static final Item f_42469_ = register("iron_chestplate", armor("iron", "chestplate"));
    public static final Item f_42473_ = register("diamond_chestplate", armor("diamond", "chestplate"));
    public static final Item f_42480_ = register("netherite_helmet", armor("netherite", "helmet"));
    public static final Item f_42481_ = register("netherite_chestplate", armor("netherite", "chestplate"));
    public static final Item f_42482_ = register("netherite_leggings", armor("netherite", "leggings"));
    public static final Item f_42483_ = register("netherite_boots", armor("netherite", "boots"));
    public static final Item f_42612_ = register("f_42612_");
    public static final Item f_42613_ = register("f_42613_");
    public static final Item f_42615_ = register("f_42615_");
    public static final Item f_42647_ = register("f_42647_");
    public static final Item f_42676_ = register("f_42676_");
    public static final Item f_42686_ = register("f_42686_");
    public static final Item f_42688_ = register("firework_rocket");
    public static final Item f_42690_ = register("f_42690_");
    /**
     * It stacks to one but never wears here; the game's shield has 336 durability.
     */
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42741_ = register("f_42741_");
    /**
     * Common here; the game's totem is uncommon.
     */
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42750_ = register("f_42750_");
    public static final Item f_42751_ = register("f_42751_");
    public static final Item f_150999_ = register("f_150999_");
    public static final Item f_151033_ = register("f_151033_");
    public static final Item f_220187_ = register("f_220187_");

    static {
        // Items the mods look up only by id string (gear by material, loot, the shop).
        for (String material : List.of("leather", "chainmail", "iron", "golden", "diamond", "netherite")) {
            for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
                if (byId(material + "_" + piece) == null) {
                    register(material + "_" + piece, armor(material, piece));
                }
            }
        }
        register("golden_sword", new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
        register("wooden_axe", new AxeItem(new Item.Properties().durability(Tiers.WOOD.getUses())));
        register("stone_axe", new AxeItem(new Item.Properties().durability(Tiers.STONE.getUses())));
        register("iron_axe", new AxeItem(new Item.Properties().durability(Tiers.IRON.getUses())));
        register("golden_axe", new AxeItem(new Item.Properties().durability(Tiers.GOLD.getUses())));
        register("diamond_axe", new AxeItem(new Item.Properties().durability(Tiers.DIAMOND.getUses())));
        register("netherite_axe", new AxeItem(new Item.Properties().durability(Tiers.NETHERITE.getUses())));
        // These are plain items here, with no food, throw or rarity; in the game the golden apple
        // is eaten and rare, and the experience bottle is thrown and uncommon.
        for (String path : List.of("iron_ingot", "netherite_ingot", "golden_apple", "blaze_powder",
                "experience_bottle", "gold_ingot", "rotten_flesh", "bone", "string", "bundle", "clock")) {
            register(path);
        }
        register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
        register("ender_eye", new Item(new Item.Properties()));
        // What a player fills, pours and lights with (the stand-in's `fill`, `use` and `place` lines).
        register("bucket", new BucketItem(Blocks.f_50016_, new Item.Properties().m_41487_(16)));
        register("water_bucket", new BucketItem(Blocks.f_49990_, new Item.Properties().m_41487_(1)));
        register("lava_bucket", new BucketItem(Blocks.f_49991_, new Item.Properties().m_41487_(1)));
        register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
        bootstrap();
    }

    private Items() {
    }

    /**
     * A piece of the material's armour. Points per piece grow from leather to netherite (golden and
     * chainmail alike), the chestplate gives twice the helmet; diamond and netherite add toughness.
     */
    private static Item armor(String material, String piece) {
        // Points and toughness follow a simple rule here rather than the game's table. For diamond
        // this gives 4, 8, 5 and 4 points with toughness 1, while the game's diamond set gives 3,
        // 8, 6 and 3 with toughness 2, and netherite the same points with toughness 3.
        int points = switch (material) {
            case "leather" -> 1;
            case "golden", "chainmail" -> 2;
            case "iron" -> 3;
            case "diamond" -> 4;
            default -> 5;
        };
        float toughness = material.equals("netherite") ? 2.0F : material.equals("diamond") ? 1.0F : 0.0F;
        Item.Properties properties = material.equals("netherite") ? new Item.Properties().m_41486_() : new Item.Properties();
        return switch (piece) {
            case "helmet" -> new ArmorItem(EquipmentSlot.HEAD, points, toughness, properties);
            case "chestplate" -> new ArmorItem(EquipmentSlot.CHEST, 2 * points, toughness, properties);
            case "leggings" -> new ArmorItem(EquipmentSlot.LEGS, points + 1, toughness, properties);
            default -> new ArmorItem(EquipmentSlot.FEET, points, toughness, properties);
        };
    }

    /** The item that places the game's block of that id. */
    private static Item blockItem(String path) {
        Blocks.bootstrap();
        return new BlockItem(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", path)), new Item.Properties());
    }

    private static Item register(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    private static Item register(String path, Item item) {
        item.vanillaId = "minecraft:" + path;
        BY_ID.put(item.vanillaId, item);
        return item;
    }

    /** The item with this id ("minecraft:shield" or "shield"), or null. */
    public static Item byId(String id) {
        return BY_ID.get(id.indexOf(':') < 0 ? "minecraft:" + id : id);
    }

    /** Every item above by id, for the item registry to hold the game's own items. */
    public static Map<String, Item> all() {
        return Collections.unmodifiableMap(BY_ID);
    }

    /**
     * Puts every item above into Forge's item registry, plus a block item for each of the game's
     * own blocks that has none yet (as the game gives most blocks an item of the same id).
     */
    public static synchronized void bootstrap() {
        for (var e : BY_ID.entrySet()) {
            ResourceLocation id = new ResourceLocation(e.getKey());
            if (!ForgeRegistries.ITEMS.containsKey(id)) {
                ForgeRegistries.ITEMS.register(id, e.getValue());
            }
        }
        Blocks.bootstrap();
        for (ResourceLocation id : List.copyOf(ForgeRegistries.BLOCKS.getKeys())) {
            if (id.m_135827_().equals("minecraft") && !NO_ITEM.contains(id.m_135815_())
                    && !id.m_135815_().contains("wall_") && !ForgeRegistries.ITEMS.containsKey(id)) {
                Item item = register(id.m_135815_(), new BlockItem(ForgeRegistries.BLOCKS.getValue(id), new Item.Properties()));
                ForgeRegistries.ITEMS.register(id, item);
            }
        }
    }
}
