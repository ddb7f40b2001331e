/*
 * Drives the shop screen's RULETA tab like a player: it opens the shop with its key, picks the
 * iron in slot 20 as the stake through the put slot's picker, and spins. It then checks on the
 * server that the pool size went up by one, the iron was taken and 2 of the 50 coins were spent.
 * The prize count must rise by the minimum bet only when the client's private win flag says the
 * spin was won.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The shop's RULETA tab: its spin button reaches the server, which takes the coins and the stake and pays a win. */
class RouletteTabTest {

    @Test
    void rouletteTabSpinsOnTheServer() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(2);
        // 50 coins, so the two-coin cost leaves 48.
        InventoryHelper.giveItems(player, 50);
        // Eight iron in slot 20, the index the picker has to end on.
        InventoryUtil.setSlot(player, 20, new ItemStack(InventoryUtil.getItem("minecraft:iron_ingot"), 8));
        Game.handle("key key.panetonlive_oneblock.tienda");
        TestGame.ticks(3);
        ShopScreen shop = assertInstanceOf(ShopScreen.class, Minecraft.m_91087_().f_91080_);

        // Pick the stake (the iron) in the put slot's picker, then spin for the default prize.
        ShopScreenTest.click(shop, "s5");
        TestGame.ticks(2);
        ShopScreenTest.click(shop, "pones");
        TestGame.ticks(2);
        ShopScreenTest.click(shop, "e0");
        TestGame.ticks(2);
        ShopScreenTest.click(shop, "plisto");
        TestGame.ticks(2);
        RouletteGame roulette = assertInstanceOf(RouletteGame.class, shop.getActivePanel());
        assertEquals(20, roulette.getSelectedIndex());
        Item prize = roulette.getSelectedItem();
        int prizes = InventoryUtil.countItem(player, prize);
        // bet, prizes and spins are read before the spin, as the values to compare with
        // afterwards.
        int bet = roulette.minBet(prize);
        int spins = PocketSettings.poolSize();
        ShopScreenTest.click(shop, "girar");
        TestGame.ticks(5);
        // win is private in RouletteGame; reflection reads the outcome the client was told.
        Field win = RouletteGame.class.getDeclaredField("win");
        win.setAccessible(true);

        assertEquals(spins + 1, PocketSettings.poolSize(), "the spin did not reach the server");
        assertEquals(0, InventoryUtil.countItem(player, InventoryUtil.getItem("minecraft:iron_ingot")), "the stake was not taken");
        // The default prize is the diamond, worth 40: a stake of that value costs two coins.
        assertEquals(48, InventoryUtil.countItem(player, PanetonCoins.COIN.get()), "the spin did not cost its coins");
        // The client learns the outcome from the server; a win pays the prize, a loss pays nothing.
        assertEquals((Boolean) win.get(roulette) ? bet : 0, InventoryUtil.countItem(player, prize) - prizes);
    }
}
