package oneblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.GameMasterBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.TippedArrowItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmithingRecipe;

/**
 * Per-item values derived from the shop catalog and the game's crafting
 * recipes.
 *
 * <p>Sales, explicit catalog values, plain products and the loaded recipes are
 * handed to {@link CostSolver#solveMinCosts}. The result is cached per
 * (recipe manager, catalog) pair and recomputed only when either changes.
 */
public final class ItemValues {

    private ItemValues() {}

    /** Items that are never valued, on top of the type checks in {@link #isExcluded}. */
    private static final Set<Item> excludedItems = Set.of(
            Items.f_42007_,
            Items.f_41829_,
            Items.f_42101_,
            Items.f_42104_,
            Items.f_42741_,
            Items.f_42686_,
            Items.f_42065_,
            Items.f_42127_,
            Items.f_151033_,
            Items.f_42263_,
            Items.f_42750_,
            Items.f_42751_,
            Items.f_42615_,
            Items.f_42676_,
            Items.f_220187_,
            Items.f_150999_,
            Items.f_41926_);

    /**
     * The manager is compared by reference only, so a new recipe manager instance forces a
     * recompute even if it holds the same recipes.
     */
    private static Object cachedManager;
    private static ShopCatalog cachedConfig;
    private static Map<String, Double> cachedValues = Map.of();

    /**
     * Computes the per-item values, or returns the cached result when the
     * recipe manager (by reference) and the catalog (by equality) are the same
     * as on the previous call.
     */
    public static synchronized Map<String, Double> computeValues(
            RecipeManager recipeManager, RegistryAccess registryAccess, ShopCatalog config) {
        // Both cache keys start out null, so a first call with a null manager and a null catalog
        // returns the empty map without solving.
        if (recipeManager == cachedManager && Objects.equals(config, cachedConfig)) {
            return cachedValues;
        }
        // The solve finishes before any cache field is written, so an exception here leaves the
        // previous cache in place.
        Map<String, Double> result = CostSolver.solveMinCosts(
                baseValues(config), minRecipeValues(config),
                recipeManager == null ? List.of() : recipeEntries(recipeManager, registryAccess));
        // All three fields change together under the class lock, so a caller never sees a result
        // paired with the wrong keys.
        cachedManager = recipeManager;
        cachedConfig = config;
        cachedValues = result;
        return result;
    }

    /** Worth of a single item, or {@code -1} if the item is excluded or not in the table. */
    public static double valueOf(Map<String, Double> table, Item item) {
        if (isExcluded(item)) return -1;
        Double v = table.get(itemId(item));
        return v == null ? -1 : v;
    }

    /**
     * Total worth of an item stack (value × count, scaled by the remaining
     * durability for damageable items), or {@code -1} when the stack is empty
     * or the item has no positive value.
     */
    public static double stackValue(Map<String, Double> table, ItemStack stack) {
        if (stack.m_41619_()) return -1;
        double v = valueOf(table, stack.m_41720_());
        // Zero and negative worths are treated like missing ones.
        if (v <= 0) return -1;
        // For example, a worth of 2.5 with a count of 4 gives 10 before the durability factor.
        return v * stack.m_41613_() * (stack.m_41763_()
                ? RouletteMath.wearFactor(stack.m_41773_(), stack.m_41776_()) : 1.0);
    }

    /**
     * Price of an item stack under {@code config} (price × count, scaled by the
     * remaining durability for damageable items), adjusted for gift stacks; or
     * {@code -1} for empty stacks and coins.
     */
    public static double taxedStackValue(ScrapConfig config, Map<String, Double> table, ItemStack stack) {
        if (stack.m_41619_() || stack.m_41720_() == PanetonCoins.COIN.get()) return -1;
        // A non-positive price is not mapped to -1 here, unlike in stackValue; it passes through
        // to the gift scaling.
        double v = config.priceOf(table, itemId(stack.m_41720_())) * stack.m_41613_()
                * (stack.m_41763_()
                    ? RouletteMath.wearFactor(stack.m_41773_(), stack.m_41776_()) : 1.0);
        return GiftItems.scaleIfGift(v, GiftItems.isGift(stack));
    }

