/*
 * Plays one round through the companion app against a single shared server. The tests run in
 * declared order and share the static app and arena set up once, so the second test relies on the
 * fighters, prize and king the first one leaves. Signals sent to the app are found by matching
 * their JSON name in the raw line, and titles are read through ChatLog.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.app.CompanionApp;

/**
 * The arena game as the stream plays it: gifts from the app bring viewers in as fighters, a round is
 * counted down, fought and won, and the top three stand on the podium.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArenaRoundTest {
    static CompanionApp app;
    static ArenaManager arena;

    @BeforeAll
    static void start() throws Exception {
        // ChatLog is installed before the game starts so that every title printed during the round
        // is captured.
        ChatLog.install();
        TestGame.start();
        arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena, Blocks.f_50069_);
        app = AppHelper.connect();
    }

    /** The signals of that name the mod has sent to the app. */
    static List<String> signals(String name) {
        // Matches raw text, so a signal counts only if its line holds "nombre":"<name>" written
        // with no spaces.
        return app.received().stream().filter(l -> l.contains("\"nombre\":\"" + name + "\"")).toList();
    }

    static PieceState fighter(String name) {
        return arena.fighters.getAvatar(name);
    }

    @Test
    @Order(1)
    void viewersJoinAsFightersTheirQueuedPrizeReachesThemAndTheKingLevelsUp() throws Exception {
        // The arena started with the server, on the stage of escenario.json.
        assertEquals("arena", arena.stage.name());
        app.type("abrir-inscripciones {} Streamer");
        // A prize for a viewer without a fighter waits for them.
        app.type("espada-hierro {} Dani");
        AppHelper.await(() -> arena.prizes.pendingCount() == 1);
        app.type("entrar {} Ana");
        app.type("entrar {} Beto");
        app.type("entrar {} Dani");
        AppHelper.await(() -> arena.fighters.getAvatarCount() == 3);
        assertEquals(WeaponTier.HIERRO, ArenaEquipment.weaponTierOf(fighter("Dani").getEntity()));
        assertEquals(0, arena.prizes.pendingCount());
        assertTrue(fighter("Ana").getEntity().m_19880_().contains(AvatarManager.AVATAR_TAG));

        app.type("ser-rey {} Ana");
        AppHelper.await(() -> fighter("Ana").getLevel() == 1);
        // One crowning must both raise the king's top level to 1 and switch the round to double
        // time; the single modo.cambio signal then reports the change.
        assertTrue(arena.king.maxLevel() == 1 && arena.round.getState().isDoubleTime());
        AppHelper.await(() -> signals("modo.cambio").size() == 1);
    }

    @Test
    @Order(2)
    void aRoundIsCountedDownFoughtAndWonAndTheTopThreeStandOnThePodium() throws Exception {
        // Marks the capture so the countdown titles read below come only from this round start.
        ChatLog.mark();
        app.type("empezar-pelea {} Streamer");
        AppHelper.await(() -> arena.round.getState().isInPhase(ArenaFight.Phase.PELEA));
        List<String> titles = ChatLog.lines("[title] Jugador: ");
        assertTrue(titles.containsAll(List.of("3", "2", "1")), titles.toString());
        assertTrue(ChatLog.lines("[subtitle] Jugador: ").contains("The fight begins!"));

        // A fighter with a totem who dies in the fight comes back once, at the cost of the totem.
        app.type("totem {\"cantidad\":1} Beto");
        AppHelper.await(() -> fighter("Beto").getCharges() == 1);
        PieceState beto = fighter("Beto");
        // Kills Beto outright. With one totem charge, the death must be undone at once: the charge
        // drops to 0 and the entity stays alive.
        beto.getEntity().die(beto.getEntity().m_269291_().genericKill());
        assertEquals(0, beto.getCharges());
        assertTrue(beto.isEntityAlive());
        AppHelper.await(() -> !signals("totem.usado").isEmpty());

        TestGame.ticks(40);
        app.type("terminar-ronda {} Streamer");
        AppHelper.await(() -> arena.round.getState().isInPhase(ArenaFight.Phase.TERMINADA));
        String winner = arena.round.getState().winner();
        assertFalse(winner.isEmpty());
        AppHelper.await(() -> ChatLog.lines("[title] Jugador: ").contains(winner + " won!"));
        // With Ana as King the round runs in double time: the win counts two.
        AppHelper.await(() -> !signals("ronda.ganador").isEmpty());
        assertTrue(signals("ronda.ganador").get(0).contains("\"suma\":2"), signals("ronda.ganador").toString());
        // The wins are saved in marcador.json and shown on the sidebar.
        String board = Files.readString(FMLPaths.CONFIGDIR.get().resolve("panetonlive_arena").resolve(MatchScore.MARKER_FILE));
        // The board file is written with a space after each colon, so the key is matched in that
        // form.
        assertTrue(board.contains("\"clave\": \"" + winner + "\"") && board.contains("\"suma\""), board);
        // Two ticks give the sidebar time to pick up the new score before it is read.
        TestGame.ticks(2);
        var scoreboard = TestGame.server.m_129896_();
        var sidebar = scoreboard.m_83416_(1);
        assertNotNull(sidebar);
        // The sidebar objective must exist and list an entry named "#1 " followed by the winner.
        assertTrue(scoreboard.m_83498_(sidebar).stream().anyMatch(s -> s.m_83405_().equals("#1 " + winner)));

        // The podium: three statues, their place labels, the player brought to the view spot.
        AppHelper.await(() -> !signals("podio.mostrado").isEmpty());
        ServerLevel level = TestGame.server.m_129783_();
        // Statues are counted by STATUE_TAG inside a box 100 blocks wide, running from 40 to 90 in
        // height.
        List<Entity> statues = level.m_6249_(null, new AABB(-50, 40, -50, 50, 90, 50),
                e -> e.m_19880_().contains(AvatarManager.STATUE_TAG));
        assertEquals(3, statues.size());
        assertEquals(3, arena.podium.getLabelEntities().size());
        // The value m_20189_ returns must lie within one block of 30.5 once the player has been
        // brought to the view spot.
        assertEquals(30.5, TestGame.player.m_20189_(), 1.0);
    }
}
