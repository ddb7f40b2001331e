package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A fight between avatars of two forms, run by ArenaManager's tick until one is eliminated. */
class FightTest {

    @Test
    void twoFormsFightUntilOneIsEliminated() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        ArenaManager arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        ArenaFloor.startFight(arena, MobForm.JUGADOR, MobForm.ENDERMAN);
        assertTrue(arena.round.getState().isInPhase(ArenaFight.Phase.PELEA));
        PieceState ana = arena.fighters.getAvatar("v-ana");
        PieceState beto = arena.fighters.getAvatar("v-beto");

        for (int t = 0; t < 20 * 300 && !arena.round.getState().isInPhase(ArenaFight.Phase.TERMINADA); t++) {
            TestGame.ticks(1);
        }

        // The round ends with one survivor; both took hits on the way.
        assertTrue(arena.round.getState().isInPhase(ArenaFight.Phase.TERMINADA));
        assertEquals(1, arena.fighters.getActiveAvatars().size());
        PieceState survivor = arena.fighters.getActiveAvatars().get(0);
        assertTrue(survivor == ana || survivor == beto);
        assertTrue(survivor.getEntity().m_21223_() < survivor.getEntity().m_21233_());
        // the eliminated avatar plays its form's death clip
        assertTrue(DeathRenderHandler.isDying((survivor == ana ? beto : ana).getEntity()));
    }
}
