/*
 * Drives the shop screen the way a player does. A game is started with the player in it, and the
 * shop's key binding opens the shop. Each tab is then used by clicking named areas on its canvas,
 * and every step is checked against what the server changed: items, coins, upgrade level,
 * enchantment or damage. The click helper reads the last drawn hover areas, plus the view's offset
 * and scale, out of ShopScreen and PanelRenderer by reflection, and sends the centre of the area
 * to Game.handle. All steps share one game and one inventory, so each step builds on what the
 * earlier ones left.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The shop as a player opens it (its key); the COMPRAR, FORJA, MEJORAS, ENCANTAR (and its repair page) and VENDER tabs reach the server; the key closes it. */
class ShopScreenTest {

    /** Clicks the canvas area with this key where it was last drawn, as a person does. */
    static void click(ShopScreen screen, String key) throws Exception {
        // canvas, hoverAreas and view are private fields reached by reflection, so renaming any of
        // them makes every click fail with NoSuchFieldException rather than a compile error.
        Field canvasField = ShopScreen.class.getDeclaredField("canvas");
        canvasField.setAccessible(true);
        PanelRenderer canvas = (PanelRenderer) canvasField.get(screen);
        Field areasField = PanelRenderer.class.getDeclaredField("hoverAreas");
        areasField.setAccessible(true);
        List<?> areas = (List<?>) areasField.get(canvas);
        // The first area with this key is taken; a key that was not drawn gives null, which the
        // assertion below turns into a failure naming the key.
        PanelRenderer.ClickArea area = areas.stream().map(PanelRenderer.ClickArea.class::cast)
                .filter(a -> a.key().equals(key)).findFirst().orElse(null);
        assertNotNull(area, "no area " + key + " on the screen");
        Field viewField = PanelRenderer.class.getDeclaredField("view");
        viewField.setAccessible(true);
        Object view = viewField.get(canvas);
        // The view's methods are looked up by name on its runtime class, so they must keep these
        // names; each result is read as a Number whatever its numeric type.
        Method offsetX = view.getClass().getDeclaredMethod("getOffsetX");
        Method offsetY = view.getClass().getDeclaredMethod("getOffsetY");
        Method scale = view.getClass().getDeclaredMethod("getScale");
        for (Method m : List.of(offsetX, offsetY, scale)) m.setAccessible(true);
        double s = ((Number) scale.invoke(view)).doubleValue();
        // Areas are in canvas units; the centre is scaled and shifted by the view. With offset 10,
        // scale 2 and an area at x 20 of width 30, x = 10 + (20 + 15) * 2 = 80.
        double x = ((Number) offsetX.invoke(view)).doubleValue() + (area.x() + area.width() / 2.0) * s;
        double y = ((Number) offsetY.invoke(view)).doubleValue() + (area.y() + area.height() / 2.0) * s;
        Game.handle("click " + x + " " + y);
    }

    @Test
    void shopKeyOpensTheShopAndItsTabsBuyForgeUpgradeEnchantAndSellAndTheKeyClosesIt() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(2);
        InventoryHelper.giveItems(player, 50);
        Game.handle("key key.panetonlive_oneblock.tienda");
        TestGame.ticks(3);
        ShopScreen shop = assertInstanceOf(ShopScreen.class, Minecraft.m_91087_().f_91080_);

        // No tab is clicked first: the comprar area belongs to the page the shop shows when it
        // opens.
        click(shop, "comprar");
        TestGame.ticks(5);
        assertEquals(16, InventoryUtil.countItem(player,
                InventoryUtil.getItem("minecraft:dirt")), "the purchase did not arrive");
        assertEquals(48, InventoryUtil.countItem(player, PanetonCoins.COIN.get()));

