/*
 * Sells the inventory slots named in a command argument to the scrap dealer. sell parses the
 * slots, prices each stack with ItemValues.taxedStackValue and skips those worth nothing. It then
 * passes the summed value and the player's three stored counters to ScrapConfig.sell. Afterwards
 * it empties the sold slots, writes the new counters back, gives the whole coins and sends the
 * state to the client through ScrapSync. The config is loaded on first use and shared by later
 * calls.
 */
package oneblock;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * La chatarreria: vende los stacks de los slots indicados, aplica el cupo de ScrapConfig, paga las
 * monedas enteras y guarda los contadores del jugador.
 */
final class ScrapSellCommand {

    /**
     * These keys store the ScrapCounters fields spent, rest and blocks; spent and rest are in
     * thousandths, as ScrapConfig keeps them.
     */
    private static final String SPENT_KEY = "chatarra_gastado";
    private static final String REST_KEY = "chatarra_resto";
    private static final String BLOCKS_KEY = "chatarra_bloques";

    private static ScrapConfig config;

    private ScrapSellCommand() {
    }

    /**
     * If ScrapConfig.load throws, config stays null and the next call tries to load again.
     */
    private static ScrapConfig config() {
        if (config == null)
            config = ScrapConfig.load();
        return config;
    }

    /** Envia al jugador el estado actual de la chatarreria. */
    static int runSellAll(CommandSourceStack fuente) throws CommandSyntaxException {
        ServerPlayer player = fuente.m_81375_();
        saveScrapState(player);
        return 1;
    }

    /**
     * This only reads the stored counters and the broken-block count and hands them to
     * ScrapSync.send; nothing is written here.
     */
    private static void saveScrapState(ServerPlayer player) {
        ScrapSync.send(
                player,
                PlayerData.getData(player, SPENT_KEY),
                PlayerData.getData(player, REST_KEY),
                PlayerData.getData(player, BLOCKS_KEY),
                PlayerData.getBlocksBroken(player));
    }

    /**
     * Vende los slots de args que valgan algo: los vacia, paga y actualiza los contadores.
     * Solo el propio jugador puede ejecutarlo.
     */
    static int sell(CommandSourceStack fuente, String args) throws CommandSyntaxException {
        ServerPlayer player = fuente.m_81375_();
        if (fuente.f_81288_ != player)
            return ShopCommands.sendFailure(player, "chatarra.solo_tu");
        ShopCatalog tienda = ShopCommands.loadCatalog(player);
        if (tienda == null)
            return 0;
        Map<String, Double> nearValues = ItemValues.computeValues(
                player.f_8924_.m_129894_(),
                player.f_8924_.m_206579_(), tienda);

        double units = 0;
        int sold = 0;
        List<Integer> soldSlots = new ArrayList<>();
        // parseSlots returns an empty list for any bad token, so a malformed argument ends in the
        // "chatarra.nada" failure.
        for (int slot : ScrapConfig.parseSlots(args)) {
            ItemStack stack = InventoryUtil.getSlot(player, slot);
            double priceUnits = ItemValues.taxedStackValue(config(), nearValues, stack);
            if (priceUnits <= 0)
                continue;
            units += priceUnits;
            sold += stack.m_41613_();
            soldSlots.add(slot);
        }
        if (soldSlots.isEmpty())
            return ShopCommands.sendFailure(player, "chatarra.nada");

        ScrapConfig.ScrapCounters counters = new ScrapConfig.ScrapCounters(
                PlayerData.getData(player, SPENT_KEY),
                PlayerData.getData(player, REST_KEY),
                PlayerData.getData(player, BLOCKS_KEY));
        // The broken-block count serves as the clock, so the quota recharges by recargaPorBloque
        // for each block broken since the count stored at the last sale.
        ScrapConfig.SaleResult result = config().sell(counters, PlayerData.getBlocksBroken(player), units);
        for (int slot : soldSlots)
            InventoryUtil.setSlot(player, slot, ItemStack.f_41583_);
        PlayerData.setData(player, SPENT_KEY, result.counters().getSpent());
        PlayerData.setData(player, REST_KEY, result.counters().getRest());
        PlayerData.setData(player, BLOCKS_KEY, result.counters().getBlocks());
        // Fractions of a coin are kept in rest, so a sale can pay nothing: a value of 0.4 pays 0
        // coins and stores rest 400.
        if (result.payment() > 0)
            InventoryHelper.giveItems(player, result.payment());
        saveScrapState(player);
        LogUtils.getLogger().info("[tienda] {} vendio a la chatarreria {} objetos (valen {}) por {} monedas",
                player.m_6302_(), sold, units, result.payment());
        return ShopCommands.sendSuccess(player, result.exceeded() ? "chatarra.pasada" : "chatarra.lista", sold,
                result.payment());
    }

}
