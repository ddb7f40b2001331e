/*
 * Checks the link between the mod and the companion app. The mod keeps sending its hello to an app
 * that rejects it, links with one that accepts, keeps that link through a quiet spell, and loses
 * it when the game stops.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.app.CompanionApp;

class BridgeTest {

    @Test
    void modFindsTheAppShakesHandsReconnectsAndStopsWithTheServer() throws Exception {
        TestGame.start();
        // An app for another game refuses the hello; the mod keeps trying.
        CompanionApp other = CompanionApp.start(AppHelper.bridgeDir(), "otro");
        AppHelper.await(() -> !AppHelper.lines(other, "hola").isEmpty());
        String hello = AppHelper.lines(other, "hola").get(0);
        assertTrue(hello.contains("\"contrato\":1") && hello.contains("\"juego\":\"arena\""), hello);
        assertFalse(other.connected());
        other.close();

        // The app that answers bienvenido gets the player's state and keeps the link alive.
        CompanionApp app = AppHelper.connect();
        // Seven seconds is longer than the 6 s quiet limit, so the link survives only if
        // keep-alive lines keep flowing.
        Thread.sleep(7000);
        assertTrue(app.connected(), "the link outlives the 6 s without lines thanks to latido");

        Game.stop();
        AppHelper.await(() -> !app.connected());
    }
}
