/*
 * Walks one player through every /tienda subcommand typed in chat, each running on the state the
 * previous one left: comprar, forjar, cupo, chatarra, encantar, desencantar, a hit and a break
 * that wear the sword, reparar after killing zombies for a level, girar, mejorar, and the pocket
 * slots on the inventory screen. Coin counts carry through, so the figures chain from 100 to 96
 * after buying and 91 after forging. Refusals are checked in the text TestGame.type returns.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Every /tienda command typed in chat: it pays with coins, hands out the goods, and refuses with its message. */
class ShopCommandsTest {

    @Test
    void shopCommandsPayDeliverAndRefuse() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(2);
        Item coin = PanetonCoins.COIN.get();
        Item dirt = InventoryUtil.getItem("minecraft:dirt");
        // Exactly 100 to start, so every later count is a known difference.
        InventoryHelper.giveItems(player, 100);
        assertEquals(100, InventoryUtil.countItem(player, coin));

        // comprar: 2 lots of 16 dirt at 2 coins each.
        TestGame.type("/tienda comprar tierra 2");
        assertEquals(32, InventoryUtil.countItem(player, dirt));
        assertEquals(96, InventoryUtil.countItem(player, coin));
        // Too few coins: refused with its message, nothing taken.
        assertTrue(TestGame.type("/tienda comprar espada-fuerte 64").contains("Not enough: it costs"));
        assertEquals(96, InventoryUtil.countItem(player, coin));

        // forjar: 3 diamonds and 2 iron ingots plus 5 coins make a diamond pickaxe.
        player.m_150109_().m_36054_(new ItemStack(InventoryUtil.getItem("minecraft:diamond"), 3));
        player.m_150109_().m_36054_(new ItemStack(InventoryUtil.getItem("minecraft:iron_ingot"), 2));
        // Uses all 3 diamonds and 5 coins: 96 - 5 = 91.
        TestGame.type("/tienda forjar pico-de-diamante");
        assertEquals(1, InventoryUtil.countItem(player, InventoryUtil.getItem("minecraft:diamond_pickaxe")));
        assertEquals(0, InventoryUtil.countItem(player, InventoryUtil.getItem("minecraft:diamond")));
        assertEquals(91, InventoryUtil.countItem(player, coin));
        // A second forge right after finds no diamonds left.
        assertTrue(TestGame.type("/tienda forjar pico-de-diamante").contains("You need 3 of"));

        // cupo sends the scrap counters to the client; chatarra sells slots for coins.
        TestGame.type("/tienda cupo");
        assertNotNull(PocketSettings.current(), "the scrap counters did not reach the client");
        // Ten iron ingots in slot 20 as the scrap to sell.
        InventoryUtil.setSlot(player, 20, new ItemStack(InventoryUtil.getItem("minecraft:iron_ingot"), 10));
        TestGame.type("/tienda chatarra 20");
        assertTrue(InventoryUtil.getSlot(player, 20).m_41619_(), "the sold slot was not emptied");
        assertTrue(InventoryUtil.countItem(player, coin) > 91, "selling scrap paid nothing");
        // Slot 21 holds nothing here, so the sale is refused.
        assertTrue(TestGame.type("/tienda chatarra 21").contains("There is nothing to sell"));