    /** Items with a positive worth, ordered cheapest→most expensive (tie-break by id). */
    public static List<Item> sortedItems(Map<String, Double> table) {
        List<Item> items = new ArrayList<>();
        for (String id : table.keySet()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
            // Ids that resolve to f_41852_ are skipped, as are excluded items and items without a
            // positive worth.
            if (item != Items.f_41852_ && valueOf(table, item) > 0) {
                items.add(item);
            }
        }
        // get never returns null here because valueOf was positive. The id tie-break keeps the
        // order independent of HashMap iteration.
        items.sort(Comparator.comparingDouble((Item it) -> table.get(itemId(it)))
                .thenComparing(ItemValues::itemId));
        return items;
    }

    /**
     * Whether an item is never valued: air, the coin, the items in
     * {@link #excludedItems}, spawn eggs, game-master blocks, potions, tipped
     * arrows, enchanted books and maps.
     */
    public static boolean isExcluded(Item item) {
        return item == Items.f_41852_
                || excludedItems.contains(item)
                || item == PanetonCoins.COIN.get()
                || item instanceof SpawnEggItem
                || item instanceof GameMasterBlockItem
                || item instanceof PotionItem
                || item instanceof TippedArrowItem
                || item instanceof EnchantedBookItem
                || item instanceof MapItem;
    }

    /** Registry id of {@code item}. */
    public static String itemId(Item item) {
        return BuiltInRegistries.f_257033_.m_7981_(item).toString();
    }

    /**
     * Per-item seed for the solver: {@code saleValue / saleAmount} for every
     * sale, with the catalog's explicit values applied last.
     */
    static Map<String, Double> baseValues(ShopCatalog config) {
        Map<String, Double> base = new HashMap<>();
        for (ShopCatalog.Sale sale : config.sales()) {
            // A later sale of the same item overwrites an earlier one. For example, value 10 for
            // amount 4 gives 2.5.
            base.put(sale.item(), (double) sale.value() / sale.amount());
        }
        // Explicit values replace sale-derived ones.
        base.putAll(config.values());
        return base;
    }

    /**
     * Cost per item of every product without enchants or parts; when an item
     * has several products, the lowest cost wins.
     */
    static Map<String, Double> minRecipeValues(ShopCatalog config) {
        Map<String, Double> min = new HashMap<>();
        for (ShopCatalog.Product p : config.products()) {
            // Only plain products seed the minimum.
            if (!p.enchants().isEmpty() || !p.parts().isEmpty()) continue;
            // For example, products at 64 for 16 and at 30 for 10 give min(4.0, 3.0) = 3.0.
            min.merge(p.item(), (double) p.cost() / p.amount(), Math::min);
        }
        return min;
    }

    /**
     * Game crafting recipes as (product, amount, ingredient-alternatives) —
     * each ingredient is the list of ids any of whose stacks satisfies it.
     * Special and smithing recipes, recipes with an empty result and recipes
     * without any ingredient are skipped.
     */
    private static List<CostSolver.Recipe> recipeEntries(RecipeManager recipeManager, RegistryAccess registryAccess) {
        List<CostSolver.Recipe> entries = new ArrayList<>();
        for (Recipe<?> recipe : recipeManager.m_44051_()) {
            if (recipe.m_5598_() || recipe instanceof SmithingRecipe) continue;
            ItemStack result = recipe.m_8043_(registryAccess);
            if (result.m_41619_()) continue;
            List<List<String>> ingredients = new ArrayList<>();
            for (Ingredient ingredient : recipe.m_7527_()) {
                if (ingredient.m_43947_()) continue; // empty slot
                // Several stacks of the same item collapse to one id.
                List<String> alternatives = Arrays.stream(ingredient.m_43908_())
                        .map(s -> itemId(s.m_41720_()))
                        .distinct()
                        .toList();
                // An ingredient that yields no ids is left out rather than added as an alternative
                // list nobody can satisfy.
                if (!alternatives.isEmpty()) ingredients.add(alternatives);
            }
            if (ingredients.isEmpty()) continue;
            // The result count is the amount made per craft, so the solver can divide the
            // ingredient cost by it.
            entries.add(new CostSolver.Recipe(itemId(result.m_41720_()), result.m_41613_(), ingredients));
        }
        return entries;
    }
}