        // FORJA: its button forges the chosen recipe on the server.
        player.m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(InventoryUtil.getItem("minecraft:diamond"), 3));
        player.m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(InventoryUtil.getItem("minecraft:iron_ingot"), 2));
        TestGame.ticks(2);
        // A tab click and a click on that tab's button are separated by ticks, since click only
        // finds areas as they were last drawn.
        click(shop, "s2");
        TestGame.ticks(2);
        click(shop, "forjar");
        TestGame.ticks(40);
        assertEquals(1, InventoryUtil.countItem(player, InventoryUtil.getItem("minecraft:diamond_pickaxe")), "the forge tab forged nothing");

        // MEJORAS: its button buys a level of pockets, and the page shows the level the server sends back.
        TestGame.ticks(80);
        click(shop, "s4");
        TestGame.ticks(2);
        // Every text of the last frame is checked: a string that still holds the mod's key prefix
        // is a translation key drawn untranslated.
        assertTrue(GuiGraphics.lastFrameText().stream().noneMatch(t -> t.contains("panetonlive_oneblock.")),
                "a raw key on the upgrades page: " + GuiGraphics.lastFrameText());
        click(shop, "mbolsillos");
        TestGame.ticks(5);
        // Both sides must show level 1: the player data on the server, and PocketSettings, which
        // holds the level the server sent back for the page.
        assertEquals(1, PlayerData.getUpgrade(player, "bolsillos"), "the upgrade tab bought nothing");
        assertEquals(1, PocketSettings.getLevel("bolsillos"));

        // ENCANTAR: pick the first item (the forged pickaxe), pick the enchantment, and its button
        // enchants it on the server.
        int pickaxe = -1;
        // The pickaxe's slot is found before enchanting, so the check below reads that same stack;
        // the loop stops as soon as pickaxe is set.
        for (int slot = 0; slot < 36 && pickaxe < 0; slot++) {
            if (InventoryUtil.getSlot(player, slot).m_150930_(InventoryUtil.getItem("minecraft:diamond_pickaxe"))) pickaxe = slot;
        }
        TestGame.ticks(80);
        click(shop, "s3");
        TestGame.ticks(2);
        click(shop, "eo0");
        TestGame.ticks(2);
        click(shop, "ee0");
        TestGame.ticks(2);
        click(shop, "encantar");
        TestGame.ticks(5);
        // Level 1 of f_44986_ must now be on the stack in that slot.
        assertEquals(1, net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                net.minecraft.world.item.enchantment.Enchantments.f_44986_, InventoryUtil.getSlot(player, pickaxe)),
                "the enchant tab enchanted nothing");

        // The repair page, from the enchant tab: in creative it repairs a worn sword with no levels.
        net.minecraft.world.item.ItemStack sword = new net.minecraft.world.item.ItemStack(InventoryUtil.getItem("minecraft:iron_sword"));
        // The sword gets 50 through m_41721_; the repair is proven by m_41773_ reading 0
        // afterwards.
        sword.m_41721_(50);
        InventoryUtil.setSlot(player, 21, sword);
        TestGame.type("/gamemode creative");
        TestGame.ticks(80);
        // The first reparar, with the enchant tab still up, opens the repair page; the second, on
        // that page, repairs.
        click(shop, "reparar");
        TestGame.ticks(2);
        click(shop, "reparar");
        TestGame.ticks(5);
        assertEquals(0, InventoryUtil.getSlot(player, 21).m_41773_(), "the repair page did not repair in creative");
        // Paged on with nine worn swords, a repair leaves eight, all shown again from the start.
        for (int slot = 22; slot < 31; slot++) {
            InventoryUtil.setSlot(player, slot, new net.minecraft.world.item.ItemStack(InventoryUtil.getItem("minecraft:iron_sword")));
            InventoryUtil.getSlot(player, slot).m_41721_(50);
        }
        TestGame.ticks(2);
        click(shop, "romas");
        TestGame.ticks(2);
        click(shop, "reparar");
        TestGame.ticks(5);
        // This click is the check: click asserts the area exists, so an eighth entry, ro7, must be
        // shown after the repair.
        click(shop, "ro7");
        // Back to survival so the sell step runs outside creative.
        TestGame.type("/gamemode survival");

        // VENDER: the machine takes the scrap from the inventory and its button sells it.
        InventoryUtil.setSlot(player, 20, new net.minecraft.world.item.ItemStack(InventoryUtil.getItem("minecraft:iron_ingot"), 10));
        int coins = InventoryUtil.countItem(player, PanetonCoins.COIN.get());
        TestGame.ticks(80);
        click(shop, "s1");
        TestGame.ticks(2);
        click(shop, "poner");
        TestGame.ticks(2);
        click(shop, "vender");
        TestGame.ticks(5);
        // Iron is counted over the whole inventory, so the two ingots added for the forge must be
        // gone as well as these ten.
        assertEquals(0, InventoryUtil.countItem(player, InventoryUtil.getItem("minecraft:iron_ingot")), "the sell tab sold nothing");
        org.junit.jupiter.api.Assertions.assertTrue(InventoryUtil.countItem(player, PanetonCoins.COIN.get()) > coins);

        // The shop's key, B, closes it.
        Game.handle("key B");
        TestGame.ticks(2);
        assertNull(Minecraft.m_91087_().f_91080_);
    }
}
