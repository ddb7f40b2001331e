/*
 * Sends the same delivery id r1 twice with a full server stop and start in between: the first
 * answer must contain hecha, the second ya-aplicada. The first app connection is closed before the
 * stop, and the second is opened only after the player has joined the restarted server.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.app.CompanionApp;

/** The bridge's saved ledger (TemplateSavedData) outlives a server restart: a delivery applied before it is not applied again. */
class LedgerRestartTest {

    /**
     * The fixed id r1 is what links both sends; the action only needs to succeed the first time.
     */
    private static final String GIFT =
            "{\"tipo\":\"entrega\",\"id\":\"r1\",\"accion\":\"creeper-cargado\",\"parametros\":{},"
            + "\"actor\":{\"id\":\"v1\",\"nombre\":\"Ana\"},\"veces\":1}";

    @Test
    void anAppliedDeliveryIsStillKnownAfterARestart() throws Exception {
        TestGame.start();
        CompanionApp before = AppHelper.connect();
        before.type(GIFT);
        // Waiting for exactly one resultado line on this connection ties the check to this one
        // gift.
        AppHelper.await(() -> AppHelper.lines(before, "resultado").size() == 1);
        assertTrue(AppHelper.lines(before, "resultado").get(0).contains("\"hecha\""), AppHelper.lines(before, "resultado").toString());
        before.close();

        Game.stop();
        Game.startServer();
        TestGame.grantAndJoin();

        CompanionApp after = AppHelper.connect();
        after.type(GIFT);
        AppHelper.await(() -> AppHelper.lines(after, "resultado").size() == 1);
        // A fresh connection sees only its own answers, so index 0 is the answer to the repeat.
        assertTrue(AppHelper.lines(after, "resultado").get(0).contains("\"ya-aplicada\""), AppHelper.lines(after, "resultado").toString());
    }
}
