/*
 * Checks the HUD and the client panels from the mod's start: the state the server sends is drawn,
 * the key bindings send their actions, and the two Java screens apply their buttons on the server.
 * The static start ticks 5 times so the arena's own tick has already sent a state before the first
 * test. Each test presses keys through Game.handle, ticks so the packets travel both ways, then
 * reads the drawn text from GuiGraphics.lastFrameText or the open screen from Minecraft. All tests
 * share one ArenaManager from getInstance, so a spawned avatar or a changed setting stays for the
 * next tests.
 */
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
        // The sent state gives the phase, 7 alive and 65 seconds, and 65 seconds are drawn as
        // 01:05.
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
        // The toggle key flips whatever the HUD state was, so the test compares with the value
        // read before.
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
        // The rules panel opens in mode Side.Y.
        assertEquals(ArenaPackets.Side.Y, screen.getMode());
        // the first "Change" is the weather's
        assertTrue(screen.pressButton("Change"));
        // Two ticks let the button's packet reach the server and the new panel come back.
        TestGame.ticks(2);
        assertNotEquals(weather, arena.config.getWeather());
        // the server sent the panel again, showing the new value
        assertEquals(arena.config.getWeather(), screen.getState().settings().get("clima"));
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void theViewerPanelOpensOnJAndItsButtonArmsTheChosenFighter() {
        ArenaManager arena = ArenaManager.getInstance();
        // Ana is spawned first so the viewer panel has her name as a button.
        PieceState ana = arena.fighters.spawnAvatar(new ViewerId("v-ana", "Ana"), MobForm.JUGADOR, "",
                arena.stage.centerX(), arena.stage.floorY() + 1, arena.stage.centerZ(), 0f);
        Game.handle("key key.panetonlive_arena.dar");
        TestGame.ticks(2);
        ArenaScreen2 screen = assertInstanceOf(ArenaScreen2.class, Minecraft.m_91087_().f_91080_);
        assertTrue(screen.pressButton("Ana"));
        // The fighter is chosen before the item; two ticks later her weapon tier is iron.
        assertTrue(screen.pressButton("Iron sword"));
        TestGame.ticks(2);
        assertEquals(WeaponTier.HIERRO, ArenaEquipment.weaponTierOf(ana.getEntity()));
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void theFirstLoginGoesToTheStageSpawnAndGetsThePhaseAndRanking() {
        ArenaManager arena = ArenaManager.getInstance();
        Scenario.Pose2 spawn = arena.stage.returnPose();
        // the empty stand-in world gets ground under the stage spawn, and Beto one win for the ranking
        arena.level.m_7731_(net.minecraft.core.BlockPos.m_274561_(spawn.x(), spawn.y() - 1, spawn.z()),
                net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        // Beto's win of 2 is what the ranking line "1. Beto  2" shows.
        arena.records.getStandings().recordWin("v-beto", "Beto", 2);
        // The message router and HUD are reset as on a first start, and the HUD is turned on so
        // the ranking is drawn.
        MessageRouter.reset();
        ArenaHud3.reset();
        if (!ArenaHud3.isToggled()) ArenaHud3.toggle();
        // a real login event re-runs the access check; the mod's own handler runs with the joined player
        var login = new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player);
        ArenaEvents.onPlayerLoggedIn(login);
        // Only x and z are compared with the stage spawn.
        assertEquals(spawn.x(), player.m_20185_());
        assertEquals(spawn.z(), player.m_20189_());
        assertTrue(MessageRouter.currentText() != null);
        Minecraft.m_91087_().frameRendered(0.0f);
        assertTrue(GuiGraphics.lastFrameText().contains("1. Beto  2"), GuiGraphics.lastFrameText().toString());
        // only the first login moves the player
        player.m_6021_(3.5, 70.0, 3.5);
        ArenaEvents.onPlayerLoggedIn(login);
        assertEquals(3.5, player.m_20185_());
    }
}
