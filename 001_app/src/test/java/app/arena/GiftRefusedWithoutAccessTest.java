/*
 * Starts only the server, joins a player through Game.join, connects the app and sends a lightning
 * gift from Ana. The answer must be no-ahora with motivo jugador-no-esta, the latest estado must
 * give sin-acceso, and no bolt may appear in the chat printed since the mark.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.app.CompanionApp;

/** As users run the mod here the access gate refuses: PlayerContext answers sin-acceso and the gift waits. */
class GiftRefusedWithoutAccessTest {

    @Test
    void aGiftIsNotAppliedWhileTheGateRefuses() throws Exception {
        TestGame.startServer();
        TestGame.player = Game.join();
        ChatLog.install();
        CompanionApp app = AppHelper.connect();
        ChatLog.mark();
        JsonObject result = Gifts.send(app, "rayo", "{}", "Ana");
        assertEquals("no-ahora", result.get("estado").getAsString());
        assertEquals("jugador-no-esta", result.get("motivo").getAsString());
        assertEquals("sin-acceso", Gifts.lastStatus(app).get("motivo").getAsString());
        assertEquals(-1, ChatLog.printed().indexOf("[lightning]"));
    }
}
