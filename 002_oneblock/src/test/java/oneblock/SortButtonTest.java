/*
 * Fills the hotbar and the main inventory with split, renamed and mixed stacks, opens the
 * inventory screen, presses its SortModeButton by the button's label, and checks the resulting
 * slots.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The sort button of the player's inventory screen, opened and pressed as the person does. */
class SortButtonTest {

    @Test
    void sortButtonMergesAndOrdersTheMainInventoryKeepingItemData() throws Exception {
        ServerPlayer player = TestGame.start();
        Inventory inventory = player.m_150109_();
        inventory.m_6836_(0, new ItemStack(InventoryUtil.getItem("minecraft:cobblestone"), 5));
        inventory.m_6836_(9, new ItemStack(InventoryUtil.getItem("minecraft:stone"), 5));
        inventory.m_6836_(12, new ItemStack(InventoryUtil.getItem("minecraft:dirt"), 10));
        inventory.m_6836_(15, new ItemStack(InventoryUtil.getItem("minecraft:dirt"), 60));
        inventory.m_6836_(20, new ItemStack(InventoryUtil.getItem("minecraft:dirt"), 3).m_41714_(Component.m_237113_("Tierra fina")));
        inventory.m_6836_(30, new ItemStack(InventoryUtil.getItem("minecraft:stone"), 7));
        TestGame.ticks(2);

        Minecraft minecraft = Minecraft.m_91087_();
        Game.handle("inventory");
        // The button is found by type among the open screen's buttons; orElseThrow fails the test
        // if the screen has none.
        AbstractButton sort = minecraft.f_91080_.buttons().stream()
                .filter(SortModeButton.class::isInstance).findFirst().orElseThrow();
        Game.handle("press " + sort.m_6035_().getString());
        TestGame.ticks(2);

        // Dirt 10 + 60 = 70 merges into 64 in slot 9 and 6 in slot 10; the renamed 3 dirt, the
        // same item with a custom name, stays apart in slot 11.
        assertEquals(64, inventory.m_8020_(9).m_41613_());
        assertEquals(6, inventory.m_8020_(10).m_41613_());
        assertTrue(inventory.m_8020_(10).m_150930_(InventoryUtil.getItem("minecraft:dirt")) && !inventory.m_8020_(10).m_41788_());
        assertEquals("Tierra fina", inventory.m_8020_(11).m_41786_().getString());
        assertEquals(3, inventory.m_8020_(11).m_41613_());
        // Stone 5 + 7 = 12 joins in slot 12, after the dirt, and slots 13 to 35 must be left
        // empty.
        assertTrue(inventory.m_8020_(12).m_150930_(InventoryUtil.getItem("minecraft:stone")));
        assertEquals(12, inventory.m_8020_(12).m_41613_());
        for (int slot = 13; slot < 36; slot++) assertTrue(inventory.m_8020_(slot).m_41619_(), "slot " + slot);
        // Slot 0 keeps its 5 cobblestone: the hotbar is outside what the sort moves.
        assertEquals(5, inventory.m_8020_(0).m_41613_(), "the hotbar stays");
    }
}
