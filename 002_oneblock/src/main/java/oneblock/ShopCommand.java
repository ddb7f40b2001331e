/*
 * Registers the command "tienda comprar <producto> <lotes>" and carries out a purchase paid with
 * coins from the player's inventory. buy reloads the catalog, lets ProductPlan check the product
 * and the cost against the coins counted, builds the item stacks, then takes the coins and hands
 * the items over. Every failure sends a translated message and returns 0, and a completed purchase
 * returns 1.
 */
package oneblock;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** El comando "tienda": compra de productos del catalogo pagando con monedas del inventario. */
@Mod.EventBusSubscriber
public final class ShopCommand {
    /**
     * Shared by the command registration and buildBuyCommand, so changing it changes both.
     */
    public static final String SHOP_COMMAND = "tienda";

    private ShopCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Brigadier rejects lotes outside 1 to 64 before buy runs.
        event.getDispatcher().register(
                Commands.m_82127_(SHOP_COMMAND)
                        .requires(CommandSourceStack::m_230897_)
                        .then(Commands.m_82127_("comprar")
                                .then(Commands.m_82129_("producto", StringArgumentType.word())
                                        .then(Commands.m_82129_("lotes", IntegerArgumentType.integer(1, 64))
                                                .executes(context -> buy(context.getSource().m_81375_(),
                                                        StringArgumentType.getString(context, "producto"),
                                                        IntegerArgumentType.getInteger(context, "lotes"))))))
        );
    }

    /** Texto del comando de compra para un producto y un numero de lotes. */
    public static String buildBuyCommand(String product, int lots) {
        // For example, ("pan", 3) gives "tienda comprar pan 3", with no leading slash.
        return SHOP_COMMAND + " comprar " + product + " " + lots;
    }

    /** Carga el catalogo, arma el plan, cobra y entrega. Devuelve 1 si la compra se hizo, 0 si no. */
    static int buy(ServerPlayer player, String productId, int lots) {
        ShopCatalog catalog;
        try {
            // The catalog is loaded again on every purchase, so edits to the config file apply to
            // the next purchase.
            catalog = ShopConfigLoader.load();
        } catch (Exception ex) {
            /** Un catalogo roto no tumba el comando: se registra y se avisa al jugador. */
            LogUtils.getLogger().error("[tienda] Catalogo invalido en {}", ShopConfigLoader.configPath(), ex);
            return sendMessage(player, "compra.catalogo");
        }
        ProductPlan plan = ProductPlan.plan(catalog, productId, lots,
                InventoryHelper.countItems(player.m_150109_()));
        if (!plan.isReady()) {
            // Any status other than the two named ones falls through to the "compra.lotes"
            // message.
            return switch (plan.status()) {
                case NO_ALCANZA -> sendMessage(player, "compra.no_alcanza", plan.cost());
                case PRODUCTO_DESCONOCIDO -> sendMessage(player, "compra.desconocido", productId);
                default -> sendMessage(player, "compra.lotes");
            };
        }
        List<ItemStack> stacks;
        // Stacks are built before any coins are taken, so a product that cannot be built costs the
        // player nothing.
        try {
            stacks = ShopItems.createStacks(plan.product(), lots);
        } catch (IllegalArgumentException ex) {
            return sendMessage(player, "compra.desconocido", productId);
        }
        // Coins are removed only here, after every earlier check has passed.
        if (!InventoryHelper.removeItems(player.m_150109_(), plan.cost())) {
            return sendMessage(player, "compra.no_alcanza", plan.cost());
        }
        Component title = ShopItems.displayName(plan.product(), stacks.get(0));
        stacks.forEach(stack -> ShopItems.giveItem(player, stack));
        LogUtils.getLogger().info("[tienda] {} compro {} x{} por {} monedas",
                player.m_6302_(), plan.product().id(), plan.weight(), plan.cost());
        /** Confirmacion en la barra de accion. */
        player.m_5661_(Component.m_237110_("panetonlive_oneblock.tienda.compra.lista",
                plan.weight(), title, plan.cost()), true);
        // SINGLE_SUCCESS is 1, the success value that buy returns.
        return Command.SINGLE_SUCCESS;
    }

    private static int sendMessage(ServerPlayer player, String key, Object... args) {
        // The false flag shows the message in chat, while the confirmation above uses the action
        // bar. Returning 0 lets every error path return this call directly.
        player.m_5661_(Component.m_237110_("panetonlive_oneblock.tienda." + key, args), false);
        return 0;
    }
}
