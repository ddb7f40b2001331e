/*
 * Checks that arena state outlives a server stop and start. On the first server, the app and a
 * command set up joins, a king, a queued prize and a close time. The second server start is then
 * checked for the same phase, fighter count, Dani's level, pending prize and setting. Comparing
 * the two ArenaManager instances shows the state was read back from saved data, not kept in the
 * same object.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.app.CompanionApp;

/** Stopping the server saves the arena, and the next start restores the round, its fighters, prizes, king and settings. */
class ArenaRestartTest {

    @Test
    void aRestartRestoresTheRoundFightersPrizesAndKing() throws Exception {
        TestGame.start();
        ArenaFloor.lay(ArenaManager.getInstance(), Blocks.f_50069_);
        CompanionApp app = AppHelper.connect();
        app.type("abrir-inscripciones {} Streamer");
        app.type("entrar {} Ana");
        app.type("entrar {} Beto");
        app.type("ser-rey {} Dani");
        app.type("espada-hierro {} Caro");
        ArenaManager before = ArenaManager.getInstance();
        // Waits for all five app messages to land before stopping. Caro never joins, so the iron
        // sword stays queued as the one pending prize.
        AppHelper.await(() -> before.fighters.getAvatarCount() == 3 && before.prizes.pendingCount() == 1
                && before.fighters.getAvatar("Dani") != null && before.fighters.getAvatar("Dani").getLevel() == 1);
        app.close();
        Game.handle("/arena ajustes cierreSegundos 60");

        Game.stop();
        Game.startServer();
        TestGame.grantAndJoin();
        TestGame.ticks(5);

        ArenaManager after = ArenaManager.getInstance();
        // A new server must build a new manager, so the values below can only have come from what
        // was saved.
        assertNotSame(before, after);
        assertTrue(after.round.getState().isInPhase(ArenaFight.Phase.INSCRIPCIONES));
        assertEquals(3, after.fighters.getAvatarCount());
        assertNotNull(after.fighters.getAvatar("Ana").getEntity());
        assertEquals(1, after.fighters.getAvatar("Dani").getLevel());
        assertEquals(1, after.prizes.pendingCount());
        assertEquals(60, after.config.getCloseSeconds());
    }
}
