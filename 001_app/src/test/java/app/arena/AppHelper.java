/*
 * Helpers that run the companion app next to the test game. connect starts it in the bridge folder
 * and waits for the handshake, await advances the game until a condition holds, and lines filters
 * what the mod has sent by message type.
 */
package app.arena;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.app.CompanionApp;

/** The stand-in desktop app beside the test game: started in the folder the mod searches, and waited on. */
final class AppHelper {
    private AppHelper() {
    }

    /** The folder of the game where the app writes puente.json. */
    static Path bridgeDir() {
        return TestGame.gameDir.resolve("panetonlive");
    }

    /** Starts the app for the arena game and waits until the mod is connected and welcomed. */
    static CompanionApp connect() throws Exception {
        CompanionApp app = CompanionApp.start(bridgeDir(), "arena");
        // Being connected is not enough: the mod answers the welcome with an "estado" line, and
        // tests can rely on it only after this second wait.
        await(app::connected);
        // The welcome is answered with the player's state.
        await(() -> !lines(app, "estado").isEmpty());
        return app;
    }

    /** Ticks the game (50 ms a tick) until the condition holds, at most 20 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each pass runs one tick and sleeps 50 ms, so a
        // condition that never holds fails after about 400 ticks.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            TestGame.ticks(1);
            Thread.sleep(50);
        }
    }

    /** The lines of one type the mod has sent to the app. */
    static List<String> lines(CompanionApp app, String type) {
        // The match is on the exact text "tipo":"<type>" including the closing quote. "estado"
        // therefore does not match "estado2", and a line written with spaces around the colon
        // would not match at all.
        return app.received().stream().filter(l -> l.contains("\"tipo\":\"" + type + "\"")).toList();
    }
}
