/*
 * Registers the server command tree under "tienda" and carries out each shop action it reaches:
 * scrap sales, forging, roulette spins, enchanting, disenchanting, upgrades and repairs. Most
 * actions reload the catalog through loadCatalog, check the slot and item, and charge coins
 * through InventoryHelper.removeItems only after those checks pass. Only then do they change the
 * inventory and log the result. The *Command builders write texts that must parse back into this
 * same tree, so their word order follows it. Results come from sendSuccess (1, action bar) or
 * sendFailure (0, chat).
 */
package oneblock;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class ShopCommands {
    /**
     * Bounds the girar prize count argument: 64 * 10 = 640 items at most.
     */
    public static final int SLOTS = 10;

    private ShopCommands() {
    }

    /**
     * The requires check sits on the root, so every subcommand inherits it. The "casilla"
     * arguments only enforce a lower bound of 0. girar has two executes: without "pones" it passes
     * bet 0, which spin reads as the whole stack.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The "chatarra" node has no executes of its own, so it only runs when at least one word
        // follows for the greedy "casillas" argument.
        event.getDispatcher().register(Commands.m_82127_("tienda")
                .requires(CommandSourceStack::m_230897_)
                .then(Commands.m_82127_("cupo")
                        .executes(context -> ScrapSellCommand.runSellAll(context.getSource())))
                .then(Commands.m_82127_("chatarra")
                        .then(Commands.m_82129_("casillas", StringArgumentType.greedyString())
                                .executes(context -> ScrapSellCommand.sell(
                                        context.getSource(), StringArgumentType.getString(context, "casillas")))))
                .then(Commands.m_82127_("forjar")
                        .then(Commands.m_82129_("receta", StringArgumentType.word())
                                .executes(context -> forge(context.getSource().m_81375_(),
                                        StringArgumentType.getString(context, "receta")))))
                .then(Commands.m_82127_("girar")
                        .then(Commands.m_82129_("casilla", IntegerArgumentType.integer(0))
                                .then(Commands.m_82129_("premio", ResourceLocationArgument.m_106984_())
                                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer(1, 64 * SLOTS))
                                                .executes(context -> spin(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "casilla"),
                                                        ResourceLocationArgument.m_107011_(context, "premio"),
                                                        IntegerArgumentType.getInteger(context, "cantidad"), 0))
                                                .then(Commands.m_82129_("pones", IntegerArgumentType.integer(1, 64))
                                                        .executes(context -> spin(context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "casilla"),
                                                                ResourceLocationArgument.m_107011_(context, "premio"),
                                                                IntegerArgumentType.getInteger(context, "cantidad"),
                                                                IntegerArgumentType.getInteger(context, "pones"))))))))
                .then(Commands.m_82127_("encantar")
                        .then(Commands.m_82129_("casilla", IntegerArgumentType.integer(0))
                                .then(Commands.m_82129_("encantamiento", ResourceLocationArgument.m_106984_())
                                        .then(Commands.m_82129_("niveles", IntegerArgumentType.integer(1, 10))
                                                .executes(context -> enchant(context.getSource().m_81375_(),
                                                        IntegerArgumentType.getInteger(context, "casilla"),
                                                        ResourceLocationArgument.m_107011_(context, "encantamiento"),
                                                        IntegerArgumentType.getInteger(context, "niveles")))))))
                .then(Commands.m_82127_("desencantar")
                        .then(Commands.m_82129_("casilla", IntegerArgumentType.integer(0))
                                .then(Commands.m_82129_("encantamiento", ResourceLocationArgument.m_106984_())
                                        .executes(context -> disenchant(context.getSource().m_81375_(),
                                                IntegerArgumentType.getInteger(context, "casilla"),
                                                ResourceLocationArgument.m_107011_(context, "encantamiento"))))))
                .then(Commands.m_82127_("mejorar")
                        .then(Commands.m_82129_("mejora", StringArgumentType.word())
                                .executes(context -> upgrade(context.getSource().m_81375_(),
                                        StringArgumentType.getString(context, "mejora")))))
                .then(Commands.m_82127_("reparar")
                        .then(Commands.m_82129_("casilla", IntegerArgumentType.integer(0))
                                .executes(context -> repair(context.getSource().m_81375_(),
                                        IntegerArgumentType.getInteger(context, "casilla"))))));
    }

    /** Texto del comando de forja para la receta dada. */
    public static String forgeCommand(String recipeId) {
        // Returns text that matches the "forjar" branch; recipeId must be a single word to fit
        // StringArgumentType.word().
        return "tienda forjar " + recipeId;
    }

    /** Texto del comando del cupo. */
    public static String cupoCommand() {
        return "tienda cupo";
    }

    /** Texto del comando de chatarra con las casillas ya escritas. */
    public static String scrapCommand(Collection<Integer> slots) {
        // With an empty collection the text stops at "tienda chatarra", which has no executes of
        // its own.
        StringBuilder sb = new StringBuilder("tienda chatarra");
        for (int slot : slots) {
            // Slots are space-separated because ScrapSellCommand.sell receives them as one greedy
            // string.
            sb.append(' ').append(slot);
        }
        return sb.toString();
    }

    public static String spinCommand(int slot, String resourceLocation, int prizeCount, int bet) {
        // Always writes the bet, which selects the five-argument branch; bet must be 1 to 64 to
        // pass the "pones" range.
        return "tienda girar " + slot + " " + resourceLocation + " " + prizeCount + " " + bet;
    }

    public static String enchantCommand(int slot, String resourceLocation, int levels) {
        // levels must be 1 to 10 to pass the "niveles" range.
        return "tienda encantar " + slot + " " + resourceLocation + " " + levels;
    }

    public static String disenchantCommand(int slot, String resourceLocation) {
        return "tienda desencantar " + slot + " " + resourceLocation;
    }

    public static String repairCommand(int slot) {
        return "tienda reparar " + slot;
    }

    /**
     * All ingredient counts are checked before anything is taken, so a failure removes nothing.
     * For example, a recipe asking 3 of an item when the player holds 2 fails with
     * mercado.no_tienes and charges no coins. Coins are taken next, then the ingredients.
     */
    static int forge(ServerPlayer player, String id) {
        ShopCatalog config = loadCatalog(player);
        ShopCatalog.Recipe2 recipe = config == null ? null
                : config.findRecipe(id).orElse(null);
        // A missing catalog, an unknown recipe id and an unknown output item all map to the
        // sentinel item, so they end in the same mercado.desconocido failure.
        Item output = recipe == null ? Items.f_41852_ : InventoryUtil.getItem(recipe.output());
        if (output == Items.f_41852_) {
            return sendFailure(player, "mercado.desconocido", id);
        }
        // Each ingredient is compared on its own. If two entries name the same item, each is
        // checked against the full held count, not against their sum.
        for (ShopCatalog.Ingredient2 ingredient : recipe.ingredients()) {
            Item item = InventoryUtil.getItem(ingredient.item());
            if (item == Items.f_41852_) {
                return sendFailure(player, "mercado.desconocido", id);
            }
            if (InventoryUtil.countItem(player, item) < ingredient.amount()) {
                return sendFailure(player, "mercado.no_tienes", ingredient.amount(), item.m_41466_());
            }
        }
        // Coins go before any ingredient, so a coin shortfall leaves the ingredients in place.
        if (!InventoryHelper.removeItems(player.m_150109_(), recipe.cost())) {
            return sendFailure(player, "compra.no_alcanza", recipe.cost());
        }
        // Si la pieza forjada se gasta, hereda la etiqueta del primer ingrediente retirado.
        ItemStack source = ItemStack.f_41583_;
        for (ShopCatalog.Ingredient2 ingredient : recipe.ingredients()) {
            ItemStack removed = InventoryUtil.removeItems(player, InventoryUtil.getItem(ingredient.item()), ingredient.amount());
            // source keeps the first non-empty stack removed, so later ingredients never replace
            // it.
            if (source.m_41619_()) {
                source = removed;
            }
        }
        ItemStack forged = new ItemStack(output, recipe.amount());
        if (forged.m_41763_() && source.m_41782_()) {
            forged.m_41751_(source.m_41783_().m_6426_());
        }
        Component dropped = ShopItems.describeStack(forged);
        ShopItems.giveItem(player, forged);
        // The log records the recipe id and the coin cost, not the ingredients.
        LogUtils.getLogger().info("[tienda] {} forjo {} por {} monedas", player.m_6302_(), recipe.id(), recipe.cost());
        return sendSuccess(player, "forja.lista", dropped, recipe.cost());
    }

    /** Sube un nivel de la mejora, cobrando su costo en monedas, y avisa al cliente del nivel nuevo. */
    static int upgrade(ServerPlayer player, String id) {
        // Upgrades come from UpgradeConfig.loadDefault, not from loadCatalog, so this action does
        // not depend on the shop catalog.
        UpgradeConfig upgrades = UpgradeConfig.loadDefault();
        UpgradeConfig.Upgrade upgrade = upgrades.findById(id).orElse(null);
        if (upgrade == null) {
            return sendFailure(player, "mercado.desconocido", id);
        }
        // The stored level is the current one, so the first purchase from level 0 is priced by
        // costAt(upgrade, 0).
        int level = PlayerData.getUpgrade(player, id);
        // At maxLevel or above, the action fails before anything is charged.
        if (level >= upgrade.maxLevel()) {
            return sendFailure(player, "maximo");
        }
        int cost = upgrades.costAt(upgrade, level);
        if (!InventoryHelper.removeItems(player.m_150109_(), cost)) {
            return sendFailure(player, "compra.no_alcanza", cost);
        }
        // The level is stored only after the coins were removed.
        PlayerData.setUpgrade(player, id, level + 1);
        PocketSettings.send(player, null, -1);
        LogUtils.getLogger().info("[tienda] {} subio {} a nivel {} por {} monedas", player.m_6302_(), id, level + 1, cost);
        // The display name key is built from the upgrade id, so every upgrade id needs a matching
        // "isla.mejora.<id>.nombre" entry.
        return sendSuccess(player, "mejora.lista", Lang.translate("isla.mejora." + id + ".nombre"), level + 1);
    }

    /**
     * Stakes part or all of one slot for prizeCount items priced by ItemValues. The steps run in
     * order: charge levelsFor(prize) coins, remove the stake, then roll once against winChance.
     * The stake is gone on both outcomes; only a win hands out the prize.
     */
    static int spin(CommandSourceStack source, int slot, ResourceLocation resourceLocation, int prizeCount, int bet)
            throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The source's field must be the same object as the resolved player, otherwise the spin
        // fails with ruleta.solo_tu.
        if (source.f_81288_ != player) {
            return sendFailure(player, "ruleta.solo_tu");
        }
        ShopCatalog config = loadCatalog(player);
        if (config == null) {
            return 0;
        }
        // Values are recomputed on every spin from server data and the freshly loaded catalog.
        Map<String, Double> values = ItemValues.computeValues(
                player.f_8924_.m_129894_(), player.f_8924_.m_206579_(), config);
        Inventory inventory = player.m_150109_();
        ItemStack staked = InventoryUtil.getSlot(player, slot);
        if (staked.m_41619_()) {
            return sendFailure(player, "ruleta.nada");
        }
        if (GiftItems.isGift(staked)) {
            return sendFailure(player, "ruleta.regalo", staked.m_41786_());
        }
        // 0 unidades significa todo.
        int gambled = bet == 0 ? staked.m_41613_() : bet;
        // A bet above the stack count fails with the same key as an empty slot.
        if (gambled > staked.m_41613_()) {
            return sendFailure(player, "ruleta.nada");
        }
        // Only the gambled part is valued, taken as the stack at count gambled.
        double stake = ItemValues.stackValue(values, staked.m_255036_(gambled));
        if (stake <= 0) {
            return sendFailure(player, "ruleta.sin_valor", staked.m_41786_());
        }
        Item prizeItem = BuiltInRegistries.f_257033_.m_6612_(resourceLocation).orElse(Items.f_41852_);
        double worth = ItemValues.valueOf(values, prizeItem);
        // Besides having a value, the prize may not exceed ten stacks. With a stack size of 64
        // that is 640 items, the same as the parser cap.
        if (worth <= 0 || prizeCount > 10 * prizeItem.m_41459_()) {
            return sendFailure(player, "ruleta.premio_no", resourceLocation.toString());
        }
        double prize = worth * prizeCount;
        // winChance returns -1 when prize is below 1. For example, worth 0.2 x 3 = 0.6 fails as
        // too cheap. Otherwise it is 0.9 * stake / prize clamped to [0.001, 0.90]: stake 50 for
        // prize 100 gives 0.45.
        double chance = RouletteMath.winChance(stake, prize);
        if (chance < 0) {
            return sendFailure(player, "ruleta.premio_barato", prizeItem.m_41466_());
        }
        // The fee is ceil(5% of prize), at least 1: prize 100 costs 5 coins, prize 30 costs 2 (1.5
        // rounds up), and prize 4 costs 1.
        int claimed = RouletteMath.levelsFor(prize);
        // Coins are removed before the stake, so a shortfall leaves the slot untouched.
        if (!InventoryHelper.removeItems(inventory, claimed)) {
            return sendFailure(player, "compra.no_alcanza", claimed);
        }
        // Name and id are read before shrinking because the stack may drop to zero.
        Component staker = staked.m_41786_();
        String stakerId = ItemValues.itemId(staked.m_41720_());
        staked.m_41774_(gambled);
        // A stack shrunk to nothing is written back as the empty stack.
        InventoryUtil.setSlot(player, slot, staked.m_41619_() ? ItemStack.f_41583_ : staked);
        // wins recomputes the chance and wins when roll < chance. With chance 0.45, rolls from 0
        // up to just under 0.45 win.
        boolean won = RouletteMath.wins(player.m_217043_().m_188500_(), stake, prize);
        Component showcase = new ItemStack(prizeItem).m_41786_();
        if (won) {
            // Hands out the prize in pieces of at most one stack: 150 items with a stack size of
            // 64 go as 64, 64 and 22.
            for (int remaining = prizeCount; remaining > 0; remaining -= prizeItem.m_41459_()) {
                ShopItems.giveItem(player, new ItemStack(prizeItem, Math.min(remaining, prizeItem.m_41459_())));
            }
        }
        // Every completed spin is recorded, win or lose.
        PocketSettings.recordSpin(player, won);
        LogUtils.getLogger().info("[tienda] {} giro {} x{} (vale {}) por {} x{} (vale {}, {} %, {} monedas): {}",
                player.m_6302_(), stakerId, gambled, stake, resourceLocation, prizeCount, prize,
                RouletteMath.winPercent(stake, prize), claimed, won ? "gano" : "perdio");
        return sendSuccess(player, won ? "ruleta.gana" : "ruleta.pierde", prizeCount, showcase, gambled, staker);
    }

    /**
     * Adds levels to one catalog-listed enchantment on the slot's item. The charge is the catalog
     * price of each level from current+1 to current+levels.
     */
    static int enchant(ServerPlayer player, int slot, ResourceLocation resourceLocation, int levels) {
        ShopCatalog config = loadCatalog(player);
        if (config == null) {
            return 0;
        }
        // Only ids listed in the catalog are looked up in the registry; an unlisted id fails like
        // an unknown one.
        Enchantment enchantment = config.enchanting().enchantments().contains(resourceLocation.toString())
                ? BuiltInRegistries.f_256876_.m_7745_(resourceLocation) : null;
        if (enchantment == null) {
            return sendFailure(player, "mercado.desconocido", resourceLocation.toString());
        }
        ItemStack target = InventoryUtil.getSlot(player, slot);
        // Failure keys from enchantReason get the "encantar." prefix here.
        String reason = enchantReason(target, enchantment, levels);
        if (reason != null) {
            return sendFailure(player, "encantar." + reason);
        }
        // Example: current level 1 with levels 2 sums costFor at levels 2 and 3. toIntExact throws
        // ArithmeticException if the sum does not fit in an int.
        int price = Math.toIntExact(RouletteMath.rangeValue(config.enchanting(), resourceLocation.toString(),
                EnchantmentHelper.m_44843_(enchantment, target), levels));
        if (!InventoryHelper.removeItems(player.m_150109_(), price)) {
            return sendFailure(player, "compra.no_alcanza", price);
        }
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(target);
        // The new level adds to the existing one. enchantReason already turned away totals above
        // the enchantment's limit as "maximo".
        int finalLevel = enchantments.getOrDefault(enchantment, 0) + levels;
        enchantments.put(enchantment, finalLevel);
        EnchantmentHelper.m_44865_(enchantments, target);
        // The changed stack is written back to the same slot.
        InventoryUtil.setSlot(player, slot, target);
        LogUtils.getLogger().info("[tienda] {} encanto {} con {} {} por {} monedas",
                player.m_6302_(), BuiltInRegistries.f_257033_.m_7981_(target.m_41720_()), resourceLocation, finalLevel,
                price);
        return sendSuccess(player, "encantar.listo", enchantment.m_44700_(finalLevel), price);
    }

    /**
     * Removes one level of a catalog-listed enchantment. It charges half the catalog price of the
     * current level, rounded up.
     */
    static int disenchant(ServerPlayer player, int slot, ResourceLocation resourceLocation) {
        ShopCatalog config = loadCatalog(player);
        if (config == null) {
            return 0;
        }
        Enchantment enchantment = config.enchanting().enchantments().contains(resourceLocation.toString())
                ? BuiltInRegistries.f_256876_.m_7745_(resourceLocation) : null;
        if (enchantment == null) {
            return sendFailure(player, "mercado.desconocido", resourceLocation.toString());
        }
        ItemStack target = InventoryUtil.getSlot(player, slot);
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(target);
        int level = enchantments.getOrDefault(enchantment, 0);
        // A missing enchantment reads as level 0 and fails before any charge.
        if (level < 1) {
            return sendFailure(player, "encantar.sin_nivel");
        }
        // Example: a level priced 7 charges 7/2 + 7%2 = 4, and a level priced 6 charges 3.
        int price = RouletteMath.halfValue(config.enchanting(), resourceLocation.toString(), level);
        if (!InventoryHelper.removeItems(player.m_150109_(), price)) {
            return sendFailure(player, "compra.no_alcanza", price);
        }
        // At level 1 the entry is dropped rather than kept at 0, and the reply switches to
        // encantar.quitado.
        if (level == 1) {
            enchantments.remove(enchantment);
        } else {
            enchantments.put(enchantment, level - 1);
        }
        EnchantmentHelper.m_44865_(enchantments, target);
        InventoryUtil.setSlot(player, slot, target);
        LogUtils.getLogger().info("[tienda] {} desencanto {} de {} a {} por {} monedas",
                player.m_6302_(), BuiltInRegistries.f_257033_.m_7981_(target.m_41720_()), resourceLocation, level - 1,
                price);
        return level == 1
                ? sendSuccess(player, "encantar.quitado", Component.m_237115_(enchantment.m_44704_()), price)
                : sendSuccess(player, "encantar.listo", enchantment.m_44700_(level - 1), price);
    }

    /**
     * Clears the wear of the slot's item. It charges coins and experience levels scaled by wear
     * through RouletteMath.repairCost.
     */
    static int repair(ServerPlayer player, int slot) {
        ShopCatalog config = loadCatalog(player);
        if (config == null) {
            return 0;
        }
        ItemStack target = InventoryUtil.getSlot(player, slot);
        String reason = repairReason(target);
        if (reason != null) {
            return sendFailure(player, "reparar." + reason);
        }
        // Example: catalog coins 10 and levels 4, with item damage 50 of 200, gives wear 0.25.
        // That costs ceil(2.5) = 3 coins and 1 level.
        RouletteMath.RepairCost cost = RouletteMath.repairCost(config.enchanting(),
                target.m_41773_(), target.m_41776_());
        // Creative players skip both the level check and the level deduction but still pay coins.
        boolean creative = player.m_150110_().f_35937_;
        // Levels are checked before coins are taken, so a level shortfall costs nothing. The
        // message gives both the missing and the needed levels.
        if (!creative && player.f_36078_ < cost.levels()) {
            return sendFailure(player, "reparar.faltan_niveles", cost.levels() - player.f_36078_,
                    cost.levels());
        }
        if (!InventoryHelper.removeItems(player.m_150109_(), cost.money())) {
            return sendFailure(player, "compra.no_alcanza", cost.money());
        }
        if (!creative) {
            // A negative amount takes the levels off only after the coins were paid.
            player.m_6749_(-cost.levels());
        }
        target.m_41721_(0);
        InventoryUtil.setSlot(player, slot, target);
        LogUtils.getLogger().info("[tienda] {} reparo {} por {} monedas y {} niveles",
                player.m_6302_(), BuiltInRegistries.f_257033_.m_7981_(target.m_41720_()), cost.money(),
                cost.levels());
        return sendSuccess(player, "reparar.listo", target.m_41786_(), cost.money(), cost.levels());
    }

    /** Llave de la razon por la que no se puede reparar: null si va a salir. */
    public static String repairReason(ItemStack target) {
        // Checks run in order: empty slot ("nada"), item that cannot wear ("no_sirve"...
        // "no_se_gasta"), then item with no wear ("nuevo"). repair adds the "reparar." prefix.
        if (target.m_41619_()) {
            return "nada";
        }
        if (!target.m_41763_()) {
            return "no_se_gasta";
        }
        if (!target.m_41768_()) {
            return "nuevo";
        }
        return null;
    }

    /** Llave de la razon por la que no se puede encantar: null si va a salir. */
    public static String enchantReason(ItemStack stack, Enchantment enchantment, int levels) {
        // Checks run in order: "nada", "no_sirve", "maximo", then "choca". A levels value below 1
        // also counts as "maximo".
        if (stack.m_41619_()) {
            return "nada";
        }
        if (!enchantment.m_6081_(stack)) {
            return "no_sirve";
        }
        Map<Enchantment, Integer> current = EnchantmentHelper.m_44831_(stack);
        if (levels < 1 || current.getOrDefault(enchantment, 0) + levels > enchantment.m_6586_()) {
            return "maximo";
        }
        // The same enchantment already on the item is skipped, so raising its level never clashes
        // with itself.
        for (Enchantment existing : current.keySet()) {
            if (existing != enchantment && !enchantment.m_44695_(existing)) {
                return "choca";
            }
        }
        return null;
    }

    static ShopCatalog loadCatalog(ServerPlayer player) {
        // Reads the catalog on every call.
        try {
            return ShopConfigLoader.load();
        } catch (Exception e) {
            LogUtils.getLogger().error("[tienda] Catalogo invalido en {}", ShopConfigLoader.configPath(), e);
            sendFailure(player, "compra.catalogo");
            return null;
        }
    }

    /** Mensaje en la barra de accion. */
    static int sendSuccess(ServerPlayer player, String key, Object... args) {
        // The key gets the "panetonlive_oneblock.tienda." prefix. The return value becomes the command
        // result.
        player.m_5661_(Lang.translate(key, args), true);
        return 1;
    }

    /** Mensaje en el chat. */
    static int sendFailure(ServerPlayer player, String key, Object... args) {
        player.m_5661_(Lang.translate(key, args), false);
        // Returning 0 lets callers hand the call straight back as a failed command result.
        return 0;
    }
}
