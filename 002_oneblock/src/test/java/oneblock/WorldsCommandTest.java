/*
 * Runs /mundos through typed lines and clicks. It opens the world cards, closes them with the key,
 * and opens them again through /worlds. It then clicks a card into a world's phases, is refused
 * for an out-of-range number and for closed places, and finally travels from the current phase's
 * button. Clicks land in the middle of a box of the wide layout, which is rebuilt from the
 * screen's size and the window's GUI scale.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** /mundos as a player types it and clicks its screens: the world cards, a world's phases, travel, and refusals. */
class WorldsCommandTest {

    @Test
    void mundosOpensTheScreensRefusesClosedPlacesAndTravels() throws Exception {
        ServerPlayer player = TestGame.start();
        TestGame.ticks(3);
        Minecraft client = Minecraft.m_91087_();

        TestGame.type("/mundos");
        WorldSelectScreen cards = assertInstanceOf(WorldSelectScreen.class, client.f_91080_);
        TestGame.type("key M"); // the worlds key closes the screen it opened
        assertNull(client.f_91080_);
        TestGame.type("/worlds");
        assertInstanceOf(WorldSelectScreen.class, client.f_91080_);

        // A click on the first world's card asks for its phases.
        click(client.f_91080_, MenuBackdrop.dimensionBounds(0));
        BiomeSelectScreen phases = assertInstanceOf(BiomeSelectScreen.class, client.f_91080_);
        // The screen drew its islands with the sizes of biomas/islitas.json.
        assertNotNull(BiomeSizes.findBiomeTexture("pradera", "cerrado"), "biomas/islitas.json was not read");
        // The screen is set to null so that the assertNull checks below show the commands
        // themselves open nothing.
        client.m_91152_(null);

        // A world number out of range is a parse error of the command; no screen opens.
        String wrong = TestGame.type("/mundos biomas 3");
        assertNull(client.f_91080_);
        assertTrue(wrong.contains("3"), "no answer to the wrong world number: " + wrong);

        // The nether stays closed until the overworld is done, and so does a phase not reached yet.
        assertTrue(TestGame.type("/mundos biomas 1").contains("The Nether is still closed"));
        assertNull(client.f_91080_);
        assertTrue(TestGame.type("/mundos bioma 0 1").contains("Closed: finish"));

        // The current phase's button travels to the player's slot on the next tick.
        player.m_6021_(40.5, 90, 40.5);
        TestGame.type("/mundos biomas 0");
        click(client.f_91080_, OrbitMath.BOX_FOOTER);
        BlockPos slot = OneBlockEvents2.getIsland(TestGame.server.m_129783_())
                .getSlot(OneBlockSlots.slotOf(player)).getCell().pos();
        assertEquals(slot.m_123341_(), player.m_20183_().m_123341_(), 2);
        assertEquals(slot.m_123343_(), player.m_20183_().m_123343_(), 2);
        assertTrue(cards != null && phases != null);
    }

    /** Clicks the middle of a box of the screen's wide layout, as a person does. */
    private static void click(Screen screen, int[] box) throws Exception {
        // The layout must match the one the screen draws with, or the point misses. box is x, y,
        // width, height: with offset 5, scale 1.5 and box 10, 20, 40, 10, x = 5 + (10 + 20) * 1.5
        // = 50.
        GuiLayout layout = GuiLayout.forWideScreen(screen.f_96543_, screen.f_96544_, Minecraft.m_91087_().m_91268_().m_85449_());
        TestGame.type("click " + (layout.getOffsetX() + (box[0] + box[2] / 2f) * layout.getScale())
                + " " + (layout.getOffsetY() + (box[1] + box[3] / 2f) * layout.getScale()));
    }
}
