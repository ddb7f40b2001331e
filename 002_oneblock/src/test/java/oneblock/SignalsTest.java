/*
 * Checks that signals declared by a catalog given to ModBridge.loadSignals reach the companion app
 * through the session the mod opens, and that the sink drops the rest. A state signal is sent
 * before the app connects and an event after it, alongside two signals that must be refused. The
 * app must end up with exactly those two signals, the state first.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;

/**
 * The overlay signals: the mod's own content declares none, so a game built on it hands its catalog to
 * ModBridge.loadSignals and its signals to ModBridge.sink(); they leave through the session the mod starts.
 */
class SignalsTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static List<String> signals(CompanionApp app) {
        // Only lines with tipo senal count, so the greeting and other messages the app receives
        // are left out.
        return app.received().stream().filter(l -> l.contains("\"tipo\":\"senal\"")).toList();
    }

    @Test
    void signalsOfTheLoadedCatalogReachTheApp() throws Exception {
        ModBridge.loadSignals(json("{\"senales\":[{\"nombre\":\"bloque.roto\",\"clase\":\"suceso\",\"requeridos\":[\"bloque\"]},"
                + "{\"nombre\":\"fase.actual\",\"clase\":\"estado\",\"requeridos\":[\"fase\"]}]}"));
        TestGame.start();
        // A state kept before the app connects goes out once the app takes signals.
        ModBridge.sink().onSignalEnd("fase.actual", json("{\"fase\":\"pradera\"}"));
        CompanionApp app = TestGame.connect();
        try {
            assertTrue(app.received().stream().anyMatch(l -> l.contains("\"tipo\":\"hola\"") && l.contains("senal")));
            ModBridge.sink().onSignal("bloque.roto", json("{\"bloque\":\"piedra\"}"));
            // Not in the catalog, and missing a required field: neither leaves.
            ModBridge.sink().onSignal("bloque.inventado", json("{}"));
            ModBridge.sink().onSignal("bloque.roto", json("{}"));
            // Waits for two signals and then demands exactly two, so a refused signal that arrives
            // as well fails the count.
            TestGame.await("the signals go out", () -> signals(app).size() >= 2);
            List<String> sent = signals(app);
            assertEquals(2, sent.size(), sent.toString());
            assertTrue(sent.get(0).contains("fase.actual") && sent.get(0).contains("pradera"), sent.get(0));
            assertTrue(sent.get(1).contains("bloque.roto") && sent.get(1).contains("piedra"), sent.get(1));
        } finally {
            // Closed in finally so that a failed assertion does not leave the app connected.
            app.close();
        }
    }
}