        // encantar / desencantar / reparar on a sword in hotbar slot 8.
        ItemStack sword = new ItemStack(InventoryUtil.getItem("minecraft:iron_sword"));
        InventoryUtil.setSlot(player, 8, sword);
        int coins = InventoryUtil.countItem(player, coin);
        // Unbreaking at level 2, read back from the item with EnchantmentHelper.
        TestGame.type("/tienda encantar 8 minecraft:unbreaking 2");
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44986_, InventoryUtil.getSlot(player, 8)));
        assertTrue(InventoryUtil.countItem(player, coin) < coins, "the enchantment was free");
        TestGame.type("/tienda desencantar 8 minecraft:unbreaking");
        // desencantar takes one level off, 2 down to 1, rather than removing the enchantment.
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44986_, InventoryUtil.getSlot(player, 8)));
        // With the sword in hand, a hit wears it by one and breaking the island's block by two.
        Game.handle("scroll 1");
        TestGame.type("/summon minecraft:zombie 1 65 -8");
        ServerLevel level = TestGame.server.m_129783_();
        Entity zombie = level.m_6249_(player, player.m_20191_().m_82400_(3), e -> e instanceof Zombie).get(0);
        Game.handle("attack " + zombie.m_19879_());
        BlockPos block = OneBlockEvents2.getIsland(level).getSlot(OneBlockSlots.slotOf(player)).getCell().pos();
        Game.handle("break " + block.m_123341_() + " " + block.m_123342_() + " " + block.m_123343_());
        // One hit plus one block break: 1 + 2 = 3 damage on the sword.
        assertEquals(3, InventoryUtil.getSlot(player, 8).m_41773_(), "the sword did not wear");
        // The repair asks for a level; killing two zombies gives it, and the client sees it.
        assertTrue(TestGame.type("/tienda reparar 8").contains("You need 1 more levels"));
        TestGame.type("/summon minecraft:zombie");
        TestGame.type("/summon minecraft:zombie");
        // Up to 40 rounds, attacking the first living zombie nearby with 11 ticks between hits,
        // stopping once f_36078_ is no longer 0.
        for (int i = 0; i < 40 && player.f_36078_ == 0; i++) {
            level.m_6249_(player, player.m_20191_().m_82400_(8), e -> e instanceof Zombie && e.m_6084_()).stream()
                    .findFirst().ifPresent(e -> Game.handle("attack " + e.m_19879_()));
            TestGame.ticks(11);
        }
        assertEquals(1, player.f_36078_, "the killed zombies gave no level");
        // EnchantCatalog.playerLevels is the client's copy, so this checks that the level was sent
        // over.
        assertEquals(1, EnchantCatalog.playerLevels());
        TestGame.type("/tienda reparar 8");
        assertEquals(0, InventoryUtil.getSlot(player, 8).m_41773_(), "the sword was not repaired");
        // Their refusals read as text.
        assertTrue(TestGame.type("/tienda reparar 8").contains("That item is already as good as new"));
        assertTrue(TestGame.type("/tienda encantar 8 minecraft:unbreaking 3").contains("already at the maximum"));

        // girar: the roulette takes the stake from the slot, win or lose.
        InventoryUtil.setSlot(player, 23, new ItemStack(InventoryUtil.getItem("minecraft:diamond"), 4));
        // Four diamonds go in and 2 are left, whatever the spin's result.
        TestGame.type("/tienda girar 23 minecraft:iron_ingot 4 2");
        assertEquals(2, InventoryUtil.getSlot(player, 23).m_41613_(), "the stake was not taken");

        // mejorar: one level of pockets for its coins, and the client learns the level.
        TestGame.type("/tienda mejorar bolsillos");
        // Level 1 on the server through PlayerData, and the same level on the client through
        // PocketSettings.
        assertEquals(1, PlayerData.getUpgrade(player, "bolsillos"));
        assertEquals(1, PocketSettings.getLevel("bolsillos"));

        // The pockets show on the inventory screen: the 2 diamonds of slot 23 taken with a left click, one put
        // in the first pocket with a right click, the other put back with a left click.
        Game.handle("inventory");
        InventoryScreen screen = (InventoryScreen) Minecraft.m_91087_().f_91080_;
        List<Slot> slots = screen.m_6262_().f_38839_;
        // The vanilla inventory menu has 46 slots, 0 to 45, so 58 leaves 12 for pockets, the first
        // of them at 46.
        assertEquals(58, slots.size(), "the client's inventory has no pockets");
        for (String click : List.of("23 left", "46 right", "23 left")) {
            Slot slot = slots.get(Integer.parseInt(click.split(" ")[0]));
            // The click lands 8 pixels into the slot, the middle of a 16-pixel slot.
            Game.handle("click " + (screen.getGuiLeft() + slot.x + 8) + " " + (screen.getGuiTop() + slot.y + 8) + " " + click.split(" ")[1]);
            TestGame.ticks(1);
        }
        // Server side, the first pocket holds one diamond; the client's slot 46 must show the
        // same, and slot 23 holds the other.
        assertEquals(1, PocketsHandler.getPocketContainer(player).m_8020_(0).m_41613_());
        assertEquals(1, slots.get(46).m_7993_().m_41613_(), "the pocket does not show the diamond");
        assertEquals(1, InventoryUtil.getSlot(player, 23).m_41613_());
    }
}
