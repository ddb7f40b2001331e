package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HUD channel, the key bindings, the overlay and the Java panels, from the mod's start. */
class ArenaHudTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        player = TestGame.start();
        TestGame.ticks(5);
    }

    @Test
    void aStateSentByTheServerReachesTheHudAndIsDrawn() {
        // the arena's own tick has sent its state: the tablita is drawn
        assertTrue(GuiGraphics.lastFrameText().contains("Arena"), GuiGraphics.lastFrameText().toString());
        ArenaPackets.HudState sent = new ArenaPackets.HudState("PELEA", 7, 0, -1, 65, 5, 9, false, -1, false, true);
        ArenaDispatcher.sendToAll(TestGame.server, sent);
        TestGame.ticks(1);
        List<String> text = GuiGraphics.lastFrameText();
        assertTrue(text.contains("Phase: Fight"), text.toString());
        assertTrue(text.contains("Alive: 7"), text.toString());
        assertTrue(text.contains("Time: 01:05"), text.toString());
        // in the fight the floor hints show up on the plates
        assertTrue(text.contains("Floor forward"), text.toString());
    }

    @Test
    void keysSendTheirActionsAndToggleTheHud() {
        boolean shown = ArenaHud3.isToggled();
        Game.handle("key key.panetonlive_arena.marcadores");
        TestGame.ticks(1);
        assertEquals(!shown, ArenaHud3.isToggled());

        ArenaManager arena = ArenaManager.getInstance();
        ArenaFight.Phase before = arena.round.getState().phase();
        // R twice: the round takes its next step on the server
        Game.handle("key key.panetonlive_arena.ronda");
        TestGame.ticks(1);
        Game.handle("key key.panetonlive_arena.ronda");
        TestGame.ticks(1);
        assertNotEquals(before, arena.round.getState().phase());
    }

    @Test
    void theRulesPanelOpensAsAJavaScreenAndItsButtonIsApplied() {
        ArenaManager arena = ArenaManager.getInstance();
        String weather = arena.config.getWeather();
        Game.handle("key key.panetonlive_arena.clima");
        TestGame.ticks(2);
        ArenaScreen screen = assertInstanceOf(ArenaScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(ArenaPackets.Side.Y, screen.getMode());
        // the first "Change" is the weather's
        assertTrue(screen.pressButton("Change"));
        TestGame.ticks(2);
        assertNotEquals(weather, arena.config.getWeather());
        // the server sent the panel again, showing the new value
        assertEquals(arena.config.getWeather(), screen.getState().settings().get("clima"));
        Minecraft.m_91087_().m_91152_(null);
    }
}
